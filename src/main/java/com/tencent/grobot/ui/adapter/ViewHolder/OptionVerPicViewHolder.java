/*
 * Binds one tile of the vertical picture row. It shows the element's caption and loads its
 * imageUrl. The element is kept as the item view's tag, so a click reports it with the adapter
 * position and view type.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.R;
import com.tencent.grobot.common.model.BaseNode;
import com.tencent.grobot.ui.ImageBridge;

public class OptionVerPicViewHolder extends BaseViewHolder<BaseNode.PicStyleElement> {

    private ImageView imageView;
    private TextView descText;

    public OptionVerPicViewHolder(Context context, ViewGroup parent, int viewType, OnItemClickListener listener) {
        super(context, parent, R.layout.option_ver_image_item, viewType, listener);
        imageView = itemView.findViewById(R.id.chat_picture);
        descText = itemView.findViewById(R.id.chat_picture_des);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(view, getAdapterPosition(), viewHolderType, view.getTag());
                }
            }
        });
    }

    @Override
    public void bindData(BaseNode.PicStyleElement ele) {
        if (ele != null) {
            itemView.setTag(ele);
            // Unlike OptionPicViewHolder, the caption view is never hidden, so an empty coverText
            // just leaves it blank.
            descText.setText(ele.coverText);
            // The placeholder resource replaces the previous element's picture before ImageBridge
            // loads imageUrl.
            imageView.setImageResource(R.drawable.default_pic_item_img);
            ImageBridge.loadImage(GRobotApplication.self(), ele.imageUrl, -1, -1, 0, imageView);
        }
    }
}
