/*
 * Wire struct for an associated or hot question: its text, its id and an integer weight. Unlike
 * the other structs here its tags start at 0, so question is tag 0, question_id tag 1 and weight
 * tag 2. All three tags are optional on read, and null strings are skipped on write.
 */
package com.tencent.grobot.presenter.jce;

/**
 * 联想问题
 *
 */
public final class AssocQuestion extends com.qq.taf.jce.JceStruct {
  /** 问题**/
  public String question = "";

  /** 问题id**/
  public String question_id = "";

  /** 权重**/
  public int weight = 0;

  public AssocQuestion() {}

  public AssocQuestion(String question, String question_id, int weight) {
    this.question = question;
    this.question_id = question_id;
    this.weight = weight;
  }

  public void readFrom(com.qq.taf.jce.JceInputStream _jis) {
    this.question = _jis.readString(0, false);
    this.question_id = _jis.readString(1, false);
    this.weight = _jis.read(weight, 2, false);
  }

  public void writeTo(com.qq.taf.jce.JceOutputStream _jos) {
    if (null != question) {
      _jos.write(question, 0);
    }
    if (null != question_id) {
      _jos.write(question_id, 1);
    }
    _jos.write(weight, 2);
  }
}
