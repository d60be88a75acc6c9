/*
 * Outermost stage of the Chain. On encode it frames the encoded PkgReq as the protocol flag bytes,
 * one version byte, a four-byte length and then the PkgReq bytes. On decode it checks the flag,
 * skips the header and parses the rest as a PkgRsp. Any decode failure yields
 * Code_Decoder_Http_Error.
 */
package com.tencent.grobot.presenter.transport.codec;

import com.tencent.grobot.presenter.PresenterCode;
import com.tencent.grobot.presenter.jce.PkgReq;
import com.tencent.grobot.presenter.jce.PkgRsp;
import com.tencent.grobot.presenter.transport.JceUtils;
import com.tencent.grobot.presenter.transport.OutContext;

import java.nio.ByteBuffer;

/**
 * 用于编解码打包的http-body
 */
public class HttpBodyInterceptor implements IInterceptor {

    //协议标志
    public static String ProtocolFlag = "XIAOYUE";
    //协议版本
    public static byte ProtocolVer = 1;

    @Override
    public OutContext decoderProcess(Object obj) {
        if (obj == null) {
            return null;
        }

        //校验与跳过标志
        byte[] httpBody = skipAndCheck((byte[]) obj);
        if (httpBody != null) {
            PkgRsp pkgRsp = JceUtils.bytes2JceObj(httpBody, PkgRsp.class);
            if (pkgRsp != null) {
                return new OutContext(0, pkgRsp);
            }
        }

        return new OutContext(PresenterCode.Code_Decoder_Http_Error, null);
    }

    private byte[] skipAndCheck(byte[] httpBodyBytes) {
        //检查前面的协议标志
        byte[] flagBuf = ProtocolFlag.getBytes();
        for (int i = 0; i < flagBuf.length; i++) {
            // A body shorter than the flag gets through this loop and is then rejected by the
            // length check below.
            if (i >= httpBodyBytes.length) {
                break;
            }
            if (flagBuf[i] != httpBodyBytes[i]) {
                return null;
            }
        }
        //跳过flag(7字节)+版本(1字节)+PkgReq长度(4字节)
        int skipLen = ProtocolFlag.getBytes().length + 1 + 4;
        if (httpBodyBytes.length < skipLen) {
            return null;
        }
        byte[] newBuf = new byte[httpBodyBytes.length - skipLen];
        System.arraycopy(httpBodyBytes, skipLen, newBuf, 0, httpBodyBytes.length - skipLen);
        return newBuf;
    }

    @Override
    public OutContext encoderProcess(int seq, Object obj) {
        //Body的打包：协议标志+协议版本+PkgReq长度+PkgReq
        if (obj == null || !(obj instanceof PkgReq)) {
            return null;
        }

        PkgReq reqHttpBody = (PkgReq) obj;
        byte[] httpBody = JceUtils.jceObj2Bytes(reqHttpBody);

        byte[] flagBytes = ProtocolFlag.getBytes();
        int headLen = flagBytes.length + 1 + 4; //flag(7字节)+版本(1字节)+PkgReq长度(4字节)
        byte[] retHttpBody = new byte[headLen + httpBody.length];
        System.arraycopy(flagBytes, 0, retHttpBody, 0, flagBytes.length);
        retHttpBody[flagBytes.length] = ProtocolVer;
        ByteBuffer buffer = ByteBuffer.allocate(4);
        // ByteBuffer writes big-endian by default. For a 300-byte PkgReq, the length bytes are 00
        // 00 01 2C at offsets 8 to 11, after the 7-byte flag and the version byte, and the data
        // starts at offset 12, giving 312 bytes in all.
        byte[] reqHttpBodyLen = buffer.putInt(httpBody.length).array();
        System.arraycopy(reqHttpBodyLen, 0, retHttpBody, flagBytes.length + 1, 4);
        System.arraycopy(httpBody, 0, retHttpBody, headLen, httpBody.length);
        return new OutContext(0, retHttpBody);
    }
}
