/*
 * Turns chat text into a SpannableStringBuilder in one left-to-right scan. Anchor tags become
 * their link text with a clickable span, and bracketed emotion tokens stay as text but get an
 * ImageSpan from a scaled asset GIF when one exists. Clicking a link routes its href to the
 * settings screen, a WebviewDialog or JNIManager.urlCallback. MyImageSpan draws the emotion images
 * centred vertically in their line, and getInstance creates one shared instance lazily.
 */
package com.tencent.grobot.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.tencent.grobot.R;
import com.tencent.grobot.jni.JNIManager;
import com.tencent.grobot.permission.PermissionManager;
import com.tencent.grobot.ui.dialog.WebviewDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情处理工具类
 */

public class RichTextUtils {

    private static RichTextUtils instance;
    /**
     * Emotion images are drawn at imageSize times this, e.g. 20 becomes 26 pixels.
     */
    private float emotionScale = 1.3f;
    /**
     * Group 1 is the href and group 2 the visible text; NPC_REGEX is a compile-time constant, so
     * it can be used here even though it is declared below.
     */
    private Pattern npcRegex = Pattern.compile(NPC_REGEX);
    private Pattern emotionRegex = Pattern.compile(EMOTION_REGEX);

    private final static String TAG = "RichTextUtils";
    private final static String NPC_REGEX = "<a href=\\\"(.*?)\\\">(.*?)</a>";
    private final static String EMOTION_REGEX = "\\[[一-龥\\w]+\\]"; // [微笑]

    // 以下两项是本地内部URL协议的path和字段params
    private static final String PATH_OPEN_SETTING = "xyOpenSetting";
    private static final String LINK_WORD_PARAM = "jumpWebview";

    private RichTextUtils() {
    }

    public static RichTextUtils getInstance() {
        if (instance == null) {
            instance = new RichTextUtils();
        }

        return instance;
    }

    /**
     * Returns null for null or empty text and a plain copy when neither pattern occurs. Otherwise
     * each index is tried first for a link and then for an emotion, both anchored at that index,
     * and text between matches is copied lazily from uncopiedStart. Example: for "hi [微笑]!" the
     * token matches at 3, "hi " and "[微笑]" are appended, i jumps to 6, and the trailing "!" is
     * appended after the loop.
     */
    public SpannableStringBuilder getEmotionContent(Context context, int imageSize, String txt) {
        if (TextUtils.isEmpty(txt)) return null;

        Matcher linkMatcher = npcRegex.matcher(txt);
        Matcher emotionMatcher = emotionRegex.matcher(txt);
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        boolean hasLink = linkMatcher.find();
        boolean hasEmotion = emotionMatcher.find();
        if (!hasLink && !hasEmotion)
            return ssb.append(txt);
        if (hasEmotion)
            emotionMatcher.reset();
        if (hasLink)
            linkMatcher.reset();

        int uncopiedStart = 0;
        for (int i = 0; i < txt.length(); i++) {
            try {
                // region plus lookingAt restricts the match to one that starts exactly at i.
                linkMatcher.region(i, txt.length());
                if (linkMatcher.lookingAt()) {
                    String faceName = linkMatcher.group(2);
                    ssb.append(txt.substring(uncopiedStart, i));
                    ssb.append(faceName);
                    int index = ssb.length() - faceName.length();
                    if (index < 0)
                        index = 0;
                    ssb.setSpan(new MyClockClickableSpan(context, linkMatcher.group(1)), index, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Skips the rest of the tag; the -1 offsets the loop's i++.
                    i = i + linkMatcher.group().length() - 1;
                    uncopiedStart = i + 1;
                }

                emotionMatcher.region(i, txt.length());
                if (emotionMatcher.lookingAt()) {
                    String faceName = emotionMatcher.group();
                    ssb.append(txt.substring(uncopiedStart, i));
                    ssb.append(faceName); // 加上表情方括号显示
                    InputStream inputStream = null;
                    try {
                        // The asset name keeps the brackets, e.g. emoticon/[微笑].gif; when that
                        // file is missing, only the text is shown.
                        inputStream = context.getAssets().open(String.format(Locale.getDefault(), "emoticon/%s.gif", faceName));
                    } catch (IOException e) {
                        // 没有对应的表情图片时只显示文字
                    }
                    if (inputStream != null) { //显示表情图片
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        int size = (int) (imageSize * emotionScale);
                        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                        ImageSpan imageSpan = new MyImageSpan(context, bitmap, 0);
                        int index = ssb.length() - faceName.length();
                        if (index < 0)
                            index = 0;
                        // The image covers the bracketed text, which stays in the builder
                        // underneath it.
                        ssb.setSpan(imageSpan, index, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        inputStream.close();
                    }
                    i = i + faceName.length() - 1;
                    uncopiedStart = i + 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (uncopiedStart < txt.length()) {
            ssb.append(txt.substring(uncopiedStart, txt.length()));
        }

        return ssb;
    }

    class MyClockClickableSpan extends ClickableSpan {
        private Context context;
        private String params;

        public MyClockClickableSpan(Context context, String params) {
            this.context = context;
            this.params = params;
        }

        /**
         * Order matters: a path exactly equal to xyOpenSetting, with no leading slash, opens
         * settings; otherwise jumpWebview=1 opens the whole URL in a WebviewDialog, and everything
         * else goes to the native callback.
         */
        public void onClick(View tv) {
            Uri uri = Uri.parse(params);
            if (uri != null) {
                if(PATH_OPEN_SETTING.equals(uri.getPath())) {
                    PermissionManager manager = new PermissionManager();
                    manager.openSetting();
                    return;
                }
                String linkWord = null;
                try {
                    // getQueryParameter throws on opaque URIs such as mailto:, which is logged and
                    // falls through to the native callback.
                    linkWord = uri.getQueryParameter(LINK_WORD_PARAM);
                } catch (Exception ex) {
                    TLog.d(TAG, "getQueryParameter failed. ex=" + ex);
                }
                if (!TextUtils.isEmpty(linkWord) && linkWord.equals("1")) {
                    WebviewDialog webviewDialog = new WebviewDialog(context, 0);
                    webviewDialog.setCanceledOnTouchOutside(true);
                    webviewDialog.loadUrl(params);
                    return;
                }
            }
            JNIManager.urlCallback(params);
        }

        /**
         * Styles the link with the resource colour and an underline.
         */
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.chat_server_msg_link_color));
            ds.setUnderlineText(true);
        }
    }

    class MyImageSpan extends ImageSpan {

        private int lineSpace;

        public MyImageSpan(Context context, Bitmap bitmap, int lineSpace) {
            super(context, bitmap);
            this.lineSpace = lineSpace;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            Drawable d = getDrawable();
            canvas.save();
            // Centres the drawable: top 0, bottom 40 and height 26 give (40 - 26) / 2 + 0 = 7;
            // lineSpace then shifts it up and is always 0 from getEmotionContent.
            int transY = (bottom - top - d.getBounds().bottom) / 2 + top;
            transY = transY - this.lineSpace;// 添加行间距
            canvas.translate(x, transY);
            d.draw(canvas);
            canvas.restore();
        }
    }

}
