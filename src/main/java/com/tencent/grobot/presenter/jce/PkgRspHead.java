/*
 * Response-side counterpart of PkgReqHead, with the same four fields and tags: sequence number,
 * compression type byte, optional dictionary version and checksum bytes.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PkgRspHead extends JceStruct {

    /**
     * Static template that tells the decoder to expect a byte array at tag 4; every instance
     * shares it.
     */
    static byte[] cache_checkSum = new byte[1];

    public int seq = 0;

    public byte compressType = 0;

    public String dictVersion = "";

    public byte[] checkSum = null;

    public PkgRspHead() {
    }

    public PkgRspHead(int seq, byte compressType, String dictVersion, byte[] checkSum) {
        this.seq = seq;
        this.compressType = compressType;
        this.dictVersion = dictVersion;
        this.checkSum = checkSum;
    }

    public void readFrom(JceInputStream stream) {
        this.seq = stream.read(this.seq, 1, true);
        this.compressType = stream.read(this.compressType, 2, true);
        // Tag 3 is the only optional field; the checksum at tag 4 must be present when reading,
        // and writeTo emits it without a null check.
        this.dictVersion = stream.readString(3, false);
        this.checkSum = stream.read(cache_checkSum, 4, true);
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.seq, 1);
        stream.write(this.compressType, 2);
        String value = this.dictVersion;
        if (value != null) {
            stream.write(value, 3);
        }
        stream.write(this.checkSum, 4);
    }

    static {
        cache_checkSum[0] = 0;
    }
}
