/*
 * Encodes and decodes an initialization response as a JCE struct. Identity strings go under
 * required tags 1 to 4, and the answer and question ids, the AnswerItem and OptionItem lists, the
 * isHisDisplay byte and the int timestamp go under tags 5 to 10. writeTo leaves out tags 5 to 8
 * whenever that field is null, and readFrom reads tags 5 to 10 as optional, so the two stay
 * compatible. The static cache lists give readFrom one prototype element each for decoding list
 * entries.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class InitRes extends JceStruct {
    /**
     * Holds one default AnswerItem, added in the static block; the JCE list read uses that element
     * as the template for each decoded entry, so the list must keep it.
     */
    static ArrayList<AnswerItem> cache_answer = new ArrayList<>();
    static ArrayList<OptionItem> cache_option;
    public ArrayList<AnswerItem> answer = null;
    public String answerId = "0";
    public String certificate = "";
    public String gameId = "";
    public byte isHisDisplay = 0;
    public String openId = "";
    public ArrayList<OptionItem> option = null;
    public String questionId = "0";
    public String source = "";
    public int timestamp = 0;

    static {
        cache_answer.add(new AnswerItem());
        cache_option = new ArrayList<>();
        cache_option.add(new OptionItem());
    }

    public InitRes() {
    }

    public InitRes(String gameId, String source, String certificate, String openId, String answerId, String questionId, ArrayList<AnswerItem> answer, ArrayList<OptionItem> option, byte isHisDisplay, int timestamp) {
        this.gameId = gameId;
        this.source = source;
        this.certificate = certificate;
        this.openId = openId;
        this.answerId = answerId;
        this.questionId = questionId;
        this.answer = answer;
        this.option = option;
        this.isHisDisplay = isHisDisplay;
        this.timestamp = timestamp;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.gameId, 1);
        jceOutputStream.write(this.source, 2);
        jceOutputStream.write(this.certificate, 3);
        jceOutputStream.write(this.openId, 4);
        if (this.answerId != null) {
            jceOutputStream.write(this.answerId, 5);
        }
        if (this.questionId != null) {
            jceOutputStream.write(this.questionId, 6);
        }
        if (this.answer != null) {
            jceOutputStream.write(this.answer, 7);
        }
        if (this.option != null) {
            jceOutputStream.write(this.option, 8);
        }
        jceOutputStream.write(this.isHisDisplay, 9);
        jceOutputStream.write(this.timestamp, 10);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.gameId = jceInputStream.readString(1, true);
        this.source = jceInputStream.readString(2, true);
        this.certificate = jceInputStream.readString(3, true);
        this.openId = jceInputStream.readString(4, true);
        this.answerId = jceInputStream.readString(5, false);
        this.questionId = jceInputStream.readString(6, false);
        // The unchecked cast restores the element type that the cache prototype fixed for tag 7;
        // tag 8 is handled the same way with cache_option.
        this.answer = (ArrayList) jceInputStream.read(cache_answer, 7, false);
        this.option = (ArrayList) jceInputStream.read(cache_option, 8, false);
        this.isHisDisplay = jceInputStream.read(this.isHisDisplay, 9, false);
        this.timestamp = jceInputStream.read(this.timestamp, 10, false);
    }
}
