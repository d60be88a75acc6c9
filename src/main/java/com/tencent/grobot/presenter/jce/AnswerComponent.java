/*
 * Wire struct for one piece of answer content, on JCE tags 1 to 25. Its fields cover text and
 * links, images, a jump target, nested question lists, tool descriptors and error text, and
 * senders fill only some of them. Every tag is optional on read, and writeTo skips each null
 * reference field so the encoded form carries only what was set. time_period is a primitive and is
 * always written. element and question are decoded using the static prototypes cache_element and
 * cache_question.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.util.ArrayList;

/**
 * 
 * 答案组件信息
 *
 */
public final class AnswerComponent extends com.qq.taf.jce.JceStruct {

  /** 文本信息*/
  public String text = "";

  /** 文本链接*/
  public String url = "";

  /** 内容id*/
  public String resource_id = "";

  /** 名称*/
  public String name = "";

  /** 卡片图片地址*/
  public String card_image = "";

  /** 图片地址*/
  public String image = "";

  /** 内容类型*/
  public String content_type = "";

  /** 内容*/
  public String content = "";

  /** 标识 */
  public String id = "";

  /** 标题 */
  public String title = "";

  /** 描述 */
  public String desc = "";

  /** 红点开关 */
  public String red_switch = "";

  /** 跳转元素 */
  public AnswerElement element = null;

  /** 问题id */
  public String question_id = "";

  /** 跳转问题元素列表 */
  public ArrayList<QuestionElement> question = null;

  /** 包名 */
  public String package_name = "";

  /** AMS ID */
  public String ams_id = "";

  /** 分组ID */
  public String group_id = "";

  /** 工具名称 */
  public String tool_name = "";

  /** 工具描述 */
  public String tool_desc = "";

  /** 时间段 */
  public int time_period = 0;

  /** 应用编号 */
  public String app_index = "";

  /** 工具请求数据  */
  public String tool_data = "";

  /** 错误提示  */
  public String err_msg = "";

  /** 链接内容  */
  public String link_word = "";

  /**
   * Fields start as empty strings, 0 or null, so a default instance encodes every string tag and
   * time_period but omits tags 13 and 15.
   */
  public AnswerComponent() {}

  /**
   * Arguments follow tag order 1 to 25; passing null for any reference field leaves that tag out
   * of writeTo's output.
   */
  public AnswerComponent(String text, String url, String resource_id, String name, String card_image, String image,
      String content_type, String content, String id, String title, String desc, String red_switch,
      AnswerElement element, String question_id, ArrayList<QuestionElement> question, String package_name,
       String ams_id, String group_id, String tool_name, String tool_desc, int time_period,
      String app_index, String tool_data, String err_msg, String link_word) {
    this.text = text;
    this.url = url;
    this.resource_id = resource_id;
    this.name = name;
    this.card_image = card_image;
    this.image = image;
    this.content_type = content_type;
    this.content = content;
    this.id = id;
    this.title = title;
    this.desc = desc;
    this.red_switch = red_switch;
    this.element = element;
    this.question_id = question_id;
    this.question = question;
    this.package_name = package_name;
    this.ams_id = ams_id;
    this.group_id = group_id;
    this.tool_name = tool_name;
    this.tool_desc = tool_desc;
    this.time_period = time_period;
    this.app_index = app_index;
    this.tool_data = tool_data;
    this.err_msg = err_msg;
    this.link_word = link_word;
  }

  @Override
  public void readFrom(JceInputStream _jis) {
    // Each tag here must match the one used in writeTo; renumbering either side breaks decoding of
    // data written by the other.
    this.text = _jis.readString(1, false);
    this.url = _jis.readString(2, false);
    this.resource_id = _jis.readString(3, false);
    this.name = _jis.readString(4, false);
    this.card_image = _jis.readString(5, false);
    this.image = _jis.readString(6, false);
    this.content_type = _jis.readString(7, false);
    this.content = _jis.readString(8, false);
    this.id = _jis.readString(9, false);
    this.title = _jis.readString(10, false);
    this.desc = _jis.readString(11, false);
    this.red_switch = _jis.readString(12, false);
    // cache_element is passed so the reader knows which struct type to build for tag 13.
    this.element = (AnswerElement) _jis.read(cache_element, 13, false);
    this.question_id = _jis.readString(14, false);
    this.question = (ArrayList<QuestionElement>) _jis.read(cache_question, 15, false);
    this.package_name = _jis.readString(16, false);
    this.ams_id = _jis.readString(17, false);
    this.group_id = _jis.readString(18, false);
    this.tool_name = _jis.readString(19, false);
    this.tool_desc = _jis.readString(20, false);
    // The current field value is passed as the default, so an absent tag 21 leaves time_period
    // unchanged, which is 0 on a fresh object.
    this.time_period = _jis.read(time_period, 21, false);
    this.app_index = _jis.readString(22, false);
    this.tool_data = _jis.readString(23, false);
    this.err_msg = _jis.readString(24, false);
    this.link_word = _jis.readString(25, false);
  }

  @Override
  public void writeTo(JceOutputStream _jos) {
    // Null fields are skipped rather than written, which readFrom tolerates because it reads every
    // tag as optional.
    if (null != text) {
      _jos.write(text, 1);
    }
    if (null != url) {
      _jos.write(url, 2);
    }
    if (null != resource_id) {
      _jos.write(resource_id, 3);
    }
    if (null != name) {
      _jos.write(name, 4);
    }
    if (null != card_image) {
      _jos.write(card_image, 5);
    }
    if (null != image) {
      _jos.write(image, 6);
    }
    if (null != content_type) {
      _jos.write(content_type, 7);
    }
    if (null != content) {
      _jos.write(content, 8);
    }
    if (null != id) {
      _jos.write(id, 9);
    }
    if (null != title) {
      _jos.write(title, 10);
    }
    if (null != desc) {
      _jos.write(desc, 11);
    }
    if (null != red_switch) {
      _jos.write(red_switch, 12);
    }
    if (null != element) {
      _jos.write(element, 13);
    }
    if (null != question_id) {
      _jos.write(question_id, 14);
    }
    if (null != question) {
      _jos.write(question, 15);
    }
    if (null != package_name) {
      _jos.write(package_name, 16);
    }
    if (null != ams_id) {
      _jos.write(ams_id, 17);
    }
    if (null != group_id) {
      _jos.write(group_id, 18);
    }
    if (null != tool_name) {
      _jos.write(tool_name, 19);
    }
    if (null != tool_desc) {
      _jos.write(tool_desc, 20);
    }
    // Written unconditionally since an int field cannot be null.
    _jos.write(time_period, 21);
    if (null != app_index) {
      _jos.write(app_index, 22);
    }
    if (null != tool_data) {
      _jos.write(tool_data, 23);
    }
    if (null != err_msg) {
      _jos.write(err_msg, 24);
    }
    if (null != link_word) {
      _jos.write(link_word, 25);
    }
  }

  /**
   * A single default QuestionElement that serves as the element prototype when decoding the tag 15
   * list.
   */
  static ArrayList<QuestionElement> cache_question;

  static {
    cache_question = new ArrayList<QuestionElement>();
    QuestionElement _tmp_cache_question0 = new QuestionElement();
    cache_question.add(_tmp_cache_question0);
  }

  /**
   * Prototype instance for decoding tag 13; it is shared by all reads and no code here modifies
   * it.
   */
  static AnswerElement cache_element = new AnswerElement();
}
