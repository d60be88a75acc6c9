/*
 * Shows custom toasts through one shared instance that reuses a single Toast and two lazily
 * inflated layouts, one text-only and one picture-with-text. Each show call fills its layout and
 * hands it to showCustomToast, which swaps it in. clear drops the instance, so the next
 * getInstance starts over.
 */
package com.tencent.grobot.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.grobot.R;

public class ToastUtils {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object.
     */
    private volatile static ToastUtils instance;
    private View pictureTextView;
    private TextView textView;
    private ImageView imageView;
    private TextView justTextContent;
    private View justTextView;
    private Toast toast;

    private ToastUtils(){}

    public static ToastUtils getInstance(){
        if (instance == null){
            synchronized (ToastUtils.class){
                if(instance==null){
                    instance = new ToastUtils();
                }
            }
        }
        return instance;
    }

    private void showCustomToast(Context context, View view, int duration){
        if (toast == null){
            toast = new Toast(context);
            // Duration is applied only when the Toast is first created, and later calls' values
            // are ignored; any value other than the two constants, e.g. 5000, becomes
            // LENGTH_SHORT.
            if(duration != Toast.LENGTH_SHORT
                    && duration !=Toast.LENGTH_LONG){
                duration = Toast.LENGTH_SHORT;
            }
            toast.setDuration(duration);
            toast.setGravity(Gravity.CENTER,0,0);
        }

        // The same Toast alternates between both layouts, so its view is replaced only when it
        // differs.
        if(toast.getView() != view){
            toast.setView(view);
        }

        toast.show();
    }

    public void clear(){
        instance = null;
        toast = null;
        justTextView = null;
    }

    public void showTextAndImageToast(Context context,
                                      String textStr,
                                      int resId,
                                      int duration){
        // Null or empty text shows nothing.
        if(TextUtils.isEmpty(textStr)){
            return;
        }

        if(pictureTextView == null){
            // Inflated once with the first caller's context and then reused.
            pictureTextView = LayoutInflater.from(context).inflate(R.layout.toast_picture_layout, null);
            textView = (TextView) pictureTextView.findViewById(R.id.toast_text);
            imageView = (ImageView) pictureTextView.findViewById(R.id.toast_image);
        }

        textView.setText(textStr);
        imageView.setImageResource(resId);
        showCustomToast(context,pictureTextView,duration);
    }

    public void showTextToast(Context context,
                                      String textStr,
                                      int duration){
        if(TextUtils.isEmpty(textStr)){
            return;
        }

        if(justTextView == null){
            justTextView = LayoutInflater.from(context).inflate(R.layout.toast_text_layout, null);
            justTextContent = (TextView) justTextView.findViewById(R.id.toast_title);
        }

        justTextContent.setText(textStr);
        showCustomToast(context,justTextView,duration);
    }
}
