/*
 * Sends batches of JSON-encoded analytics events to the server and tells ReportCallback listeners
 * whether the batch went through. reportActionInfo turns each string into a LogParams via
 * buildParams, drops the entries that yield null, and sends all remaining entries in one LogReq.
 * handleSuccess and handleFail both report back only seq and a result code, with 0 on success.
 */
package com.tencent.grobot.presenter.business.engine;

import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.presenter.business.callback.CallbackHelper;
import com.tencent.grobot.presenter.business.callback.ReportCallback;
import com.tencent.grobot.presenter.jce.LogParams;
import com.tencent.grobot.presenter.jce.LogReq;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 大数据打点上报
 *
 */
public class ReportEngine extends BaseEngine<ReportCallback> {

  /**
   * 构造日志数据
   *
   * @param content
   * @return
   */
  private LogParams buildParams(String content) {
    // Null or empty input returns null, as does any JSON parse or type error caught below;
    // reportActionInfo treats null as "skip this entry".
    if (TextUtils.isEmpty(content)) {
      return null;
    }
    try {
      LogParams params = new LogParams();
      // content is set to the same fixed tag for every entry; the caller's string only supplies
      // moduleId, clickId and extension.
      params.content = "xiaoyue-sdk";
      JSONObject entity = new JSONObject(content);

      // isNull is true both for a missing key and for an explicit JSON null, so absent fields keep
      // the LogParams defaults; for example {"clickId":3} sets only clickId. A non-numeric
      // moduleId makes getInt throw, and the catch discards the whole entry.
      if (!entity.isNull("moduleId")) {
        params.moduleId = entity.getInt("moduleId");
      }

      if (!entity.isNull("clickId")) {
        params.clickId = entity.getInt("clickId");
      }

      if (!entity.isNull("extension")) {
        params.extension = entity.getString("extension");
      }
      return params;
    } catch (Exception ex) {
    }
    return null;
  }

  @Override
  protected void handleFail(final int seq, final int resultCode, String msg, List<? extends JceStruct> structList) {
    TLog.d(TAG, "Report.handleFail seq:" + seq);
    notifyDataChanged(new CallbackHelper.Caller<ReportCallback>() {

      @Override
      public void call(ReportCallback callback) {
        callback.onReportFinish(seq, resultCode);
      }
    });
  }

  @Override
  protected void handleSuccess(final int seq, List<Object> data, List<? extends JceStruct> structList) {
    TLog.d(TAG, "Report.handleSuccess seq:" + seq);
    notifyDataChanged(new CallbackHelper.Caller<ReportCallback>() {

      @Override
      public void call(ReportCallback callback) {
        callback.onReportFinish(seq, 0);
      }
    });
  }

  /**
   * 发送多条大数据打点
   *
   * @param contentList
   * @return
   */
  public int reportActionInfo(List<String> contentList, String certificate) {
    // A null list returns -1 without sending. An empty list, or one whose entries all fail to
    // parse, still sends a LogReq with an empty log.
    if (contentList == null) {
      return -1;
    }

    LogReq req = new LogReq();
    req.certificate = certificate;
    req.log = new ArrayList<LogParams>();
    for (String content : contentList) {
      LogParams params = buildParams(content);
      if (params != null) {
        req.log.add(params);
      }
    }

    int seqNo = send(req);
    TLog.d(TAG,
        "reportActionInfo seq:" + seqNo + ",req.log:" + contentList.toString() + ",certificate:" + certificate);
    return seqNo;
  }

}
