/*
 * Runs one request on a worker thread. call() encodes the request list through the Chain and hands
 * the bytes to NetworkService; the network result later reaches the callback, which decodes it and
 * reports to the TransportListener. Failures found before sending go straight to onFail. Both
 * listener calls carry the original seq and request list so the caller can match them.
 */
package com.tencent.grobot.presenter.transport;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.GRobotManager;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.core.IServiceCallback;
import com.tencent.grobot.core.NetworkCallback;
import com.tencent.grobot.network.NetworkService;
import com.tencent.grobot.presenter.PresenterCode;
import com.tencent.grobot.presenter.config.ServerConfig;

import java.util.List;
import java.util.concurrent.Callable;

public class ChainProcessor implements Callable<Integer> {
    private static final String TAG = "Presenter.ChainProcessor";
    private int seq;
    private List<JceStruct> requests;
    private Chain chain; //编解码器
    private ReqTransport.TransportListener listener; //结果侦听器

    public ChainProcessor(int seq, List<JceStruct> requests, Chain chain, ReqTransport.TransportListener listener) {
        this.seq = seq;
        this.requests = requests;
        this.chain = chain;
        this.listener = listener;
    }

    //接收服务（网络模块）返回的结果
    private IServiceCallback callback = new NetworkCallback() {
        @Override
        public void onResult(int result, String msg, Object... datas) {
            TLog.d(TAG, "send.callback, seq:" + seq + ",result:" + result + ",msg:" + msg);
            // A non-zero network result skips decoding and is passed to onFail unchanged.
            if (result == 0) {
                List<Object> rspObjs = null;
                // With a Chain, datas[0] is taken as the raw response body, and the final decode
                // output is the list of business body bytes.
                if (chain != null) {
                    //如果有编码器，就需要解码，否则不用处理
                    OutContext outContext = chain.decodeProceed((byte[]) datas[0]);
                    // A decode failure (-200) or a server code stops here as onFail.
                    if (outContext == null || outContext.result != 0) {
                        if (listener != null) {
                            listener.onFail(seq, outContext == null ? -200 : outContext.result, requests);
                        }
                        return;
                    }
                    rspObjs = (List<Object>) outContext.outContext;
                } else {
                    // Without a Chain, the network layer's first data item is passed on as the
                    // response list.
                    rspObjs = (List<Object>) datas[0];
                }
                if (listener != null) {
                    listener.onSuccess(seq, rspObjs, requests);
                }
            } else if (listener != null) {
                listener.onFail(seq, result, requests);
            }
        }
    };

    @Override
    public Integer call() {
        TLog.d(TAG, "send, seq:" + seq);
        // The service is looked up by its simple class name each time call runs.
        NetworkService service = (NetworkService) GRobotManager.getInstance().getServices(NetworkService.class.getSimpleName());

        //网络服务为空，这个应该不会发生
        if (service == null) {
            if (listener != null) {
                listener.onFail(seq, PresenterCode.Code_Presenter_Error, requests);
            }
            return -1;
        }

        //使用编码器来处理请求
        if (chain != null) {
            OutContext outContext = chain.encodeProceed(seq, requests);
            if (outContext == null || outContext.outData == null) {
                if (listener != null) {
                    listener.onFail(seq, PresenterCode.Code_Presenter_Error, requests);
                }
                // An encoding failure is reported through onFail but still returns 0; only a
                // missing service returns -1.
                return 0;
            }
            // ServerConfig picks the endpoint from the request list, and sendRequest's return
            // value becomes the task's result.
            return service.sendRequest(seq, ServerConfig.getApiInterface(requests), outContext.outData, callback);
        }

        //不用编码器来处理请求
        byte[] req = JceUtils.jceListObj2Bytes(requests);
        // The fallback path serializes the list directly at tag 0, sends it to the server domain
        // and returns 0.
        if (req != null) {
            service.sendRequest(seq, ServerConfig.getServerDomain(), req, callback);
        } else if (listener != null) {
            listener.onFail(seq, PresenterCode.Code_Presenter_Error, requests);
        }
        return 0;
    }
}
