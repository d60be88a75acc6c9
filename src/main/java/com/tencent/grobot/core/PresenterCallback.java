package com.tencent.grobot.core;

import com.tencent.grobot.common.model.BaseNode;

import java.util.ArrayList;

/**
 * 用来描述presenter区的接口形式
 */

public interface PresenterCallback extends IServiceCallback {
    //接口方法: 首次加载回包
    int onInitLoadedFinished(int errorCode, ArrayList<BaseNode> itemList, int eventId, int errorCode2);
    //接口方法: 读取缓存回包
    int onLoadedCacheFinished(ArrayList<BaseNode> itemList, int resultCode, int errorCode, boolean hasMore, boolean refreshFromServer);
    //接口方法: 获取数据回包
    int onLoadedFinished(int errorCode, ArrayList<BaseNode> itemList, int eventId, int errorCode2, String topic);
    //接口方法: 热点问题回包
    void onQueryHotFinished(ArrayList<? extends Object> entrys);
}
