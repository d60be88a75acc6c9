/*
 * Wire struct for the target that an answer component jumps to, on JCE tags 1 to 8. It carries
 * text, link, resource id, name, card and plain images, content type and content. All tags are
 * optional on read, and each null field is skipped on write, so a sender can fill only the fields
 * its content type needs. It uses the same tag numbering as the first eight tags of
 * AnswerComponent.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

/**
 * 
 * 答案跳转元素信息
 *
 */
public final class AnswerElement extends com.qq.taf.jce.JceStruct {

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

  /**
   * Used by the JCE reader and as AnswerComponent's decoding prototype. All fields start as empty
   * strings, so a default instance writes all eight tags.
   */
  public AnswerElement() {}

  public AnswerElement(String text, String url, String resource_id, String name, String card_image, String image,
      String content_type, String content) {
    this.text = text;
    this.url = url;
    this.resource_id = resource_id;
    this.name = name;
    this.card_image = card_image;
    this.image = image;
    this.content_type = content_type;
    this.content = content;
  }

  @Override
  public void readFrom(JceInputStream _jis) {
    // Tags must stay aligned with writeTo; since every tag is optional, an absent one does not
    // fail decoding.
    this.text = _jis.readString(1, false);
    this.url = _jis.readString(2, false);
    this.resource_id = _jis.readString(3, false);
    this.name = _jis.readString(4, false);
    this.card_image = _jis.readString(5, false);
    this.image = _jis.readString(6, false);
    this.content_type = _jis.readString(7, false);
    this.content = _jis.readString(8, false);
  }

  @Override
  public void writeTo(JceOutputStream _jos) {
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
  }

}
