/*
 * Encodes a like or dislike of an answer as a JCE struct: question and answer ids, an isLike byte,
 * then the game, source, open id and certificate strings, under tags 1 to 7 in that order. Every
 * tag is written unconditionally and required on read, so both sides must carry all seven fields.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LikesReq extends JceStruct {
    public String answerId = "";
    public String certificate = "";
    public String gameId = "";
    public byte isLike = 0;
    public String openId = "";
    public String questionId = "";
    public String source = "";

    public LikesReq() {
    }

    /**
     * Parameter order matches tag order, not the alphabetical field declaration order, so isLike
     * is both the third argument and tag 3.
     */
    public LikesReq(String questionId, String answerId, byte isLike, String gameId, String source, String openId, String certificate) {
        this.questionId = questionId;
        this.answerId = answerId;
        this.isLike = isLike;
        this.gameId = gameId;
        this.source = source;
        this.openId = openId;
        this.certificate = certificate;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.questionId, 1);
        jceOutputStream.write(this.answerId, 2);
        jceOutputStream.write(this.isLike, 3);
        jceOutputStream.write(this.gameId, 4);
        jceOutputStream.write(this.source, 5);
        jceOutputStream.write(this.openId, 6);
        jceOutputStream.write(this.certificate, 7);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.questionId = jceInputStream.readString(1, true);
        this.answerId = jceInputStream.readString(2, true);
        this.isLike = jceInputStream.read(this.isLike, 3, true);
        this.gameId = jceInputStream.readString(4, true);
        this.source = jceInputStream.readString(5, true);
        this.openId = jceInputStream.readString(6, true);
        this.certificate = jceInputStream.readString(7, true);
    }
}
