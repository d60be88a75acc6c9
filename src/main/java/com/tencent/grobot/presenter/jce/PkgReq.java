/*
 * Wraps a request as a PkgReqHead at tag 1 and an opaque byte payload at tag 2. readFrom and
 * writeTo convert it to and from the JCE wire form, and both must keep the same tag numbers as the
 * peer.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PkgReq extends JceStruct {

    static PkgReqHead cache_pkgReqHead = new PkgReqHead();

    static byte[] cache_reqEncData = new byte[1];

    public PkgReqHead pkgReqHead = null;

    public byte[] reqEncData = null;

    public PkgReq() {
    }

    public PkgReq(PkgReqHead pkgReqHead, byte[] reqEncData) {
        this.pkgReqHead = pkgReqHead;
        this.reqEncData = reqEncData;
    }

    public void readFrom(JceInputStream stream) {
        this.pkgReqHead = (PkgReqHead) stream.read(cache_pkgReqHead, 1, true);
        // Tag 2 is read as optional, and writeTo mirrors that by emitting the payload only when
        // the array is non-null.
        this.reqEncData = stream.read(cache_reqEncData, 2, false);
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.pkgReqHead, 1);
        byte[] data = this.reqEncData;
        if (data != null) {
            stream.write(data, 2);
        }
    }

    static {
        cache_reqEncData[0] = 0;
    }
}
