package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.tencent.grobot.GRobotManager;
import com.tencent.grobot.R;
import com.tencent.grobot.common.RichTextUtils;
import com.tencent.grobot.common.model.AnsTextNode;
import com.tencent.grobot.core.IServiceCallback;
import com.tencent.grobot.presenter.PresenterService;
import com.tencent.grobot.ui.view.ChatTextView;

import java.io.Serializable;

/**
 * 机器人文字回答：富文本（链接、表情）与链接词；回答可评价时（status为0且有回答id）显示点赞/点踩
 */
public class ChatTextItemViewHolder extends BaseViewHolder<AnsTextNode> {
    private final Context context;
    private final ChatTextView content;
    private final View likeLayout;
    private AnsTextNode textNode;

    public ChatTextItemViewHolder(Context context, int viewHolderType, OnItemClickListener listener) {
        super(context, null, R.layout.chat_text_ser, viewHolderType, listener);
        this.context = context;
        content = itemView.findViewById(R.id.chat_content);
        likeLayout = itemView.findViewById(R.id.like_layout);
        // ChatTextView passes taps off its links on to the row: an answer with a page opens it
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && textNode != null && !TextUtils.isEmpty(textNode.actionUrl)) {
                    clickListener.onItemClick(v, getAdapterPosition(), ChatTextItemViewHolder.this.viewHolderType, textNode);
                }
            }
        });
        itemView.findViewById(R.id.btn_like).setOnClickListener(likeListener((byte) 1));
        itemView.findViewById(R.id.btn_dislike).setOnClickListener(likeListener((byte) 0));
    }

    @Override
    public void bindData(AnsTextNode node) {
        textNode = node;
        if (node == null) {
            return;
        }
        SpannableStringBuilder text = RichTextUtils.getInstance().getEmotionContent(context, (int) content.getTextSize(), node.getRawContent());
        if (text == null) {
            text = new SpannableStringBuilder();
        }
        // 链接词：点击提问（QuestionLinkInfo）或打开网页（NewPageInfo）
        for (final Serializable link : node.links) {
            String word = link instanceof AnsTextNode.QuestionLinkInfo ? ((AnsTextNode.QuestionLinkInfo) link).word
                    : ((AnsTextNode.NewPageInfo) link).word;
            int start = TextUtils.isEmpty(word) ? -1 : text.toString().indexOf(word);
            if (start >= 0) {
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (clickListener != null) {
                            clickListener.onItemClick(widget, getAdapterPosition(), ChatTextItemViewHolder.this.viewHolderType, link);
                        }
                    }
                }, start, start + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        content.setText(text);
        likeLayout.setVisibility(node.status == 0 && !TextUtils.isEmpty(node.answerId) ? View.VISIBLE : View.GONE);
    }

    /**
     * 点赞(1)/点踩(0)：评价后隐藏按钮，后续回答由PresenterService加到聊天中；失败时恢复按钮
     */
    private View.OnClickListener likeListener(final byte isLike) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AnsTextNode node = textNode;
                PresenterService service = (PresenterService) GRobotManager.getInstance().getServices(PresenterService.class.getSimpleName());
                if (service == null || node == null) {
                    return;
                }
                node.status = 1;
                likeLayout.setVisibility(View.GONE);
                service.sendLikeMessage(node.answerId, node.questionId, isLike, new IServiceCallback() {
                    @Override
                    public void onResult(int errorCode, String resultString, Object... params) {
                        if (errorCode != 0) {
                            node.status = 0;
                            if (textNode == node) {
                                likeLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        };
    }
}
