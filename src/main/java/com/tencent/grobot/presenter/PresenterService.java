/*
 * Front end for the presenter layer, implementing IService. The constructor builds one
 * ReqTransport and a MessageCenter over it. Message setup, cache paging and sending go straight to
 * MessageCenter. Gift claims, exposure reports and likes go to engines created on first use, each
 * registered with a listener and the same transport. Every engine request carries the certificate
 * read from MessageCenter at call time. Gift results are matched to their caller by seq through a
 * map, while like and report results go to whichever callback was supplied most recently.
 */
package com.tencent.grobot.presenter;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.common.HandlerUtils;
import com.tencent.grobot.core.IService;
import com.tencent.grobot.core.IServiceCallback;
import com.tencent.grobot.core.PresenterCallback;
import com.tencent.grobot.presenter.business.MessageCenter;
import com.tencent.grobot.presenter.business.callback.EngineCallback;
import com.tencent.grobot.presenter.business.callback.ReportCallback;
import com.tencent.grobot.presenter.business.engine.LikesEngine;
import com.tencent.grobot.presenter.business.engine.ObtainGiftEngine;
import com.tencent.grobot.presenter.business.engine.ReportEngine;
import com.tencent.grobot.presenter.jce.AnswerItem;
import com.tencent.grobot.presenter.jce.OptionItem;
import com.tencent.grobot.presenter.transport.ReqTransport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PresenterService implements IService {
  
  private MessageCenter msgCenter;
  /**
   * The single transport instance, handed to MessageCenter in the constructor and to each engine
   * when it is registered.
   */
  private ReqTransport transport;
  private ReportEngine reportEngine;
  private ObtainGiftEngine obtainGiftEngine;
  private LikesEngine likesEngine;
  /** The caller of each gift claim by the seq its result carries, and of the latest like and report. */
  private final Map<Integer, IServiceCallback> giftCallbacks = new HashMap<>();
  /**
   * Replaced on every sendLikeMessage call. The listener reads it when a result arrives, so a
   * result goes to the latest caller, not necessarily the one that sent that request.
   */
  private IServiceCallback likeCallback;
  /**
   * Replaced on every reportActionInfo call and read by the report listener at result time, in the
   * same way as likeCallback.
   */
  private IServiceCallback reportCallback;

  public PresenterService() {
    // The transport must exist before MessageCenter is built, because MessageCenter takes it as
    // its only argument.
    transport = new ReqTransport();
    msgCenter = new MessageCenter(transport);
  }

  public String getCertificate() {
        // Falls back to an empty string when msgCenter is null. The engine calls below pass this
        // value with each request.
        return msgCenter != null ? msgCenter.getCertificate() : "";
    }

  /**
   * 初始化message业务
   */  
  public int initMessage(boolean needReLoad, final PresenterCallback callback) {
    return msgCenter.initMessage(needReLoad, callback);
  }

  /**
   * 当前界面展示数据不够一页，需要从DB中加载数据
   * 
   * @param position 已加载的位置
   */
  public void loadNextDataFromCache(int position) {
    msgCenter.loadNextDataFromCache(position);
  }

  /**
   * 领取礼品
   * 
   * @param amsId 礼品id
   * @param groupId 礼品组id
   * @param callback 结果回调
   */
  public int obtainGift(String amsId, final String groupId,
      final IServiceCallback callback) {
    // The engine and the callback wrapped here are created once, on the first call, and reused on
    // every later call; it reports to the claim's own caller.
    if (obtainGiftEngine == null) {
      obtainGiftEngine = new ObtainGiftEngine();
      obtainGiftEngine.register(new ObtainGiftEngine.GiftActionCallback() {

        @Override
        public void onLoadFinish(final int seq, final int errorCode,
            final String errorMsg) {
          // The result is posted through the main handler, so callback runs there, after the
          // claim (made there too) has stored its caller. reportActionInfo calls back directly.
          HandlerUtils.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
              // remove both finds the caller and drops the entry, so each seq is answered at most
              // once and finished claims do not stay in the map.
              IServiceCallback caller = giftCallbacks.remove(seq);
              if (caller != null) {
                caller.onResult(errorCode, errorMsg, "");
              }
            }
          });
        }
      }, transport);
    }
    // The seq the engine returns is used both as the map key and as this method's return value, so
    // a caller can tell its own claims apart.
    int seq = obtainGiftEngine.obtainGift(amsId, groupId,
        getCertificate());
    giftCallbacks.put(seq, callback);
    return seq;
  }

  /**
   * 上报展现行为
   * 
   * @param seqList 展现序列
   * @param callback 结果回调
   */
  public void reportActionInfo(List<String> seqList,
      final IServiceCallback callback) {
    // Assigned before the request is sent, so a result delivered during the call below already
    // reaches this callback.
    reportCallback = callback;
    if (reportEngine == null) {
      reportEngine = new ReportEngine();
      reportEngine.register(new ReportCallback() {

        @Override
        public void onReportFinish(int seq, int errorCode) {
          IServiceCallback caller = reportCallback;
          if (caller != null) {
            // The report path passes a null message, whereas the gift and like paths pass the
            // engine's string or "".
            caller.onResult(errorCode, null, "");
          }
        }
      }, transport);
    }
    reportEngine.reportActionInfo(seqList,
        getCertificate());
  }

  /**
   * 发送点赞消息
   * 
   * @param callback 结果回调
   */
  public void sendLikeMessage(final String answerId, String questionId, byte opType,
      final IServiceCallback callback) {
    // Assigned before the engine is created or called, so the listener below sees this callback
    // for this request.
    likeCallback = callback;
    if (likesEngine == null) {
      likesEngine = new LikesEngine();
      likesEngine.register(new EngineCallback() {

        @Override
        public void onLoadSucceed(int seq, String answerId,
            String questionId, ArrayList<AnswerItem> list,
            ArrayList<OptionItem> optionList, boolean loadCache, boolean likeDisplay, long receivedTime,
            JceStruct request) {
          // On success, MessageCenter first builds the answer nodes with status 1 and the received
          // time, and only then is the caller told code 0. The loadCache and likeDisplay flags are
          // ignored.
          msgCenter.buildLikeAnswer(questionId, answerId, (byte) 1,
              receivedTime, list, optionList);
          // The callback is read on the engine's callback thread before posting, so a
          // sendLikeMessage made between here and run() does not redirect this result.
          final IServiceCallback caller = likeCallback;
          HandlerUtils.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
              if (caller != null) {
                caller.onResult(0, "", "");
              }
            }
          });
        }

        @Override
        public void onLoadFail(int seq, final int errorCode, final String errorMsg,
            JceStruct request) {
          // Captured in the same way as on success. The engine's error code and message reach the
          // caller unchanged.
          final IServiceCallback caller = likeCallback;
          HandlerUtils.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
              if (caller != null) {
                caller.onResult(errorCode, errorMsg, "");
              }
            }
          });
        }
      }, transport);
    }
    // The engine takes (questionId, answerId).
    likesEngine.sendLikeReq(questionId, answerId, opType, getCertificate());
  }

  /**
   * 直接发送消息，不处理别的逻辑
   * 
   * @param msg 需要发送的消息
   */
  public void sendUnfilteredMessage(String msg) {
    msgCenter.sendUnfilteredMessage(msg);
  }

  /**
   * 发送消息
   */
  public int sendValidMessage(String questionId, String message, int position,
      int robotType) {
    return msgCenter.sendValidMessage(questionId, message, position, robotType);
  }

  /**
   * 机器人回答类型
   * 
   */
  public static class RobotType {
    public static final int DEFAULT = 0;
    public static final int FIRST_QUES = 1;
    public static final int OPTION = 2;
    public static final int CONTAINER = 3;
    public static final int INPUT_PLUS = 4;
    public static final int ASK_EXTRA = 5;
    public static final int INPUT_RECOMMAND = 6;
    public static final int TEXT_CLICK = 7;
    public static final int ANS_RESULT = 8;
    public static final int VOICE = 9;
  }

}
