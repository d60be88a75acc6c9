/*
 * Sets vertical spacing for chat list rows based on the row's holder type. For picture rows it
 * also looks at the view type of the following adapter item. Rows of any other holder type leave
 * outRect as it was passed in.
 */
package com.tencent.grobot.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.grobot.common.ViewUtils;
import com.tencent.grobot.ui.adapter.ViewHolder.ChatOptItemViewHolder;
import com.tencent.grobot.ui.adapter.ViewHolder.ChatPicItemViewHolder;

public final class ChatDividerDecoration extends RecyclerView.ItemDecoration {

    private final int picOffset;
    private final int optTopOffset;
    private final int optBottomOffset;

    public ChatDividerDecoration(Context ctx) {
        // Computed once from 10, 6 and 2 dp.
        picOffset = ViewUtils.dip2px(ctx, 10f);
        optTopOffset = ViewUtils.dip2px(ctx, 6f);
        optBottomOffset = ViewUtils.dip2px(ctx, 2f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final RecyclerView.ViewHolder vh = parent.getChildViewHolder(view);
        final RecyclerView.Adapter adp = parent.getAdapter();
        if (adp == null) {
            return;
        }

        // If the view has no adapter position, getChildAdapterPosition returns -1, so next becomes
        // 0.
        final int next = parent.getChildAdapterPosition(view) + 1;
        final boolean existsNext = next < adp.getItemCount();

        // 下一项的 view type
        final int nextViewType = existsNext ? adp.getItemViewType(next)
                : 0;

        // The last row has no next item, so its nextViewType is 0 and it gets both margins.
        // Example: when the next item's type is 22, the result is (0, 10dp, 0, 0).
        if (vh instanceof ChatPicItemViewHolder) {

            if (nextViewType == 6
                    || nextViewType == 22) {
                // 下一项类型为 6 或 22 时，只留上边距
                outRect.set(0, picOffset, 0, 0);
            } else {
                // 上下都是 10
                outRect.set(0, picOffset, 0, picOffset);
            }
        }

        // This check is separate from the picture check, so a holder matching both types would end
        // up with these offsets.
        if (vh instanceof ChatOptItemViewHolder) {
            outRect.set(0, optTopOffset, 0, optBottomOffset);
        }
    }
}
