/*
 * Node marking a time separator in the chat list, with its type code taken from
 * DataProcessor.CHAT_ITEM_TIMESTAMP.
 */
package com.tencent.grobot.common.model;

import com.tencent.grobot.presenter.business.DataProcessor;

public class TimestampNode extends BaseNode {
    public long timestamp;
    public boolean isShowLatestTime;

    public TimestampNode() {
        timestamp = 0;
        isShowLatestTime = false;
    }

    @Override
    public int getType() {
        return DataProcessor.CHAT_ITEM_TIMESTAMP;
    }

    @Override
    public void parseExtra(String extra) {
        isShowLatestTime = false;
    }

    @Override
    public String getExtra() {
        return String.valueOf(isShowLatestTime);
    }
}
