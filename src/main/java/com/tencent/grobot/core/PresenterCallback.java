package com.tencent.grobot.core;

import com.tencent.grobot.common.model.BaseNode;

import java.util.ArrayList;

/**
 * 用来描述presenter区的接口形式
 */

public interface PresenterCallback extends IServiceCallback {
    //接口方法: 首次加载回包
    int onInitLoadedFinished(int errorCode, ArrayList<BaseNode> itemList, int position, int questionOrderId);
    //接口方法: 读取缓存回包
    int onLoadedCacheFinished(ArrayList<BaseNode> itemList, int position, int questionOrderId, boolean isInit, boolean hasNext);
    //接口方法: 获取数据回包
    int onLoadedFinished(int errorCode, ArrayList<BaseNode> itemList, int position, int questionOrderId, String errMsg);
    //接口方法: 热点问题回包
    void onQueryHotFinished(ArrayList<? extends Object> entrys);
}
