/*
 * Shows the separator between chat messages. It is either a fixed text label or the node's
 * timestamp, and the timestamp is cut to hour and minute when it falls on today.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.grobot.R;
import com.tencent.grobot.common.DataConvert;
import com.tencent.grobot.common.model.TimestampNode;

public class ChatTimestampViewHolder extends BaseViewHolder<TimestampNode> {

    TextView timestamp;

    public ChatTimestampViewHolder(Context context, ViewGroup parent, int viewType, OnItemClickListener listener) {
        super(context, parent, R.layout.chat_timestamp_layout, viewType, listener);
        timestamp = itemView.findViewById(R.id.chat_timestamp);
    }

    @Override
    public void bindData(TimestampNode node) {
        if (node != null) {
            if (node.isShowLatestTime) {
                timestamp.setText("最新消息");
                return;
            }

            String date = DataConvert.getDateToString(node.timestamp, "yyyy年MM月dd日 HH:mm");
            if (DataConvert.isToday(node.timestamp)) {
                // In "yyyy年MM月dd日 HH:mm", indices 0 to 3 are the year, 4 is 年, 5 to 6 the month, 7
                // is 月, 8 to 9 the day, 10 is 日 and 11 a space. So substring(12, 17) keeps exactly
                // "HH:mm".
                String hour_minute = date.substring(12, 17);
                timestamp.setText(hour_minute);
            } else {
                timestamp.setText(date);
            }
        }
    }
}
