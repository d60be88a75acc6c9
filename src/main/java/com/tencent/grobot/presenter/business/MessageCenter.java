/*
 * Runs one chat session with a question-and-answer robot. It shows question nodes, sends init,
 * filter, ask and hot-question requests through engines that share one transport, and pages stored
 * chat history out of the DB service. Each outgoing question is kept in quNodeMap under its
 * request seq, so the reply callbacks can mark it sent or failed and recover its list position.
 * Every result is posted to the main handler, where the PresenterCallback returns the new
 * lastPosition. latestTime carries the last message time across all calls and decides when
 * timestamp separators appear. Results reach the UI only after initMessage has stored a callback.
 */
package com.tencent.grobot.presenter.business;

import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.GRobotManager;
import com.tencent.grobot.common.HandlerUtils;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.common.model.BaseNode;
import com.tencent.grobot.common.model.QuTextNode;
import com.tencent.grobot.common.model.TimestampNode;
import com.tencent.grobot.common.thread.TemporaryThreadPool;
import com.tencent.grobot.core.PresenterCallback;
import com.tencent.grobot.db.DBService;
import com.tencent.grobot.presenter.PresenterCode;
import com.tencent.grobot.presenter.business.callback.EngineCallback;
import com.tencent.grobot.presenter.business.engine.AskEngine;
import com.tencent.grobot.presenter.business.engine.FilterEngine;
import com.tencent.grobot.presenter.business.engine.InitEngine;
import com.tencent.grobot.presenter.business.engine.QueryHotEngine;
import com.tencent.grobot.presenter.jce.AnswerItem;
import com.tencent.grobot.presenter.jce.AssocQuestion;
import com.tencent.grobot.presenter.jce.FilterReq;
import com.tencent.grobot.presenter.jce.InitReq;
import com.tencent.grobot.presenter.jce.OptionItem;
import com.tencent.grobot.presenter.transport.ReqTransport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageCenter
{
    
    /** 标签 */
    protected static final String TAG = "Presenter.MessageCenter";
    
    
    /**
     * Passed as the position when a result is not tied to a tracked question node, such as welcome
     * text, history pages or filter rejections.
     */
    public static final int INVALID_POSTION = -1;
    
    /** 每页从DB加载的数量 */
    private static final int MAX_COUNT = 10;
    
    /** 回调 callback*/
    private PresenterCallback callback;
    
    /** 上一次的位置 */
    private int lastPosition = 0;

    /** Stored rows read by the history pages so far. */
    private int cacheOffset = 0;
    /** Stored rows in the page last read from the DB, without the separators added to it. */
    private int cachePageRows = 0;
    
    /** 初始化时间*/
    private long initTime = 0;
    
    /** 最近一次会话时间 , 当天时间和最近一次会话时间作为聊天界面时间分割线 */
    private long latestTime = 0;
    
    /** 尚无会话时间时使用的时间 */
    public long INVLID_TIME = -1000L;
    
    /**
     * Maps a request seq to the question node still waiting for its reply. Sends and reply
     * callbacks both lock on this map, so a reply cannot remove an entry before its put has
     * happened.
     */
    private Map<Integer, BaseNode> quNodeMap = new ConcurrentHashMap<Integer, BaseNode>();
    
    private AskEngine askEngine;
    
    private InitEngine initEngine;
    
    private FilterEngine filterEngine;
    
    private QueryHotEngine queryHotEngine;
    
    
    /**
     * InitEngine and AskEngine both report to qaCallback, so the callback tells init replies apart
     * by checking whether req is an InitReq. initTime is kept in seconds and limits which stored
     * rows getDatasFromDB returns.
     */
    public MessageCenter(ReqTransport transport)
    {
        initEngine = new InitEngine();
        initEngine.register(qaCallback, transport);
        filterEngine = new FilterEngine();
        filterEngine.register(filterCallback, transport);
        askEngine = new AskEngine();
        askEngine.register(qaCallback, transport);
        
        queryHotEngine = new QueryHotEngine();
        queryHotEngine.register(queryHotCallback, transport);
        
        initTime = System.currentTimeMillis() / 1000;
    }
    
    /**
     * 过滤请求 callback
     *
     */
    private FilterEngine.FilterActionCallback filterCallback = new FilterEngine.FilterActionCallback()
    {
        
        // A sensitive result is reported as an error with the engine's errorMsg as the reason, and
        // no question node is shown. Any other code sends the original text on as a normal
        // question.
        @Override
        public void onLoadFinish(int seq, int errorCode, String errorMsg, List<? extends JceStruct> datas)
        {
            TLog.d(TAG,
                    "FilterActionCallback seq:" + seq + ",errorCode:" + errorCode);
            
            if (errorCode == PresenterCode.Code_Engine_Filter_Sensitive)
            {
                // 语句被过滤
                onLoadFinished(errorCode, null, INVALID_POSTION, -1, errorMsg);
            }
            else
            {
                // 未被过滤
                String message = getRawText(datas);
                // Empty question id, type 0 and position -1, so sendValidMessage leaves
                // lastPosition unchanged and the node goes wherever the UI last left it.
                sendValidMessage("", message, -1, 0);
            }
        }
    };
    
    private QueryHotEngine.QueryHotActionCallback queryHotCallback = new QueryHotEngine.QueryHotActionCallback()
    {
        @Override
        public void onLoadFinish(int seqId, int errorCode, final ArrayList<AssocQuestion> question)
        {
            // The list is forwarded as received, whatever errorCode is. It is posted because the
            // callback is driven on the main thread.
            HandlerUtils.getMainHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (callback != null)
                    {
                        callback.onQueryHotFinished(question);
                    }
                }
            });
        }
    };
    
    /**
     * 初始化及提问请求 callback
     *
     */
    private EngineCallback qaCallback = new EngineCallback()
    {
        
        // The tracked node, if any, is marked SendFail, and its position and order id go to the UI
        // so the bubble can offer a retry. Init failures go to onInitLoadFinished, and ask
        // failures go to onLoadFinished.
        @Override
        public void onLoadFail(int seq, int errorCode, String errorMsg, JceStruct req)
        {
            TLog.d(TAG, "EngineCallback.fail " + "seq:" + seq + ",errorCode:" + errorCode);
            
            // 设置上屏状态，如果上屏失败，可以重试
            int position = INVALID_POSTION;
            int questionOrderId = -1;
            BaseNode node;
            synchronized (quNodeMap)
            {
                // Removing under the lock waits out a send block that has sent the request but not
                // yet stored the node.
                node = quNodeMap.remove(seq);
            }
            if (node != null)
            {
                QuTextNode quTextNode = (QuTextNode) node;
                quTextNode.quSendingState = QuTextNode.QuSendingState.SendFail;
                position = quTextNode.position;
                questionOrderId = quTextNode.questionOrderId;
            }
            
            if (req instanceof InitReq)
            {
                onInitLoadFinished(errorCode, null, position, questionOrderId);
            }
            else
            {
                onLoadFinished(errorCode, null, position, questionOrderId, "");
            }
            
        }
        
        @Override
        public void onLoadSucceed(int seq, String answerId, String questionId, ArrayList<AnswerItem> refStatement,
                ArrayList<OptionItem> refQuView, boolean fromCache, boolean likeDisplay, long time, JceStruct req)
        {
            // Text answers keep status 0 (like/dislike offered) only where the answer says so.
            byte status = likeDisplay ? (byte) 0 : (byte) 1;
            TLog.d(TAG,
                    "EngineCallback.succees " + "seq:" + seq + ",loadCache:" + fromCache + ",timestamp:"
                            + time);
            
            // 设置上屏状态，如果成功，就不可重试
            int position = INVALID_POSTION;
            int questionOrderId = -1;
            BaseNode quNode;
            synchronized (quNodeMap)
            {
                // After removal a later duplicate reply for the same seq finds no node and reports
                // INVALID_POSTION.
                quNode = quNodeMap.remove(seq);
            }
            if (quNode != null)
            {
                QuTextNode quTextNode = (QuTextNode) quNode;
                quTextNode.quSendingState = QuTextNode.QuSendingState.SendSuccess;
                position = quTextNode.position;
                questionOrderId = quTextNode.questionOrderId;
            }
            
            // 初始化
            if (req instanceof InitReq)
            {
                // 从缓冲中加载历史
                if (fromCache)
                {
                    // Passing 0 restarts history paging from the first page. The history is
                    // delivered before the welcome answer nodes.
                    ArrayList<BaseNode> cacheDatas = loadDataFromCache(0);
                    onLoadCacheFinished(cacheDatas, position, questionOrderId, true);
                }
                
                // Before any message latestTime is 0, so INVLID_TIME (-1000) is passed instead.
                // The server time is in seconds and becomes milliseconds here, so 1500 becomes
                // 1500000.
                ArrayList<BaseNode> nodeList = DataProcessor.parseAnswer(answerId, questionId, status
                        , latestTime > 0 ? latestTime : INVLID_TIME, time * 1000, refStatement, refQuView);
                
                // With an empty answer, nothing is saved or shown, but hot questions are still
                // requested below.
                if (nodeList != null && nodeList.size() > 0)
                {
                    // The question node is saved ahead of the answer nodes, so the history keeps
                    // the question-then-answer order.
                    savaToCache(nodeList, quNode);
                    onInitLoadFinished(0, nodeList, position, questionOrderId);
                }
                
                // 请求hot问题
                queryHotEngine.sendQueryHotReq(0, "");
            }
            else
            {
                // Ask replies pass latestTime as it is, even 0. A null or empty list is not saved
                // but is still posted to the UI. latestTime then moves to this answer's time.
                ArrayList<BaseNode> nodeList = DataProcessor.parseAnswer(answerId, questionId, status,
                        latestTime, time * 1000, refStatement, refQuView);
                savaToCache(nodeList, quNode);
                onLoadFinished(0, nodeList, position, questionOrderId, "");
            }
            
            // 更新回答时间
            latestTime = time * 1000;
        }
    };
    
    /**
     * 获取校验合法字
     *
     * @return 校验合法字，未初始化时为空串
     */
    public String getCertificate()
    {
        // Returns an empty string only when initEngine is null. Otherwise the engine's value is
        // returned as is.
        return initEngine != null ? initEngine.getCertificate() : "";
    }
    
    /**
     * 初始化消息，发送校验合法字 ，欢迎语初始化数据发送
     * 
     * @param isRetry
     * @param callback
     */
    public int initMessage(boolean isRetry, PresenterCallback callback)
    {
        // A retry keeps the callback stored by the first call, and a null callback never replaces
        // it.
        if(!isRetry && null!=callback){
        	this.callback = callback;
        }
        String initQuestion = GRobotApplication.getInstance().getInitQuestion();
        
        QuTextNode node = null;
        if(!TextUtils.isEmpty(initQuestion)){
        	
        	// On a retry, the question already on screen is reused by matching its text against
        	// the init question, ignoring case. This avoids showing a second bubble. If nothing
        	// matches, node stays null and nothing is tracked.
        	if(isRetry){
        		for (Map.Entry<Integer, BaseNode> entry : quNodeMap.entrySet()) {
        			BaseNode mapNode = entry.getValue();
        			if(mapNode != null && mapNode instanceof QuTextNode ){
            			QuTextNode textNode = (QuTextNode) mapNode;
            			String text = textNode.text;
            			if(!TextUtils.isEmpty(text) && text.equalsIgnoreCase(initQuestion)){
            				node = textNode;
            					break;
                			}
            		}
                }
        	}else{
        		// Building the node also posts it, and maybe a timestamp, to the UI before the
        		// request is sent.
        		node = buildQuestionNode("", initQuestion , 0);
        	}
        }
        
        // The request is sent even when the init question is empty. In that case no node is
        // tracked.
        // The reply may come before the node is tracked, so both happen under the map's lock.
        int seq;
        synchronized (quNodeMap)
        {
            // The seq returned here is the key that qaCallback later receives.
            seq = initEngine.initRequest(initQuestion);
            if (node != null)
            {
                // 更新发送位置
                quNodeMap.put(seq, node);
            }
        }
        
        TLog.d(TAG, "initMessage seq:" + seq + ",isRetry:" + isRetry + ",question:" + initQuestion);
        return seq;
    }
    
    private String getStoreId()
    {
        // History is kept apart per open id and role id, joined by an underscore.
        return GRobotApplication.getInstance().getOpenId() + "_" + GRobotApplication.getInstance().getRoleId();
    }
    
    /**
     * 拼装问题节点
     * 
     * @param queston
     * @param type
     * @return
     */
    private QuTextNode buildQuestionNode(String questionId, String queston, int type)
    {
        ArrayList<BaseNode> dataList = new ArrayList<BaseNode>();
        // The node takes lastPosition, which the UI callbacks or sendValidMessage last set.
        int position = lastPosition;
        QuTextNode quNode = DataProcessor.parseQuestion(questionId, queston, position, type);
        
        // 设置时间戳
        long currentTime = System.currentTimeMillis();
        // A separator is added only when buildTimeStampNode returns one. The question then records
        // that time and latestTime moves to now, so loadDataFromCache can rebuild the separator
        // later.
        BaseNode timeNode = DataProcessor.buildTimeStampNode(latestTime, currentTime);
        
        if (timeNode != null)
        {
            dataList.add(timeNode);
            quNode.showTimestamp = currentTime;
            latestTime = currentTime;
        }
        dataList.add(quNode);
        
        // Posted with INVALID_POSTION because at this point the node has no reply outcome yet.
        onLoadFinished(0, dataList, INVALID_POSTION, -1, "");
        return quNode;
    }
    
    /**
     * 异步加载下一页缓存数据
     * 
     * @param position
     */
    public void loadNextDataFromCache(final int position)
    {
        // The DB read runs on a pooled worker thread. The page is then handed to the main thread
        // through onLoadCacheFinished as a non-init load.
        TemporaryThreadPool.get().start(new Runnable()
        {
            
            @Override
            public void run()
            {
                ArrayList<BaseNode> list = loadDataFromCache(position);
                onLoadCacheFinished(list, INVALID_POSTION, -1, false);
            }
        });
    }
    
    /**
     * 从DB中加载缓冲历史
     * 
     * @param position
     */
    private ArrayList<BaseNode> loadDataFromCache(int position)
    {
        // Returns null when the DB service is missing, and the DB's list as is when it is null or
        // empty.
        ArrayList<BaseNode> list = null;
        DBService dbService = (DBService) GRobotManager.getInstance().getServices(DBService.class.getSimpleName());
        if (dbService != null)
        {
            // 获得DB中聊天列表
            // The UI's position counts the separators added below too; the next page starts after
            // the stored rows read so far.
            int offset = position == 0 ? 0 : cacheOffset;
            // For example, a first call with position 0 reads rows 0 to 9 and sets cacheOffset to
            // 10. The next call with any nonzero position reads from row 10, whatever the UI
            // position is.
            list = dbService.getDatasFromDB(offset, MAX_COUNT, getStoreId(), initTime);
            // The row count is recorded before separators are added, because hasNext must compare
            // stored rows against MAX_COUNT.
            cachePageRows = list == null ? 0 : list.size();
            cacheOffset = offset + cachePageRows;
            // 添加时间戳
            if (list != null && list.size() > 0)
            {
                // The order the DB returned is reversed before display.
                Collections.reverse(list);
                ArrayList<BaseNode> resultList = new ArrayList<BaseNode>();
                for (BaseNode node : list)
                {
                    if (null!=node && node instanceof QuTextNode)
                    {
                        QuTextNode quNode = (QuTextNode) node;
                        // A separator is rebuilt only for questions that were stored with a
                        // showTimestamp, and it goes directly before that question.
                        if (quNode.showTimestamp > 0)
                        {
                            TimestampNode timeNode = new TimestampNode();
                            timeNode.timestamp = quNode.showTimestamp;
                            resultList.add(timeNode);
                        }
                    }
                    resultList.add(node);
                }
                
                list = resultList;
            }
        }
        
        return list;
    }
    
    /**
     * 发送rawMessage，使其过滤
     * 
     * @param rawMessage
     */
    public void sendUnfilteredMessage(String rawMessage)
    {
        // Null or empty text is dropped without a request or a callback.
        if (TextUtils.isEmpty(rawMessage))
        {
            return;
        }
        TLog.d(TAG, "sendUnfilteredMessage message:" + rawMessage);
        // The result comes back through filterCallback, which either reports the rejection or
        // forwards the text to sendValidMessage.
        filterEngine.sendRequest(rawMessage);
    }
    
    public int sendValidMessage(String questionId, String message, int position, int type)
    {
        // 用于重试，保存发送时位置
        if (position >= 0)
        {
            lastPosition = position;
        }
        
        QuTextNode quNode = buildQuestionNode(questionId, message, type);
        // The question node is built and shown before the request goes out. It is linked to the
        // seq under the map's lock, which the reply callbacks take first.
        int seq;
        synchronized (quNodeMap)
        {
            // The send and the put share one lock, so a reply from another thread only looks up
            // the seq after the node has been stored.
            seq = askEngine.sendAskReq(questionId, message, initEngine.getCertificate(), type);
            quNodeMap.put(seq, quNode);
        }
        TLog.d(TAG, "sendValidMessage seq:" + seq + ",questionId:" + questionId + ",message:" + message
                + ",robotType:" + type);
        return seq;
    }
    
    /**
     * 往数据库中保存数据
     * 
     * @param datas
     * @param quTextNode
     */
    private void savaToCache(ArrayList<BaseNode> datas, BaseNode quTextNode)
    {
        // Nothing is saved when the answer list is null or empty, even if a question node is
        // given.
        if (datas != null && datas.size() > 0)
        {
            DBService dbService = (DBService) GRobotManager.getInstance().getServices(DBService.class.getSimpleName());
            if (dbService != null)
            {
                List<BaseNode> cacheList = new ArrayList<BaseNode>();
                
                // Like answers pass null here, so only the answer nodes are stored.
                if (quTextNode != null)
                {
                    cacheList.add(quTextNode);
                }
                cacheList.addAll(datas);
                dbService.saveDatasToDB(getStoreId(), cacheList);
            }
        }
    }
    
    /**
     * 一个like回复，显示一条回复到聊天界面
     * 
     * @param questionId
     * @param answerId
     * @param timestamp
     * @param statementList
     * @param queryViewInfoList
     */
    public void buildLikeAnswer(String questionId, String answerId, byte status, long timestamp,
    		ArrayList<AnswerItem> statementList, ArrayList<OptionItem> queryViewInfoList)
    {
        // The server timestamp is in seconds and becomes milliseconds, so 1500 becomes 1500000.
        long newTimeStamp = timestamp * 1000;
        ArrayList<BaseNode> nodeList = DataProcessor.parseAnswer(answerId, questionId, status, latestTime,
                newTimeStamp, statementList, queryViewInfoList);
        
        // 保存到数据库中
        savaToCache(nodeList, null);
        
        // Not tied to a question, so INVALID_POSTION and -1 are passed.
        onLoadFinished(0, nodeList, INVALID_POSTION, -1, "");
        
        // 更新回答时间
        latestTime = newTimeStamp;
    }
    
    /**
     * 加载初始化欢迎语
     *
     * @param nodeList
     * @param position
     */
    private void onInitLoadFinished(final int errCode, final ArrayList<BaseNode> nodeList, final int position, final int questionOrderId)
    {
        // lastPosition is replaced by whatever the callback returns, on the main thread.
        HandlerUtils.getMainHandler().post(new Runnable()
        {
            public void run()
            {
                if (null != callback)
                {
                    lastPosition = callback.onInitLoadedFinished(errCode, nodeList, position, questionOrderId);
                }
            }
        });
    }
    
    /**
     * 加载历史回调
     *
     * @param nodeList
     * @param position
     */
    private void onLoadCacheFinished(final ArrayList<BaseNode> nodeList, final int position, final int questionOrderId, final boolean isInit)
    {
        // Only stored rows count, not the inserted timestamp nodes: 8 stored rows plus 2
        // separators is the last page.
        final boolean hasNext = (null != nodeList && cachePageRows >= MAX_COUNT);
        
        // hasNext is computed before posting, since another page load could change cachePageRows
        // before the runnable runs.
        HandlerUtils.getMainHandler().post(new Runnable()
        {
            public void run()
            {
                if (null != callback)
                {
                    lastPosition = callback.onLoadedCacheFinished(nodeList, position, questionOrderId, isInit, hasNext);
                }
            }
        });
    }
    
    /**
     * 通知动作完成
     * 
     * @param errCode
     * @param nodeList
     * @param position
     * @param questionOrderId
     * @param reason
     */
    private void onLoadFinished(final int errCode, final ArrayList<BaseNode> nodeList, final int position, final int questionOrderId,
            final String reason)
    {
        // As with the other notifiers, lastPosition is taken from the callback's return value.
        HandlerUtils.getMainHandler().post(new Runnable()
        {
            public void run()
            {
                if (null != callback)
                {
                    lastPosition = callback.onLoadedFinished(errCode, nodeList, position, questionOrderId,reason);
                }
            }
        });
    }
    
    /**
     * 获得TextMessage
     * 
     * @param datas
     * @return
     */
    private String getRawText(List<? extends JceStruct> datas)
    {
        // Returns an empty string when there is no data or the first item is not a FilterReq.
        String textMessage = "";
        if (datas != null && datas.size() > 0)
        {
            JceStruct req = datas.get(0);
            if (req != null && req instanceof FilterReq)
            {
                FilterReq filterReq = (FilterReq) req;
                textMessage = filterReq.text;
            }
        }
        
        return textMessage;
    }
    
}
