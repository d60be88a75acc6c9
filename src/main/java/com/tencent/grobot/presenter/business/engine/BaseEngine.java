/*
 * Holds one transport and a set of callbacks. Each outgoing request is wrapped in a single-item
 * list and sent with this engine as the transport's listener. The transport's onSuccess and onFail
 * are forwarded to the subclass's handleSuccess and handleFail, which build a Caller and hand it
 * to notifyDataChanged to reach every registered callback. register must run before send, because
 * until then reqTransport is null and send returns an error code instead of a sequence.
 */
package com.tencent.grobot.presenter.business.engine;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.common.HandlerUtils;
import com.tencent.grobot.presenter.PresenterCode;
import com.tencent.grobot.presenter.business.callback.ActionCallback;
import com.tencent.grobot.presenter.business.callback.CallbackHelper;
import com.tencent.grobot.presenter.transport.ReqTransport;

import java.util.ArrayList;
import java.util.List;

/**
 * 引擎基类,负责管理通信和回调
 */
public abstract class BaseEngine<T extends ActionCallback> implements ReqTransport.TransportListener {
	protected static final String TAG = "Presenter.Engine";
	/** 引擎回调 */
	protected CallbackHelper<T> mCallbacks = new CallbackHelper<T>();
	/** 数据请求发送器 */
    protected ReqTransport reqTransport;

	/**
	 * 注册数据引擎回调
	 */
	public void register(T callback, ReqTransport requestTransport) {
		// Each registration replaces the transport, so every later send goes through the most
		// recently registered one, whichever callback came with it.
		this.reqTransport = requestTransport;
		this.mCallbacks.register(callback);
	}

	/**
	 * 反注册数据引擎回调
	 */
	public void unregister(T callback) {
		this.mCallbacks.unregister(callback);
	}

    /**
     * 取消本次发送
     */
    protected boolean cancel(int seq) {
        if (reqTransport != null) {
            return reqTransport.cancel();
        }
        return false;
    }

    protected abstract void handleFail(int seq, int errCode, String errMsg, List<? extends JceStruct> reqs);

    protected abstract void handleSuccess(int seq, List<Object> rsps, List<? extends JceStruct> reqs);

    @Override
    public void onSuccess(final int seq, final List<Object> rsps, final List<? extends JceStruct> reqs) {
        handleSuccess(seq, rsps, reqs);
    }

    @Override
    public void onFail(final int seq, final int resultCode, final List<? extends JceStruct> reqs) {
        // Transport failures carry no message of their own, so subclasses always receive the fixed
        // text "error" for them.
        handleFail(seq, resultCode, "error", reqs);
    }

    /**
	 * 通知所有回调
	 */
	protected void notifyDataChanged(CallbackHelper.Caller<T> caller) {
		// The broadcast runs on the calling thread, which for transport results is whatever thread
		// invokes the listener; notifyDataChangedInMainThread posts it to the main handler
		// instead.
		this.mCallbacks.broadcast(caller);
	}
	
	/**
	 * 在主线程通知所有回调
	 */
	protected void notifyDataChangedInMainThread(final CallbackHelper.Caller<T> caller) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataChanged(caller);
            }
        });
	}

	/**
	 * 运行在UI线程
	 */
	protected void runOnUiThread(Runnable runnable) {
    	HandlerUtils.getMainHandler().post(runnable);
	}

    /**
     * 发送请求,没有发送器时返回 -100
     */
    public int send(JceStruct request) {
    	ArrayList<JceStruct> requestList = new ArrayList<JceStruct>();
    	requestList.add(request);
        return this.reqTransport != null ? this.reqTransport.send(requestList, BaseEngine.this) : PresenterCode.Code_Presenter_Error;
    }
}
