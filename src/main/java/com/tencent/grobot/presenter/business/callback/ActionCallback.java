package com.tencent.grobot.presenter.business.callback;

import java.io.Serializable;

/**
 * 动作回调类,负责回调通知各个调用方
 */
public interface ActionCallback extends Serializable {
	
}
