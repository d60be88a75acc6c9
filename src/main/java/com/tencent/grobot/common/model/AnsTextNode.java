/*
 * Holds one text answer: its text, action URL, status, timestamp and the link words parsed from
 * the server's JSON. parseRichText replaces the text, URL and raw link JSON and rebuilds links
 * from it. The overridden getters expose text as the raw content and actionUrl as the extra.
 */
package com.tencent.grobot.common.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文本回答节点。linkWord是服务器给的链接词列表（JSON数组），每项为
 * {"word": 词, "question_id": 问题id}（点击即提问）或 {"word": 词, "url": 地址}（点击打开网页）
 */
public class AnsTextNode extends BaseNode {
    public String questionId;
    public String answerId;
    public int status;
    public String text;
    public String actionUrl;
    public long timestamp;
    /** 链接词，元素为QuestionLinkInfo或NewPageInfo */
    public List<Serializable> links = new ArrayList<>();
    /**
     * The raw link JSON as last passed in, returned by getLinkWord.
     */
    private String linkWord;

    public AnsTextNode() {
        questionId = "";
        answerId = "";
        text = "";
        actionUrl = "";
        linkWord = "";
    }

    @Override
    public int getType() {
        return 1;
    }

    public void parseRichText(String text, String url, String linkWord) {
        this.text = text == null ? "" : text;
        this.actionUrl = url == null ? "" : url;
        this.linkWord = linkWord == null ? "" : linkWord;
        // Links are cleared first, so parsing again replaces the earlier list; a null or empty
        // linkWord leaves it empty.
        links.clear();
        if (TextUtils.isEmpty(linkWord)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(linkWord);
            for (int i = 0; i < array.length(); i++) {
                // A non-object element throws here; the catch ends parsing and keeps the links
                // already added.
                JSONObject item = array.getJSONObject(i);
                // optString gives "" when the item has no word.
                String word = item.optString("word");
                // An item with question_id becomes a QuestionLinkInfo even if it also has url;
                // items with neither are skipped. Example: [{"word":"a","url":"u"}] yields one
                // NewPageInfo with word "a" and url "u".
                if (item.has("question_id")) {
                    QuestionLinkInfo info = new QuestionLinkInfo();
                    info.word = word;
                    info.questionId = item.optString("question_id");
                    links.add(info);
                } else if (item.has("url")) {
                    NewPageInfo info = new NewPageInfo();
                    info.word = word;
                    info.url = item.optString("url");
                    links.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initTime() {
        // Seconds since the epoch, not milliseconds.
        timestamp = System.currentTimeMillis() / 1000;
    }

    public String getLinkWord() {
        return linkWord;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getRawContent() {
        return text;
    }

    @Override
    public String getExtra() {
        return actionUrl;
    }

    public static class QuestionLinkInfo implements Serializable {
        public String questionId;
        public String word;
    }

    public static class NewPageInfo implements Serializable {
        public String word;
        public String url;
    }
}
