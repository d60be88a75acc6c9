/*
 * Builds one table row from a flow element's item list: a horizontal LinearLayout with one
 * single-line TextView per item, with widths split by layout weights. refreshData sets weightSum
 * to the total of the given weights, or to the item count when no weights are given, and then
 * appends one cell per item. Existing children are not removed, so calling it twice on the same
 * view adds a second set of cells.
 */
package com.tencent.grobot.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.grobot.R;
import com.tencent.grobot.common.ViewUtils;
import com.tencent.grobot.common.model.AnsFlowNode;

import java.util.List;

public class FlowItemView extends LinearLayout {
    public FlowItemView(Context context) {
        this(context, null);
    }

    public FlowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Zero width plus a weight lets LinearLayout share the row width by weight. Cells have a fixed
     * 25 dp height, 10 dp left padding and an ellipsis on one line. Non-title cells are made
     * selectable.
     */
    private TextView buildTexiView(String content, boolean isTitle, float weight, boolean hideTitle) {
        TextView textView = new TextView(getContext());
        LayoutParams layoutParams = new LayoutParams(0, ViewUtils.dip2px(getContext(), 25));
        layoutParams.weight = weight;
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setPadding(ViewUtils.dip2px(getContext(), 10), 0, 0, 0);
        textView.setMaxLines(1);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        if (isTitle) {
            textView.setTextColor(getContext().getResources().getColor(R.color.chat_flow_title_color));
        } else {
            textView.setTextColor(getContext().getResources().getColor(R.color.chat_flow_item_text_color));
            textView.setTextIsSelectable(true);
        }
        // The unit for this overload is sp.
        textView.setTextSize(11);
        // 标题行在 hideTitle 时不显示文字
        if (!isTitle || !hideTitle) {
            textView.setText(content);
        }
        return textView;
    }

    /**
     * 字段 weight 数组
     */
    public void refreshData(AnsFlowNode.FlowElement flowElement, float[] weight, boolean isTitle, boolean hideTitle) {
        if (flowElement == null
                || flowElement.itemList == null) {
            return;
        }
        // Example: weights {2,1,1} give a weightSum of 4, so the first column takes half of the
        // row width.
        float itemWeightSum;
        if (weight != null) {
            float sum = 0;
            for (float f : weight) {
                sum += f;
            }
            itemWeightSum = sum;
        } else {
            itemWeightSum = flowElement.itemList.size();
        }
        //设置权重总和
        setWeightSum(itemWeightSum);
        //往表格容器内添加列数
        for (int i = 0; i < flowElement.itemList.size(); i++) {
            String content = flowElement.itemList.get(i);
            // A null entry still produces a cell, just an empty one.
            if (content == null) {
                content = "";
            }
            float itemWeight = 0;
            // Items beyond the end of the weight array get weight 1.
            if (weight != null && i < weight.length) {
                itemWeight = weight[i];
            } else {
                itemWeight = 1;
            }
            addView(buildTexiView(content, isTitle, itemWeight, hideTitle));
        }


    }
}
