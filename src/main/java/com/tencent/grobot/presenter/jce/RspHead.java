/*
 * Response header with a sequence number and an integer result code, both required, and an
 * optional guid string, at tags 1 to 3.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RspHead extends JceStruct {

    public int seq = 0;

    public int iRet = 0;

    public String guid = "";

    public RspHead() {
    }

    public RspHead(int seq, int iRet, String guid) {
        this.seq = seq;
        this.iRet = iRet;
        this.guid = guid;
    }

    public void readFrom(JceInputStream stream) {
        this.seq = stream.read(this.seq, 1, true);
        this.iRet = stream.read(this.iRet, 2, true);
        this.guid = stream.readString(3, false);
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.seq, 1);
        stream.write(this.iRet, 2);
        // guid is the only field skipped when null, which matches its optional read at tag 3.
        String value = this.guid;
        if (value != null) {
            stream.write(value, 3);
        }
    }
}
