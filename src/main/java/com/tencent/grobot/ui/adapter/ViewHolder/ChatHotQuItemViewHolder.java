/*
 * Shows hot questions as a horizontal list inside one chat row. A nested BaseViewAdapter with a
 * single view type builds an OptionHotViewHolder for each HotQuElement. The nested adapter gets
 * the same listener as this holder. bindData swaps in the node's hotQuItems.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.grobot.R;
import com.tencent.grobot.common.model.HotQuNode;
import com.tencent.grobot.ui.adapter.BaseViewAdapter;
import com.tencent.grobot.ui.view.OptionHorizontalView;

/**
 * 聊天-热门问题
 */
public class ChatHotQuItemViewHolder extends BaseViewHolder<HotQuNode> {
    private OptionHorizontalView horizontalView;
    private BaseViewAdapter adapter;

    public ChatHotQuItemViewHolder(Context context, int viewHolderType, OnItemClickListener listener) {
        super(context, null, R.layout.chat_hot_option, viewHolderType, listener);
        this.horizontalView = (OptionHorizontalView) itemView.findViewById(R.id.item_hot_view);
        adapter = new BaseViewAdapter<HotQuNode.HotQuElement>(context) {
            @Override
            protected BaseViewHolder buildViewHolder(ViewGroup parent, int type) {
                // Each inner holder gets the outer viewHolderType, so a click on a hot question
                // reports the hot-question row type.
                return new OptionHotViewHolder(context, parent, ChatHotQuItemViewHolder.this.viewHolderType, clickListener);
            }

            @Override
            protected int getItemViewTypeByPosition(int position) {
                return 1;
            }
        };
        adapter.setClickListener(listener);
        horizontalView.setAdapter(adapter);
    }

    @Override
    public void bindData(HotQuNode hotQuNode) {
        if (hotQuNode != null && adapter != null) {
            // Replaces the inner list on every bind, so a recycled holder shows only the current
            // node's items.
            adapter.setDatas(hotQuNode.hotQuItems);
        }
    }
}
