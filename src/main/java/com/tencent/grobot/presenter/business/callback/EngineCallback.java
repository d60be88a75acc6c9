package com.tencent.grobot.presenter.business.callback;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.presenter.jce.AnswerItem;
import com.tencent.grobot.presenter.jce.OptionItem;

import java.util.ArrayList;

/**
 * 引擎回调类,负责回调通知各个调用方
 */
public interface EngineCallback extends ActionCallback {
    /**
     * 数据加载成功
     * @param seq			序列号
     * @param answerId          回复ID
     * @param questionId        问题ID
     * @param answer 		回复信息列表
     * @param option        选项列表
     * @param loadCache     是否加载历史记录
     * @param likeDisplay   回答是否可点赞/点踩
     * @param timestamp		系统时间戳
     * @param request       请求对象
     */
	void onLoadSucceed(int seq, String answerId, String questionId, ArrayList<AnswerItem> answer, ArrayList<OptionItem> option, boolean loadCache, boolean likeDisplay, long timestamp, JceStruct request);
	
	/**
	 * 数据加载出错
	 * @param seq 		序列号
	 * @param errCode   错误码
	 * @param errMsg	错误描述
	 * @param request   请求对象
	 */
	void onLoadFail(int seq, int errCode, String errMsg, JceStruct request);
}
