/*
 * Result of one command in a response: a command id, an integer error code, an error message and
 * an optional opaque byte array at tags 1 to 4.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RspBody extends JceStruct {

    /**
     * Shared one-byte template that marks tag 4 as a byte array for the decoder.
     */
    static byte[] cache_businessRspBody = new byte[1];

    public int cmdId = 0;

    public int errCode = 0;

    public String errMsg = "";

    public byte[] businessRspBody = null;

    public RspBody() {
    }

    public RspBody(int cmdId, int errCode, String errMsg, byte[] businessRspBody) {
        this.cmdId = cmdId;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.businessRspBody = businessRspBody;
    }

    public void readFrom(JceInputStream stream) {
        this.cmdId = stream.read(this.cmdId, 1, true);
        this.errCode = stream.read(this.errCode, 2, true);
        // Unlike the optional strings in ReqHead and RspHead, errMsg at tag 3 is required on read
        // and written without a null check. Only the byte array at tag 4 is optional.
        this.errMsg = stream.readString(3, true);
        this.businessRspBody = stream.read(cache_businessRspBody, 4, false);
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.cmdId, 1);
        stream.write(this.errCode, 2);
        stream.write(this.errMsg, 3);
        byte[] data = this.businessRspBody;
        if (data != null) {
            stream.write(data, 4);
        }
    }

    static {
        cache_businessRspBody[0] = 0;
    }
}
