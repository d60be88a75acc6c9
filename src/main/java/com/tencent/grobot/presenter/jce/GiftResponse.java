/*
 * Holds the result code and message of a gift call as JCE tags 1 and 2, both required on read; a
 * new instance starts at 0 and "success".
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GiftResponse extends JceStruct {
    public int errCode = 0;
    public String errMsg = "success";

    public GiftResponse() {
    }

    public GiftResponse(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.errCode, 1);
        jceOutputStream.write(this.errMsg, 2);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.errCode = jceInputStream.read(this.errCode, 1, true);
        this.errMsg = jceInputStream.readString(2, true);
    }
}
