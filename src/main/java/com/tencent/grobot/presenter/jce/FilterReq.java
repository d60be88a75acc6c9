/*
 * Wire struct carrying question text for keyword filtering. Its single tag 1 is mandatory on read
 * and is written without a null check.
 */
package com.tencent.grobot.presenter.jce;

/**
 * 
 * 关键词过滤器
 *
 */
public final class FilterReq extends com.qq.taf.jce.JceStruct {

  /** 提问内容文本*/
  public String text = "";

  public FilterReq() {}

  public FilterReq(String text) {
    this.text = text;
  }

  public void readFrom(com.qq.taf.jce.JceInputStream _jis) {
    this.text = _jis.readString(1, true);
  }

  public void writeTo(com.qq.taf.jce.JceOutputStream _jos) {
    _jos.write(text, 1);
  }

}
