/*
 * Wire struct for a question sent to the server, carrying a question id, question text, filter,
 * robot and option types, and a certificate on tags 1 to 6.
 */
package com.tencent.grobot.presenter.jce;

/**
 * 
 * 提问请求
 *
 */
public final class AskReq extends com.qq.taf.jce.JceStruct {

  /** 问题id*/
  public String questionId = "";

  /** 提问内容*/
  public String question = "";

  /** 过滤条件*/
  public String filter = "";

  /** 机器人类型*/
  public int robotType = 0;

  /** 点击类型*/
  public int optionType = 0;

  /** 安全校验凭证*/
  public String certificate = "";

  public AskReq() {}

  public AskReq(String questionId, String question, String filter, int robotType, int optionType, String certificate) {
    this.questionId = questionId;
    this.question = question;
    this.filter = filter;
    this.robotType = robotType;
    this.optionType = optionType;
    this.certificate = certificate;
  }

  public void readFrom(com.qq.taf.jce.JceInputStream _jis) {
    this.questionId = _jis.readString(1, false);
    // question, filter and certificate are mandatory on read, while questionId and the two ints
    // are optional.
    this.question = _jis.readString(2, true);
    this.filter = _jis.readString(3, true);
    this.robotType = _jis.read(robotType, 4, false);
    this.optionType = _jis.read(optionType, 5, false);
    this.certificate = _jis.readString(6, true);
  }

  public void writeTo(com.qq.taf.jce.JceOutputStream _jos) {
    // Only questionId is guarded against null; the other strings rely on their empty-string
    // defaults or on the caller setting them.
    if (null != questionId) {
      _jos.write(questionId, 1);
    }
    _jos.write(question, 2);
    _jos.write(filter, 3);
    _jos.write(robotType, 4);
    _jos.write(optionType, 5);
    _jos.write(certificate, 6);
  }

}
