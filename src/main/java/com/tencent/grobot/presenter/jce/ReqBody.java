/*
 * One command inside a request: a required int cmdId at tag 1 and an optional opaque byte array at
 * tag 2.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqBody extends JceStruct {

    static byte[] cache_businessReqBody = new byte[1];

    public int cmdId = 0;

    public byte[] businessReqBody = null;

    public ReqBody() {
    }

    public ReqBody(int cmdId, byte[] businessReqBody) {
        this.cmdId = cmdId;
        this.businessReqBody = businessReqBody;
    }

    public void readFrom(JceInputStream stream) {
        this.cmdId = stream.read(this.cmdId, 1, true);
        this.businessReqBody = stream.read(cache_businessReqBody, 2, false);
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.cmdId, 1);
        byte[] data = this.businessReqBody;
        // A null body is left out of the output, which matches the optional read of tag 2.
        if (data != null) {
            stream.write(data, 2);
        }
    }

    static {
        cache_businessReqBody[0] = 0;
    }
}
