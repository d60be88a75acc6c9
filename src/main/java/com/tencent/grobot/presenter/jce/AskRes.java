/*
 * Wire struct for the server's reply to a question, on tags 1 to 9. It carries game, source and
 * user ids, the question and answer ids, answer items, options, whether to show the like button,
 * and a session timestamp. Decoding requires tags 1 to 8 and treats only the timestamp as
 * optional, so a reply missing any other field fails to decode. writeTo writes every field without
 * null checks.
 */
package com.tencent.grobot.presenter.jce;

import java.util.ArrayList;

/**
 * 
 * 提问回复
 *
 */
public final class AskRes extends com.qq.taf.jce.JceStruct {

  /** 游戏id*/
  public String gameId = "";

  /** 来源*/
  public String source = "";

  /** 用户openid*/
  public String openId = "";

  /** 问题id*/
  public String questionId = "";

  /** 答案id*/
  public String answerId = "";

  /** 答案内容列表*/
  public ArrayList<AnswerItem> answer = null;

  /** 选项列表*/
  public ArrayList<OptionItem> option = null;

  /** 点赞按钮是否显示*/
  public boolean isLikeDisplay = true;

  /** 会话时间戳**/
  public int timestamp = 0;

  public AskRes() {}

  public AskRes(String gameId, String source, String openId, String questionId, String answerId,
      ArrayList<AnswerItem> answer, ArrayList<OptionItem> option, boolean isLikeDisplay, int timestamp) {
    this.gameId = gameId;
    this.source = source;
    this.openId = openId;
    this.questionId = questionId;
    this.answerId = answerId;
    this.answer = answer;
    this.option = option;
    this.isLikeDisplay = isLikeDisplay;
    this.timestamp = timestamp;
  }

  public void readFrom(com.qq.taf.jce.JceInputStream _jis) {
    this.gameId = _jis.readString(1, true);
    this.source = _jis.readString(2, true);
    this.openId = _jis.readString(3, true);
    this.questionId = _jis.readString(4, true);
    this.answerId = _jis.readString(5, true);
    this.answer = (ArrayList<AnswerItem>) _jis.read(cache_answer, 6, true);
    this.option = (ArrayList<OptionItem>) _jis.read(cache_option, 7, true);
    // The current value is passed as a default, but tag 8 is required, so the server's value
    // always replaces the initial true.
    this.isLikeDisplay = _jis.read(isLikeDisplay, 8, true);
    // timestamp is optional, so a reply without tag 9 leaves it at 0 on a fresh object.
    this.timestamp = _jis.read(timestamp, 9, false);
  }

  public void writeTo(com.qq.taf.jce.JceOutputStream _jos) {
    _jos.write(gameId, 1);
    _jos.write(source, 2);
    _jos.write(openId, 3);
    _jos.write(questionId, 4);
    _jos.write(answerId, 5);
    _jos.write(answer, 6);
    _jos.write(option, 7);
    _jos.write(isLikeDisplay, 8);
    _jos.write(timestamp, 9);
  }

  /**
   * These one-element prototype lists tell the reader how to decode the answer elements (tag 6)
   * and option elements (tag 7).
   */
  static ArrayList<AnswerItem> cache_answer;
  static {
    cache_answer = new ArrayList<AnswerItem>();
    AnswerItem _tmp_cache_answer0 = new AnswerItem();
    cache_answer.add(_tmp_cache_answer0);
  }

  static ArrayList<OptionItem> cache_option;
  static {
    cache_option = new ArrayList<OptionItem>();
    OptionItem _tmp_cache_option0 = new OptionItem();
    cache_option.add(_tmp_cache_option0);
  }
}
