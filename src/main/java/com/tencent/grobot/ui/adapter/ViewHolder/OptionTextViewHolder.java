/*
 * Binds one text option: the item view shows the OptionItem's option_text and keeps the item as
 * its tag. A click passes that tag to the listener with the adapter position and view type.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.grobot.R;
import com.tencent.grobot.presenter.jce.OptionItem;

public class OptionTextViewHolder extends BaseViewHolder<OptionItem> {

    private TextView textView;

    public OptionTextViewHolder(Context context, ViewGroup parent, int viewType, OnItemClickListener listener) {
        super(context, parent, R.layout.option_text_item, viewType, listener);
        textView = itemView.findViewById(R.id.option_text_item_layout);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(view, getAdapterPosition(), viewHolderType, view.getTag());
                }
            }
        });
    }

    @Override
    public void bindData(OptionItem item) {
        // A null item leaves the previous text and tag in place.
        if (item != null) {
            itemView.setTag(item);
            textView.setText(item.option_text);
        }
    }
}
