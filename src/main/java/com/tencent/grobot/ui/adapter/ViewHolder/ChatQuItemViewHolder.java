/*
 * Binds one of the user's own text messages. The constructor finds the text, avatar, sending
 * spinner and retry button, and bindData fills them from a QuTextNode. The retry button holds the
 * bound node as its tag. Tapping it passes that node to the item listener, along with the holder's
 * current adapter position and view type.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.grobot.R;
import com.tencent.grobot.common.model.QuTextNode;
import com.tencent.grobot.ui.ImageBridge;
import com.tencent.grobot.ui.view.CircleImageView;

public class ChatQuItemViewHolder extends BaseViewHolder<QuTextNode> {

    private TextView textView;
    private CircleImageView avatarImgView;
    private ProgressBar sending;
    private Button sendErr;

    public ChatQuItemViewHolder(Context context, int viewType, OnItemClickListener listener) {
        super(context, null, R.layout.chat_text_self, viewType, listener);
        textView = itemView.findViewById(R.id.chat_content);
        avatarImgView = itemView.findViewById(R.id.avatar);

        sending = itemView.findViewById(R.id.sending_layout);
        sendErr = itemView.findViewById(R.id.send_err_layout);
        // The tag is read when the button is tapped, so the click reports whichever node bindData
        // bound most recently.
        sendErr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(view, getAdapterPosition(), viewHolderType, view.getTag());
                }
            }
        });
    }

    @Override
    public void bindData(QuTextNode node) {
        if (node != null) {
            // The avatar view gets the default self-avatar resource through ImageBridge on every
            // bind.
            ImageBridge.loadAvatarImage(avatarImgView, R.drawable.default_self_avatar);
            textView.setText(node.text);
            // Sending shows the spinner, a failed send shows the error button, and any other value hides
            // both.
            if (node.quSendingState == QuTextNode.QuSendingState.Sending) {
                sending.setVisibility(View.VISIBLE);
                sendErr.setVisibility(View.GONE);
            } else if (node.quSendingState == QuTextNode.QuSendingState.SendFail) {
                sending.setVisibility(View.GONE);
                sendErr.setVisibility(View.VISIBLE);
            } else {
                sending.setVisibility(View.GONE);
                sendErr.setVisibility(View.GONE);
            }
            // The tag is set in every send state, so the button carries the current node even
            // while it is hidden.
            sendErr.setTag(node);
        }
    }
}
