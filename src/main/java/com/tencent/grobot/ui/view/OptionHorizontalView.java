/*
 * A RecyclerView that sets up its own LinearLayoutManager at construction, so items scroll
 * horizontally in non-reversed order without any layout manager being set by the caller.
 */
package com.tencent.grobot.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class OptionHorizontalView extends RecyclerView {


    private Context context;

    public OptionHorizontalView(Context context) {
        this(context, null,0);
    }

    public OptionHorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionHorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
    }

}
