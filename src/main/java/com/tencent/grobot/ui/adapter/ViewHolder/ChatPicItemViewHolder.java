/*
 * Shows the picture elements of an answer node as a horizontal row inside one chat item. The
 * constructor sets the row to 90 dp tall with no top margin. It then installs an inner adapter
 * whose tiles are OptionPicViewHolder instances. bindData hands the node's nodeItemList to that
 * adapter. Tile clicks go through a wrapper that forwards to this holder's clickListener, with
 * either the tapped element or, for some elements, the adapter's whole data list.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.grobot.R;
import com.tencent.grobot.common.ViewUtils;
import com.tencent.grobot.common.model.AnsComponentNode;
import com.tencent.grobot.common.model.BaseNode;
import com.tencent.grobot.ui.adapter.BaseViewAdapter;
import com.tencent.grobot.ui.view.OptionHorizontalView;

public class ChatPicItemViewHolder extends BaseViewHolder<AnsComponentNode> {

    private BaseViewAdapter adapter;

    private OptionHorizontalView pictureScrollView;

    public ChatPicItemViewHolder(Context context, int viewType, OnItemClickListener listener) {
        super(context, null, R.layout.chat_ser_picture, viewType, listener);
        pictureScrollView = itemView.findViewById(R.id.item_picture_view);

        // The cast requires the row's parent in the layout to be a RelativeLayout. The params are
        // set back so the new height and zero top margin take effect.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pictureScrollView.getLayoutParams();
        params.height = ViewUtils.dip2px(context, 90);
        params.topMargin = 0;
        pictureScrollView.setLayoutParams(params);

        adapter = new BaseViewAdapter<BaseNode.PicStyleElement>(context) {
            @Override
            protected BaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {
                // Every tile is built with the outer holder's viewHolderType, so a tile click
                // reports this chat item's view type, not the tile's.
                return new OptionPicViewHolder(context, parent, ChatPicItemViewHolder.this.viewHolderType,
                        new BaseViewHolder.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position, int viewType, Object entity) {
                        if (clickListener != null) {
                            // Plain pictures that are not hyperlinks report the whole list instead of a single item
                            if (entity instanceof BaseNode.PicStyleElement) {
                                BaseNode.PicStyleElement ele = (BaseNode.PicStyleElement) entity;
                                if (ele.type == 2 && !ele.isHyperlink()) {
                                    clickListener.onItemClick(view, position, viewType, datas);
                                    return;
                                }
                            }
                            clickListener.onItemClick(view, position, viewType, entity);
                        }
                    }
                });
            }

            @Override
            protected int getItemViewTypeByPosition(int position) {
                // Every position gets the same view type, so buildViewHolder always makes the same
                // kind of tile.
                return 1;
            }
        };
        adapter.setClickListener(listener);
        pictureScrollView.setAdapter(adapter);
    }

    @Override
    public void bindData(AnsComponentNode node) {
        // A null node keeps the items already in the adapter.
        if (node != null && adapter != null) {
            adapter.setDatas(node.nodeItemList);
        }
    }
}
