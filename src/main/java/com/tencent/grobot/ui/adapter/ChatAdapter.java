/*
 * Turns the chat list into rows by node type. For each row, getItemViewTypeByPosition reads the
 * node's getType() code, and buildViewHolder uses that code to pick the matching view holder
 * class. Every holder except the timestamp one gets the adapter's clickListener, so clicks inside
 * those rows reach one shared callback. refreshItem searches forward from a position for the
 * question node with a given order id. It writes the new sending state onto that node and redraws
 * only that node's row.
 */
package com.tencent.grobot.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.grobot.common.model.BaseNode;
import com.tencent.grobot.common.model.QuTextNode;
import com.tencent.grobot.ui.adapter.ViewHolder.BaseViewHolder;
import com.tencent.grobot.ui.adapter.ViewHolder.ChatFlowItemViewHolder;
import com.tencent.grobot.ui.adapter.ViewHolder.ChatGiftItemViewHolder;
import com.tencent.grobot.ui.adapter.ViewHolder.ChatHotQuItemViewHolder;
import com.tencent.grobot.ui.adapter.ViewHolder.ChatOptItemViewHolder;
import com.tencent.grobot.ui.adapter.ViewHolder.ChatPicItemViewHolder;
import com.tencent.grobot.ui.adapter.ViewHolder.ChatQuItemViewHolder;
import com.tencent.grobot.ui.adapter.ViewHolder.ChatTextItemViewHolder;
import com.tencent.grobot.ui.adapter.ViewHolder.ChatTimestampViewHolder;
import com.tencent.grobot.ui.adapter.ViewHolder.ChatToolItemViewHolder;

import java.util.List;

/**
 * 聊天Adapter
 */
public class ChatAdapter extends BaseViewAdapter<BaseNode> {

    public ChatAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder buildViewHolder(ViewGroup parent, int type) {
        // Only the codes listed below get a holder; any other code, including the 0 fallback from
        // getItemViewTypeByPosition, returns null.
        BaseViewHolder baseViewHolder = null;
        switch (type) {
            case 21: // 用户问题
                // These holders pass a null parent to BaseViewHolder, so their layouts are
                // inflated without a parent.
                baseViewHolder = new ChatQuItemViewHolder(context, type, this.clickListener);
                break;
            case 1: // 机器人文字
                baseViewHolder = new ChatTextItemViewHolder(context, type, this.clickListener);
                break;
            case 5: // 机器人流程
                baseViewHolder = new ChatFlowItemViewHolder(context, type, this.clickListener);
                break;
            case 6: // 机器人图片
                baseViewHolder = new ChatPicItemViewHolder(context, type, this.clickListener);
                break;
            case 8: // 机器人礼物
                baseViewHolder = new ChatGiftItemViewHolder(context, type, this.clickListener);
                break;
            case 7: // 热门问题
                baseViewHolder = new ChatHotQuItemViewHolder(context, type, this.clickListener);
                break;
            case 22: // 选项
                baseViewHolder = new ChatOptItemViewHolder(context, type, this.clickListener);
                break;
            case 30: // 工具
                baseViewHolder = new ChatToolItemViewHolder(context, type, this.clickListener);
                break;
            case 31: // 时间戳
                // The timestamp holder is the only one built with the parent view group, and it
                // gets a null listener instead of clickListener.
                baseViewHolder = new ChatTimestampViewHolder(context, parent, type, null);
                break;
        }
        return baseViewHolder;
    }

    @Override
    protected int getItemViewTypeByPosition(int position) {
        // 0 stays the result when datas is null, when position is at or past the end, or when the
        // stored node is null.
        int itemViewType = 0;
        if(datas != null && position < datas.size()) {
            BaseNode baseNode = datas.get(position);
            if (baseNode != null) {
                itemViewType = baseNode.getType();
            }
        }
        return itemViewType;
    }

    /**
     * 从position开始向后查找questionOrderId对应的问题节点
     */
    private QuTextNode findQuTextNode(int position, int questionOrderId) {
        // A negative position or questionOrderId always returns null. The search only runs forward from position, and the
        // first matching node wins.
        if(datas != null && position >= 0 && position < datas.size() && questionOrderId >= 0) {
            for(int j = position; j < datas.size(); j++) {
                BaseNode baseNode = datas.get(j);
                if(baseNode instanceof QuTextNode) {
                    QuTextNode qutextNode = (QuTextNode) baseNode;
                    if(qutextNode.questionOrderId == questionOrderId) {
                        // Stores the index where the node was really found, which can be later
                        // than the search start. refreshItem then notifies that row rather than
                        // the row it was given.
                        qutextNode.position = j;
                        return qutextNode;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 刷新气泡对象(针对用气泡发送类型的发送状态刷新)
     * @param position
     * @param questionOrderId
     * @param quSendingState
     */
    @Override
    public void refreshItem(int position, int questionOrderId, int quSendingState){
        // If position is out of range or no matching node is found, nothing changes and no row is
        // redrawn.
        if(datas != null && position >= 0 && position < datas.size()) {
            QuTextNode quTextNode = findQuTextNode(position, questionOrderId);
            if(quTextNode != null) {
                quTextNode.quSendingState = quSendingState;
                // Notifies one item so the adapter rebinds only that row with the updated
                // quSendingState.
                notifyItemChanged(quTextNode.position);
            }
        }
    }

}
