/*
 * Asks the server for hot questions and reports the outcome to registered QueryHotActionCallback
 * listeners. sendQueryHotReq builds a QueryHotQuestionReq from the application's game parameters
 * and hands it to the inherited send, returning its sequence number. handleSuccess decodes the
 * first byte array of the reply into a QueryHotQuestionRes. If that result has a question list,
 * listeners are notified with result 0. Every other path goes through handleFail, which notifies
 * listeners with the given code and a null list.
 */
package com.tencent.grobot.presenter.business.engine;

import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.GameParameters;
import com.tencent.grobot.common.DataConvert;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.presenter.PresenterCode;
import com.tencent.grobot.presenter.business.callback.ActionCallback;
import com.tencent.grobot.presenter.business.callback.CallbackHelper;
import com.tencent.grobot.presenter.jce.AssocQuestion;
import com.tencent.grobot.presenter.jce.QueryHotQuestionReq;
import com.tencent.grobot.presenter.jce.QueryHotQuestionRes;
import com.tencent.grobot.presenter.transport.JceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求热点问题
 *
 */
public class QueryHotEngine extends BaseEngine<QueryHotEngine.QueryHotActionCallback> {
  /**
   * Listeners get seq so they can match a response to the number sendQueryHotReq returned. On
   * success they get ret 0 with the list; on failure they get the failure code with a null list.
   */
  public interface QueryHotActionCallback extends ActionCallback {

    /**
     * 查询热点问题接口响应
     *
     * @param seq
     * @param ret
     * @param questionResList
     */
    public abstract void onLoadFinish(int seq, int ret, ArrayList<AssocQuestion> questionResList);
  }

  @Override
  protected void handleFail(final int seq, final int resultCode, final String msg,
      List structList) {
    TLog.d(TAG, "handleFail seq:" + seq);
    notifyDataChanged(new CallbackHelper.Caller<QueryHotActionCallback>() {

      @Override
      public void call(QueryHotActionCallback callback) {
        // Passes null rather than an empty list, so implementers must null-check questionResList
        // before iterating.
        callback.onLoadFinish(seq, resultCode, null);
      }
    });
  }

  @Override
  protected void handleSuccess(final int seq, List data, List structList) {
    // Only the first element of data is decoded, and it must be a byte[] or the cast throws
    // ClassCastException.
    if (data != null && data.size() > 0) {
      final QueryHotQuestionRes queryRes = JceUtils.bytes2JceObj((byte[]) data.get(0), QueryHotQuestionRes.class);
      TLog.d(TAG,
          "handleSuccess seq:" + seq + ",count:" + (queryRes != null ? queryRes.questionList : 0));

      // A decoded reply without a question list becomes a failure with an empty message. This is
      // distinct from the "reponse is null" message used when data itself is null or empty.
      if (queryRes != null && queryRes.questionList != null) {
        notifyDataChanged(new CallbackHelper.Caller<QueryHotActionCallback>() {

          @Override
          public void call(QueryHotActionCallback callback) {
            callback.onLoadFinish(seq, 0, queryRes.questionList);
          }
        });
      } else {
        handleFail(seq, PresenterCode.Code_Engine_Request_Error, "", structList);
      }
    } else {
      handleFail(seq, PresenterCode.Code_Engine_Request_Error, "reponse is null", structList);
    }
  }

  /**
   * Returns -1 without sending when the application has no game parameters; otherwise returns the
   * sequence number from send.
   */
  public int sendQueryHotReq(int questionType, String state) {
    GameParameters gameParameter = GRobotApplication.getInstance().getGameParam();
    if (gameParameter == null) {
      return -1;
    }

    QueryHotQuestionReq req = new QueryHotQuestionReq();
    // gameId is held as a string in GameParameters and converted here because the request field is
    // an int.
    req.gameId = DataConvert.stringToInt(gameParameter.gameId);
    req.openId = gameParameter.openid;
    req.source = gameParameter.source;
    int seqNo = send(req);
    TLog.d(TAG,
        "sendQueryHotReq,send, seq:" + seqNo + ",gameId:" + req.gameId + ",openId:" + req.openId + ",source:"
            + req.source);
    return seqNo;
  }

}
