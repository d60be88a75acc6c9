/*
 * Provides a chat text view whose link taps are handled by one shared LinkMovementMethod subclass
 * instead of the framework default. The view and the movement method communicate through the
 * linkHit flag during each touch event. The view also makes the selection highlight transparent,
 * so the selection placed on a link during a press cannot be seen.
 */
package com.tencent.grobot.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 自定义了onTouchEvent以处理链接点击问题。
 *
 * 每次触摸事件开始时清空 linkHit，由 {@link LocalLinkMovementMethod#onTouchEvent(TextView, Spannable, MotionEvent)}
 * 在击中链接时置位。dontConsumeNonUrlClicks=true 时，只有击中链接才消费事件，否则交由父 View 处理。
 */

public class ChatTextView extends TextView {

    boolean dontConsumeNonUrlClicks = true;
    /**
     * Written by LocalLinkMovementMethod while super.onTouchEvent is running.
     */
    public boolean linkHit;


    public ChatTextView(Context context) {
        this(context, null);
    }

    public ChatTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 点击链接跳转逻辑需要自己处理
        setMovementMethod(LocalLinkMovementMethod.getInstance());

        setHighlightColor(getResources().getColor(android.R.color.transparent));

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Must be reset before the super call, because the movement method only ever sets it to
        // true.
        linkHit = false;
        boolean res = super.onTouchEvent(event);

        if (dontConsumeNonUrlClicks) {
            // Returning false on ACTION_DOWN means the rest of that gesture is not delivered to
            // this view.
            return linkHit;
        }
        return res;

    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

    }

    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        /**
         * Created lazily and shared by every ChatTextView; it holds no per-view state.
         */
        static LocalLinkMovementMethod sInstance;

        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }

            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts view coordinates to layout coordinates by subtracting padding and
                // adding scroll. Example: x=50 with 10 px total left padding and scrollX 0 gives
                // layout x 40.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                // Gives the nearest character offset, so a touch past the end of a line maps to an
                // offset on that line.
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-length range returns the spans that cover the offset. When spans overlap,
                // only the first one is used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link != null && link.length != 0) {
                    // The click fires only on UP; DOWN only selects the span's text.
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        //选中链接文字
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }

                    if (widget instanceof ChatTextView) {
                        ((ChatTextView) widget).linkHit = true;
                    }

                    return true;
                } else {
                    // Touch still handles scrolling here, but its result is ignored and false is
                    // returned, so linkHit stays false.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    return false;
                }
            }

            // Other actions, such as MOVE, go straight to Touch for scrolling.
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }

}
