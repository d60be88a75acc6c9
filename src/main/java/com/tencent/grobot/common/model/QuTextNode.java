/*
 * Node for a question the user sent, tracking its text, ids and delivery state, with type code 21.
 */
package com.tencent.grobot.common.model;

public class QuTextNode extends BaseNode {
    public String questionId;
    public String text;
    public long showTimestamp;
    public int quSendingState; // 问题的发送状态
    public int robotType; // 机器人类别
    public int position;
    public int questionOrderId; // 问题序号

    public QuTextNode() {
        text = "";
        showTimestamp = 0;
        quSendingState = QuSendingState.Sending;
        questionOrderId = 0;
    }

    @Override
    public int getType() {
        return 21;
    }

    /**
     * New nodes begin in Sending; the other two states mark success or failure.
     */
    public interface QuSendingState {
        int Sending		= 0;
        int SendSuccess	= 1;
        int SendFail	= 2;
    }
}
