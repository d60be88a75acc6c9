package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.widget.TextView;

import com.tencent.grobot.R;
import com.tencent.grobot.common.model.AnsTextNode;

/**
 * 机器人文字回答（先只显示文字；链接、表情和点赞由 issue 4 完成）
 */
public class ChatTextItemViewHolder extends BaseViewHolder<AnsTextNode> {
    private final TextView content;

    public ChatTextItemViewHolder(Context context, int viewHolderType, OnItemClickListener listener) {
        super(context, null, R.layout.chat_text_ser, viewHolderType, listener);
        content = itemView.findViewById(R.id.chat_content);
    }

    @Override
    public void bindData(AnsTextNode node) {
        content.setText(node == null ? "" : node.text);
    }
}
