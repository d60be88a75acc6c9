/*
 * A ViewPager that swallows two exception types thrown while it decides whether to intercept a
 * touch.
 */
package com.tencent.grobot.ui.dialog;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PhotoViewPager extends ViewPager
{

    public PhotoViewPager(Context context)
    {
        this(context, null);
    }

    public PhotoViewPager(Context context, AttributeSet attr)
    {
        super(context, attr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        try
        {
            return super.onInterceptTouchEvent(event);
        }catch (IllegalArgumentException e){

        }catch (ArrayIndexOutOfBoundsException e){

        }

        // On either exception the event is not intercepted, so the child page keeps it.
        return false;
    }
}
