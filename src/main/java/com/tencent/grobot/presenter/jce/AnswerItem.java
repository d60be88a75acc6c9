/*
 * Wire struct for one block of an answer: a template type byte on tag 1 and a list of
 * AnswerComponent on tag 2. tpl_type is always written, and on read its current value is passed in
 * as the default. The content list is optional in both directions and is decoded with
 * cache_content as the element prototype.
 */
package com.tencent.grobot.presenter.jce;

import java.util.ArrayList;

/**
 * 
 * 答案内容项
 *
 */
public final class AnswerItem extends com.qq.taf.jce.JceStruct {

  /** 模板类型*/
  public byte tpl_type = 0;

  /** 答案内容列表*/
  public ArrayList<AnswerComponent> content = null;

  public AnswerItem() {}

  public AnswerItem(byte tpl_type, ArrayList<AnswerComponent> content) {
    this.tpl_type = tpl_type;
    this.content = content;
  }

  public void readFrom(com.qq.taf.jce.JceInputStream _jis) {
    this.tpl_type = _jis.read(tpl_type, 1, false);
    this.content = (ArrayList<AnswerComponent>) _jis.read(cache_content, 2, false);
  }

  public void writeTo(com.qq.taf.jce.JceOutputStream _jos) {
    _jos.write(tpl_type, 1);
    if (null != content) {
      _jos.write(content, 2);
    }
  }

  static ArrayList<AnswerComponent> cache_content;
  static {
    cache_content = new ArrayList<AnswerComponent>();
    AnswerComponent _tmp_cache_content0 = new AnswerComponent();
    cache_content.add(_tmp_cache_content0);
  }
}
