/*
 * Base for chat-list nodes: subclasses must supply getType(), and the other getters return neutral
 * defaults (0 or an empty string) until a subclass overrides them. Being Serializable, a node and
 * its PicStyleElement parts can be written out whole.
 */
package com.tencent.grobot.common.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 聊天列表节点基类：getType()决定列表中的样式；节点以序列化形式存入数据库
 */
public abstract class BaseNode implements Serializable {

    public abstract int getType();

    /** 节点时间（秒），<=0表示存储时取当前时间 */
    public long getTimestamp() {
        return 0;
    }

    public String getExtra() {
        return "";
    }

    /**
     * Does nothing here, so an extra string passed in is dropped unless a subclass overrides this.
     */
    public void parseExtra(String extra) {
    }

    public int getStatus() {
        return 0;
    }

    public String getRawContent() {
        return "";
    }

    /**
     * 图片/视频/工具等组件元素
     */
    public static class PicStyleElement implements Serializable {
        public int type;
        public String coverText;
        public String thumbImageUrl;
        public String imageUrl;
        public String actionUrl;
        public String resourceId;
        public String amsId;
        public String groupId;

        /** 有跳转地址的元素点击时打开链接，而不是看图 */
        public boolean isHyperlink() {
            // TextUtils.isEmpty counts both null and "" as having no link.
            return !TextUtils.isEmpty(actionUrl);
        }
    }
}
