/*
 * Binds a card of hot questions: a title and up to three question rows. During bindData, each
 * row's TextView stores its QuestionElement as a tag. One shared listener reports the tapped row's
 * tag with the card's adapter position and view type. Rows two and three are hidden when the
 * element has too few entries.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.grobot.R;
import com.tencent.grobot.common.model.HotQuNode;
import com.tencent.grobot.presenter.jce.QuestionElement;

public class OptionHotViewHolder extends BaseViewHolder<HotQuNode.HotQuElement> {

    /**
     * All three rows share this listener. It reads view.getTag() at click time, so the reported
     * entity is whichever QuestionElement that row was last bound to.
     */
    private View.OnClickListener actionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition(), viewHolderType, view.getTag());
            }
        }
    };

    private TextView titleView;
    private TextView hotContent1;
    private TextView hotContent2;
    private TextView hotContent3;
    private RelativeLayout hotLayout3;

    public OptionHotViewHolder(Context context, ViewGroup parent, int viewType, OnItemClickListener listener) {
        super(context, null, R.layout.option_hot_item, viewType, listener);
        titleView = itemView.findViewById(R.id.hot_title);
        hotContent1 = itemView.findViewById(R.id.hot_content1);
        hotContent1.setOnClickListener(actionListener);
        hotContent2 = itemView.findViewById(R.id.hot_content2);
        hotContent2.setOnClickListener(actionListener);
        hotContent3 = itemView.findViewById(R.id.hot_content3);
        hotContent3.setOnClickListener(actionListener);
        hotLayout3 = itemView.findViewById(R.id.hot_layout3);
    }

    @Override
    public void bindData(HotQuNode.HotQuElement ele) {
        // A null element or a null list returns before the title is set, so the title and every
        // row keep what the previous bind gave them.
        if (ele == null || ele.contentList == null) {
            return;
        }
        titleView.setText(ele.title);

        int itemSize = ele.contentList.size();
        // Entries after the third are ignored. Slots two and three are hidden when they have no
        // entry, so a recycled card keeps no question from the card it showed before.
        if (itemSize > 0) {
            QuestionElement question = ele.contentList.get(0);
            hotContent1.setTag(question);
            hotContent1.setText(question.question_display_text);
            if (itemSize > 1) {
                question = ele.contentList.get(1);
                hotContent2.setTag(question);
                hotContent2.setText(question.question_display_text);
                hotContent2.setVisibility(View.VISIBLE);
                if (itemSize > 2) {
                    question = ele.contentList.get(2);
                    hotContent3.setTag(question);
                    hotContent3.setText(question.question_display_text);
                    // The third slot is shown or hidden through its layout; slot one is never
                    // hidden here.
                    hotLayout3.setVisibility(View.VISIBLE);
                } else {
                    hotLayout3.setVisibility(View.GONE);
                }
            } else {
                hotContent2.setVisibility(View.GONE);
                hotLayout3.setVisibility(View.GONE);
            }
        }
    }
}
