/*
 * Request for a list of hot questions. Every field is optional on read, and tags start at 0 rather
 * than at 1 as in the envelope types.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QueryHotQuestionReq extends JceStruct {

    public int gameId = 0;

    public String openId = "";

    public String source = "";

    /**
     * Defaults to 10. The read passes the current value as its default, so decoding a message
     * without tag 3 into a fresh instance leaves count at 10.
     */
    public int count = 10;

    public int operType = 0;

    public QueryHotQuestionReq() {
    }

    public QueryHotQuestionReq(int gameId, String openId, String source, int count, int operType) {
        this.gameId = gameId;
        this.openId = openId;
        this.source = source;
        this.count = count;
        this.operType = operType;
    }

    public void readFrom(JceInputStream stream) {
        this.gameId = stream.read(this.gameId, 0, false);
        this.openId = stream.readString(1, false);
        this.source = stream.readString(2, false);
        this.count = stream.read(this.count, 3, false);
        this.operType = stream.read(this.operType, 4, false);
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.gameId, 0);
        // writeTo skips null strings, so openId and source can be left off the wire, while the
        // three int fields are always written.
        String value = this.openId;
        if (value != null) {
            stream.write(value, 1);
        }
        value = this.source;
        if (value != null) {
            stream.write(value, 2);
        }
        stream.write(this.count, 3);
        stream.write(this.operType, 4);
    }
}
