/*
 * Shows a gift bubble with an image and a claim button. bindData records the node, styles the
 * button from its status (1 means claimed), and loads the first gift image. A click logs an event,
 * then asks PresenterService to claim the gift by ams id and group id. The callback either marks
 * the node as claimed, saving the status through updateStatusToCache on a pooled thread, or shows
 * a toast chosen by the error code.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.GRobotManager;
import com.tencent.grobot.R;
import com.tencent.grobot.common.ToastUtils;
import com.tencent.grobot.common.model.AnsGiftNode;
import com.tencent.grobot.common.model.BaseNode;
import com.tencent.grobot.common.thread.TemporaryThreadPool;
import com.tencent.grobot.core.IServiceCallback;
import com.tencent.grobot.db.DBService;
import com.tencent.grobot.presenter.PresenterService;
import com.tencent.grobot.ui.ImageBridge;
import com.tencent.grobot.ui.LogBridge;
import com.tencent.grobot.ui.LogBridge.StConst;

public class ChatGiftItemViewHolder extends BaseViewHolder<AnsGiftNode>{
    private ImageView imageView;//礼品图
    private Button expandView ;//领取
    /**
     * The last bound node. The click handler reads it at click time, so a click acts on whatever
     * node this holder shows now; its result marks the node that was claimed.
     */
    private AnsGiftNode giftNode = null;

    public ChatGiftItemViewHolder(Context context, int viewHolderType, final OnItemClickListener listener) {
        super(context, null, R.layout.chat_gift_layout, viewHolderType, listener);
        imageView = (ImageView) itemView.findViewById(R.id.git_image);
        expandView = (Button) itemView.findViewById(R.id.img_expand_view);
        expandView.setVisibility(View.VISIBLE);
        expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The report is sent before the service and node checks, so a click before any
                // bind is still logged, with an empty label.
                LogBridge.report(StConst.MODULE_ID_GIFT, StConst.CLICK_ID_ACTION, giftNode!= null ? giftNode.getAmsId()+"-"+giftNode.getGroupId() : "");
                PresenterService service = (PresenterService)GRobotManager.getInstance().getServices(PresenterService.class.getSimpleName());
                if (service != null && giftNode != null) {
                    // The node is captured before the request is sent. The callback then updates
                    // the node that was clicked even if this holder has since been rebound to
                    // another node.
                    final AnsGiftNode claimed = giftNode;
                    service.obtainGift(giftNode.getAmsId(), giftNode.getGroupId(), new IServiceCallback(){
                        @Override
                        public void onResult(final int code, final String msg, Object... params) {
                            // Only success changes state. The claimed node's status is set to 1 in
                            // memory and saved to the cache; the button is switched to the claimed
                            // look while this holder still shows that node.
                            if (code == 0) { // 将对应的气泡的状态改为已领取,并刷新UI
                                claimed.status = 1;
                                updateStatusToCache(claimed);
                                if (claimed == giftNode) {
                                    // Only the background and text change here; the text colour
                                    // stays as it was until the next bindData sets it for status
                                    // 1.
                                    expandView.setBackgroundResource(R.drawable.dialog_exit);
                                    expandView.setText(v.getContext().getResources().getString(R.string.chat_received_gift));
                                }
                            } else if(code == 400002) { // 已领取
                                ToastUtils.getInstance().showTextToast(v.getContext(), v.getContext().getResources().getString(R.string.chat_get_gift_received), Toast.LENGTH_SHORT);
                            } else if(code == 400004) { // 领取太频繁
                                ToastUtils.getInstance().showTextToast(v.getContext(), v.getContext().getResources().getString(R.string.chat_get_gift_toomore), Toast.LENGTH_SHORT);
                            } else { // 其他情况
                                ToastUtils.getInstance().showTextToast(v.getContext(), v.getContext().getResources().getString(R.string.chat_get_gift_fail), Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void bindData(AnsGiftNode ansGiftNode) {
        if(ansGiftNode != null) {
            giftNode = ansGiftNode;
            // Any status other than 1 shows the obtain button with the confirm style.
            if(ansGiftNode.status == 1) { // 已领取
                expandView.setBackgroundResource(R.drawable.dialog_exit);
                expandView.setTextColor(Color.parseColor("#ffffff"));
                expandView.setText(expandView.getContext().getResources().getString(R.string.chat_received_gift));
            } else {
                expandView.setBackgroundResource(R.drawable.dialog_confirm);
                expandView.setTextColor(Color.parseColor("#504146"));
                expandView.setText(expandView.getContext().getResources().getString(R.string.chat_obtain_gift));
            }
            imageView.setImageResource(-1);
            String url = "";
            // The image URL comes from the first element only, using imageUrl and falling back to
            // thumbImageUrl when imageUrl is empty. An empty list leaves url as "".
            if(ansGiftNode.gifList.size() > 0) {
                BaseNode.PicStyleElement picStyleElement = ansGiftNode.gifList.get(0);
                if(!TextUtils.isEmpty(picStyleElement.imageUrl)){
                    url = picStyleElement.imageUrl;
                } else {
                    url = picStyleElement.thumbImageUrl;
                }
            }
            ImageBridge.loadImage(GRobotApplication.self(), url, -1, -1, 3, imageView);
        }
    }

    /**
     * 更新气泡的领取状态
     */
    public void updateStatusToCache(final AnsGiftNode giftNode) {
        // Does nothing when no node is given or DBService is not registered.
        if(giftNode != null) {
            // The write runs on TemporaryThreadPool, so the caller, such as the claim callback,
            // does not wait for the database.
            TemporaryThreadPool.get().start(new Runnable() {
                @Override
                public void run() {
                    DBService dbService = (DBService) GRobotManager.getInstance().getServices(DBService.class.getSimpleName());
                    if(dbService != null) {
                        // The row is keyed by the node's timestamp as text, and the status goes
                        // into the "extra" column as text, for example "1" after a successful
                        // claim.
                        dbService.update(String.valueOf(giftNode.getTimestamp()), "extra", String.valueOf(giftNode.status));
                    }
                }
            });
        }
    }
}
