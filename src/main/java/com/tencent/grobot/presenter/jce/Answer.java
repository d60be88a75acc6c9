/*
 * Wire struct for one answer: question and answer ids plus optional lists of answer items and
 * options, on JCE tags 1 to 4. readFrom requires tags 1 and 2 and treats both lists as optional.
 * writeTo mirrors this by always writing the ids and skipping null lists.
 */
package com.tencent.grobot.presenter.jce;

import java.util.ArrayList;

/**
 * 
 * 答案展示信息
 *
 */
public final class Answer extends com.qq.taf.jce.JceStruct {

  /** 问题ID*/
  public String question_id = "";

  /** 答案ID*/
  public String answer_id = "";

  /** 答案内容列表*/
  public ArrayList<AnswerItem> AnswerList = null;

  /** 选项列表*/
  public ArrayList<OptionItem> OptionList = null;

  public Answer() {}

  public Answer(String question_id, String answer_id, ArrayList<AnswerItem> AnswerList, ArrayList<OptionItem> OptionList) {
    this.question_id = question_id;
    this.answer_id = answer_id;
    this.AnswerList = AnswerList;
    this.OptionList = OptionList;
  }

  public void readFrom(com.qq.taf.jce.JceInputStream _jis) {
    // Passing true makes the id mandatory, so a stream without tag 1 or 2 fails to decode rather
    // than leaving the default empty string.
    this.question_id = _jis.readString(1, true);
    this.answer_id = _jis.readString(2, true);
    this.AnswerList = (ArrayList<AnswerItem>) _jis.read(cache_AnswerList, 3, false);
    this.OptionList = (ArrayList<OptionItem>) _jis.read(cache_OptionList, 4, false);
  }

  public void writeTo(com.qq.taf.jce.JceOutputStream _jos) {
    _jos.write(question_id, 1);
    _jos.write(answer_id, 2);
    if (null != AnswerList) {
      _jos.write(AnswerList, 3);
    }
    if (null != OptionList) {
      _jos.write(OptionList, 4);
    }
  }

  /**
   * Holds one default AnswerItem that the JCE reader uses as the element prototype when decoding
   * the tag 3 list; cache_OptionList plays the same role for tag 4.
   */
  static ArrayList<AnswerItem> cache_AnswerList;
  static {
    cache_AnswerList = new ArrayList<AnswerItem>();
    AnswerItem _tmp_cache_AnswerList0 = new AnswerItem();
    cache_AnswerList.add(_tmp_cache_AnswerList0);
  }

  static ArrayList<OptionItem> cache_OptionList;
  static {
    cache_OptionList = new ArrayList<OptionItem>();
    OptionItem _tmp_cache_OptionList0 = new OptionItem();
    cache_OptionList.add(_tmp_cache_OptionList0);
  }
}
