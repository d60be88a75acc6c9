/*
 * Shows the elements of an answer node as a horizontal row of OptionVerPicViewHolder tiles inside
 * one chat item, with the row set to 105 dp. bindData passes the node's nodeItemList to the inner
 * adapter. Each tile click reaches this holder's clickListener with the tapped element unchanged.
 * Unlike ChatPicItemViewHolder, no element is ever replaced by the whole list.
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

public class ChatToolItemViewHolder extends BaseViewHolder<AnsComponentNode> {

    private BaseViewAdapter adapter;

    private OptionHorizontalView pictureScrollView;

    public ChatToolItemViewHolder(Context context, int viewType, OnItemClickListener listener) {
        super(context, null, R.layout.chat_ser_picture, viewType, listener);
        pictureScrollView = itemView.findViewById(R.id.item_picture_view);

        // The cast requires the row's parent in the layout to be a RelativeLayout. The params are
        // set back so the 105 dp height and zero top margin apply.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pictureScrollView.getLayoutParams();
        params.height = ViewUtils.dip2px(context, 105);
        params.topMargin = 0;
        pictureScrollView.setLayoutParams(params);

        adapter = new BaseViewAdapter<BaseNode.PicStyleElement>(context) {
            @Override
            protected BaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {
                // Tiles carry the outer holder's viewHolderType, so the listener sees this chat
                // item's view type for every tile click.
                return new OptionVerPicViewHolder(context, parent, ChatToolItemViewHolder.this.viewHolderType,
                        new BaseViewHolder.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position, int viewType, Object entity) {
                        if (clickListener != null) {
                            clickListener.onItemClick(view, position, viewType, entity);
                        }
                    }
                });
            }

            @Override
            protected int getItemViewTypeByPosition(int position) {
                // One view type for all positions, so only one kind of tile is ever built.
                return 1;
            }
        };
        adapter.setClickListener(listener);
        pictureScrollView.setAdapter(adapter);
        pictureScrollView.setAdapter(adapter);
    }

    @Override
    public void bindData(AnsComponentNode node) {
        // A null node leaves the adapter's earlier items in place.
        if (node != null && adapter != null) {
            adapter.setDatas(node.nodeItemList);
        }
    }
}
