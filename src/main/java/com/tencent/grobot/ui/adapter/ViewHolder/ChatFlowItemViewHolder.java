/*
 * Shows a flow answer as a bubble of stacked FlowItemView rows. The constructor inflates the
 * layout without a parent and makes the "more" text report clicks with its tag as the entity.
 * bindData sets that tag to the bound node, so a click delivers whatever node is shown now. On
 * each bind, bindData sizes the wrapper from the node's weights or error flag. It then clears the
 * container and rebuilds one row per flow element, adding a 1dp line after every row except the
 * first.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.grobot.R;
import com.tencent.grobot.common.ViewUtils;
import com.tencent.grobot.common.model.AnsFlowNode;
import com.tencent.grobot.ui.view.FlowItemView;

/**
 * 聊天机器人流程
 */
public class ChatFlowItemViewHolder extends BaseViewHolder<AnsFlowNode> {
    private LinearLayout flowContainer;
    private TextView tvMore;
    private Context context;
    private LinearLayout llWraper;

    public ChatFlowItemViewHolder(Context context, int viewHolderType, final OnItemClickListener listener) {
        super(context, null, R.layout.chat_ser_flow, viewHolderType, listener);
        this.context = context;

        tvMore = (TextView) itemView.findViewById(R.id.tv_more);
        // Before the first bindData the tag is unset, so the click passes a null entity.
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, getAdapterPosition(), ChatFlowItemViewHolder.this.viewHolderType, v.getTag());
                }
            }
        });
        flowContainer = (LinearLayout) itemView.findViewById(R.id.flow_contain);
        llWraper = (LinearLayout) itemView.findViewById(R.id.ll_wrapper);
    }

    @Override
    public void bindData(AnsFlowNode ansFlowNode) {
        if (ansFlowNode != null) {
            tvMore.setTag(ansFlowNode);
            // Holders are recycled, so rows from the previously bound node must be dropped first;
            // otherwise rows from several nodes would pile up.
            flowContainer.removeAllViews();
            if (ansFlowNode.flowList != null) {
                int maxwidth = ViewUtils.getScreenWithPixels(context);

                int padding = ViewUtils.dip2px(context,49);//气泡两边
                int dividerInset = ViewUtils.dip2px(context,10);
                int allWidth = 0; //fc消息气泡总宽度
                int parentWidth = 0;//流程图父控件宽度
                // Error messages ignore weights and use a fixed 300dp for both the bubble and the
                // lines, with no inset taken off the lines.
                if (ansFlowNode.isErrorMsg) {
                    allWidth = ViewUtils.dip2px(context, 300);
                    parentWidth = allWidth;
                } else {
                    // Each weight is worth 80dp. For example, weights {1, 2} give a 240dp bubble
                    // with 220dp dividers (10dp inset on each side). The bubble is then capped at
                    // the screen width minus 49dp per side, and the dividers with it.
                    if (ansFlowNode.weights != null && ansFlowNode.weights.length > 0) {
                        float widthDp = 0;
                        for (int i = 0; i < ansFlowNode.weights.length; i++) {
                            widthDp += 80 * ansFlowNode.weights[i];
                        }

                        allWidth = ViewUtils.dip2px(context, widthDp);
                        parentWidth = allWidth - dividerInset * 2;
                        // For example, if dip2px scales by 3 on a 1080px screen: padding is 147px
                        // and the inset is 30px. Weights {2, 3} give 400dp = 1200px, and 1200 +
                        // 294 > 1080, so allWidth becomes 786 and parentWidth becomes 726.
                        if ((allWidth + padding * 2) > maxwidth) {
                            allWidth = maxwidth - padding * 2;
                            parentWidth = allWidth - dividerInset * 2;
                        }
                    } else {
                        // With null or empty weights, the bubble takes the whole screen width
                        // minus the side padding.
                        allWidth = maxwidth - padding * 2;
                        parentWidth = allWidth - dividerInset * 2;
                    }
                }
                ViewGroup.LayoutParams params = llWraper.getLayoutParams();
                // Only the wrapper width is set here; row widths follow from MATCH_PARENT inside
                // it.
                params.width = allWidth;
                llWraper.setLayoutParams(params);

                int length = ansFlowNode.flowList.size();
                for (int index = 0; index < length; index++) {
                    AnsFlowNode.FlowElement flowElement = ansFlowNode.flowList.get(index);
                    FlowItemView flowItemView = new FlowItemView(context);

                    int heigth;
                    // The first row is 22dp tall and each later row is 25dp plus a 1dp line. Three
                    // elements therefore take 22 + 26 + 26 = 74dp.
                    if (index == 0) {
                        heigth = ViewUtils.dip2px(context, 22);
                    } else {
                        heigth = ViewUtils.dip2px(context, 25);
                    }
                    android.widget.LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heigth);
                    flowContainer.addView(flowItemView, itemParams);
                    // The line is added after the row, so the container holds row0, row1, line,
                    // row2, line, and so on.
                    if (index > 0) {
                        View baseLine = new View(context);
                        baseLine.setBackgroundResource(R.color.chat_flow_text_baseline);
                        int imgHeigth = ViewUtils.dip2px(context, 1);
                        android.widget.LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(parentWidth, imgHeigth);
                        lineParams.leftMargin = dividerInset;
                        lineParams.rightMargin = dividerInset;
                        flowContainer.addView(baseLine, lineParams);
                    }
                    // Each row gets the node's weights and isErrorMsg, and whether it is the first
                    // row, after it has been added to the container.
                    flowItemView.refreshData(flowElement, ansFlowNode.weights, index == 0, ansFlowNode.isErrorMsg);
                }
            }
        }
    }
}
