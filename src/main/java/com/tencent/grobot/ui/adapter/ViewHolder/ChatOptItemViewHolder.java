/*
 * Shows answer options as a horizontal list inside one chat row. A nested BaseViewAdapter with a
 * single view type builds an OptionTextViewHolder for each OptionItem. The nested adapter gets the
 * same listener as this holder. bindData swaps in the node's optionItems.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.grobot.R;
import com.tencent.grobot.common.model.AnsOptionNode;
import com.tencent.grobot.presenter.jce.OptionItem;
import com.tencent.grobot.ui.adapter.BaseViewAdapter;
import com.tencent.grobot.ui.view.OptionHorizontalView;

/**
 * 聊天-选项按钮
 */
public class ChatOptItemViewHolder extends BaseViewHolder<AnsOptionNode>  {
    private OptionHorizontalView horizontalView;
    private BaseViewAdapter adapter;

    public ChatOptItemViewHolder(Context context, int viewHolderType, OnItemClickListener listener) {
        super(context, null, R.layout.chat_ser_option, viewHolderType, listener);
        this.horizontalView = (OptionHorizontalView) itemView.findViewById(R.id.option_item_view);
        adapter = new BaseViewAdapter<OptionItem>(context){
            @Override
            protected BaseViewHolder buildViewHolder(ViewGroup parent, int type) {
                // Inner holders carry the outer viewHolderType, so an option click is reported
                // with the option row's type.
                return new OptionTextViewHolder(context, parent, ChatOptItemViewHolder.this.viewHolderType, clickListener);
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
    public void bindData(AnsOptionNode answerOption) {
        if(answerOption != null && adapter != null) {
            // Replaces the inner list on every bind, so a recycled holder shows only the current
            // node's options.
            adapter.setDatas(answerOption.optionItems);
        }
    }
}
