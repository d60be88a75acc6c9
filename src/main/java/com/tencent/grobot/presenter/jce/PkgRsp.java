/*
 * Wraps a response as a PkgRspHead at tag 1 and an opaque byte payload at tag 2, with the same
 * layout as PkgReq.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PkgRsp extends JceStruct {

    static PkgRspHead cache_pkgRspHead = new PkgRspHead();

    static byte[] cache_rspEncData = new byte[1];

    public PkgRspHead pkgRspHead = null;

    public byte[] rspEncData = null;

    public PkgRsp() {
    }

    public PkgRsp(PkgRspHead pkgRspHead, byte[] rspEncData) {
        this.pkgRspHead = pkgRspHead;
        this.rspEncData = rspEncData;
    }

    public void readFrom(JceInputStream stream) {
        this.pkgRspHead = (PkgRspHead) stream.read(cache_pkgRspHead, 1, true);
        // The payload tag is optional on read and written only when the array is non-null, so a
        // message with only a header still decodes.
        this.rspEncData = stream.read(cache_rspEncData, 2, false);
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.pkgRspHead, 1);
        byte[] data = this.rspEncData;
        if (data != null) {
            stream.write(data, 2);
        }
    }

    static {
        cache_rspEncData[0] = 0;
    }
}
