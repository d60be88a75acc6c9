package com.tencent.grobot.presenter.business.engine;

import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.presenter.PresenterCode;
import com.tencent.grobot.presenter.business.callback.ActionCallback;
import com.tencent.grobot.presenter.business.callback.CallbackHelper;
import com.tencent.grobot.presenter.jce.FilterReq;
import com.tencent.grobot.presenter.jce.FilterRes;
import com.tencent.grobot.presenter.transport.JceUtils;

import java.util.List;

/**
 * Checks a text for sensitive words on the server and reports the outcome through
 * FilterActionCallback.onLoadFinish. sendRequest sends a FilterReq holding the raw text. When the
 * reply arrives, the same text is read back from the request list, so listeners receive the
 * original string with code 0. When the check fails or flags the text, they get an empty string
 * and one of the filter error codes.
 */
public class FilterEngine extends BaseEngine<FilterEngine.FilterActionCallback> {
	
	//脏词标记（2：有敏感词)
	private static final int HAS_SENSITIVE_WORDS = 2;

	@Override
	protected void handleFail(final int seq, final int errCode, final String errMsg, final List<? extends JceStruct> reqs) {
		TLog.d(TAG, "handleFail seq:" + seq);
		notifyDataChanged(new CallbackHelper.Caller<FilterActionCallback>() {

			@Override
			public void call(FilterActionCallback callback) {
				// Every failure uses the filter error code and an empty message; the transport's
				// own code and text are dropped.
				callback.onLoadFinish(seq, PresenterCode.Code_Engine_Filter_Error, "", reqs);
			}
		});
	}

	@Override
	protected void handleSuccess(final int seq, List<Object> rsps, final List<? extends JceStruct> reqs) {
		CallbackHelper.Caller<FilterActionCallback> caller = null; 
		if (rsps != null && rsps.size() > 0) {
			FilterRes filterRes = JceUtils.bytes2JceObj((byte[]) rsps.get(0), FilterRes.class);
			TLog.d(TAG, "handleSuccess seq:" + seq + ",flag:" + (filterRes != null ? filterRes.dirtyFlag : 0));
			// A reply that cannot be decoded is handled like one whose dirtyFlag is 2, so the text
			// is withheld and the sensitive code is reported.
			if (filterRes == null || filterRes.dirtyFlag == HAS_SENSITIVE_WORDS) {
				notifyDataChanged(new CallbackHelper.Caller<FilterActionCallback>() {

					@Override
					public void call(FilterActionCallback callback) {
						callback.onLoadFinish(seq, PresenterCode.Code_Engine_Filter_Sensitive, "", reqs);
					}
				});
				return;
			}
			final String sResult = getRawText(reqs);
			caller = new CallbackHelper.Caller<FilterActionCallback>() {
				@Override
				public void call(FilterActionCallback callback) {
					callback.onLoadFinish(seq, 0, sResult, reqs);
				}
			};
		} else {
			// With no response payload, the text is passed through with code 0, exactly as if it
			// had been checked and found clean.
			final String sResult = getRawText(reqs);
			caller = new CallbackHelper.Caller<FilterActionCallback>() {
				@Override
				public void call(FilterActionCallback callback) {
					callback.onLoadFinish(seq, 0, sResult, reqs);
				}
			};
		} 
		notifyDataChanged(caller);
	}
	
	private String getRawText(List<? extends JceStruct> reqs) {
		if (reqs != null && reqs.size() > 0) {
			JceStruct req = reqs.get(0);
			if (req != null && req instanceof FilterReq) {
				return ((FilterReq) req).text;
			}
		}
		// Returns an empty string when the request list is null or empty, or when its first item
		// is not a FilterReq.
		return "";
	}
	
	public void sendRequest(String raw) {
		// Null or empty text sends nothing, so no callback ever fires for it.
		if (TextUtils.isEmpty(raw)) {
			return ;
		}
		FilterReq filterReq = new FilterReq();
		filterReq.text = raw;
		int seq = this.send(filterReq);
		TLog.d(TAG, "sendRequest, seq:" + seq + ",text:" + raw);
	}

	/**
	 * 脏词引擎回调接口
	 */
	public interface FilterActionCallback extends ActionCallback {
		/**
		 * 脏词过滤结果
		 * @param seq
		 * @param errCode 0 正常，-310 有敏感词或结果无法解析，-303 请求失败
		 */
		void onLoadFinish(int seq, int errCode, String errMsg, List<? extends JceStruct> reqs);
	}
}
