/*
 * Binds one picture tile in a horizontal row: a placeholder image replaced by the thumbnail, an
 * optional caption, and two badges chosen by the element's type. The element is stored as the item
 * view's tag. A click on the tile passes that tag to the listener with the tile's adapter position
 * and view type.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.R;
import com.tencent.grobot.common.model.BaseNode;
import com.tencent.grobot.ui.ImageBridge;

public class OptionPicViewHolder extends BaseViewHolder<BaseNode.PicStyleElement> {

    private ImageView imageView;
    private ImageView playIconView;
    private TextView descText;
    private View vType;

    public OptionPicViewHolder(Context context, ViewGroup parent, int viewType, OnItemClickListener listener) {
        super(context, parent, R.layout.option_image_item, viewType, listener);
        imageView = itemView.findViewById(R.id.chat_picture);
        playIconView = itemView.findViewById(R.id.chat_picture_play);
        descText = itemView.findViewById(R.id.chat_picture_des);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(view, getAdapterPosition(), viewHolderType, view.getTag());
                }
            }
        });
        vType = itemView.findViewById(R.id.v_type);
    }

    @Override
    public void bindData(BaseNode.PicStyleElement ele) {
        if (ele != null) {
            itemView.setTag(ele);
            // Type 3 shows the play icon and type 4 shows the vType view; any other type hides
            // both. Both are set on every bind, so a recycled tile drops the badges of its earlier
            // element.
            if (ele.type == 3) {
                playIconView.setVisibility(View.VISIBLE);
            } else {
                playIconView.setVisibility(View.GONE);
            }
            if (ele.type == 4) {
                vType.setVisibility(View.VISIBLE);
            } else {
                vType.setVisibility(View.GONE);
            }
            // An empty coverText hides descText, so a recycled tile keeps no earlier caption.
            if (!TextUtils.isEmpty(ele.coverText)) {
                descText.setVisibility(View.VISIBLE);
                descText.setText(ele.coverText);
            } else {
                descText.setVisibility(View.GONE);
            }
            // Setting the placeholder first replaces the picture left from the tile's previous
            // element.
            imageView.setImageResource(R.drawable.default_pic_item_img);
            // The thumbnail URL is loaded, not imageUrl, and the same placeholder drawable is
            // passed to ImageBridge.
            ImageBridge.loadImage(GRobotApplication.self(), ele.thumbImageUrl, R.drawable.default_pic_item_img, -1, 3, imageView);
        }
    }
}
