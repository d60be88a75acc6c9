/*
 * Compresses and frames the whole package. On encode it serializes the PkgReqBody, gzips it into
 * PkgReq.reqEncData and adds a PkgReqHead with the sequence number and GZIP_COMPRESS. On decode it
 * gunzips PkgRsp.rspEncData and parses the result as a PkgRspBody. A failure at either end is
 * reported as an error code on the returned context.
 */
package com.tencent.grobot.presenter.transport.codec;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.presenter.PresenterCode;
import com.tencent.grobot.presenter.jce.PkgReq;
import com.tencent.grobot.presenter.jce.PkgReqBody;
import com.tencent.grobot.presenter.jce.PkgReqHead;
import com.tencent.grobot.presenter.jce.PkgRsp;
import com.tencent.grobot.presenter.jce.PkgRspBody;
import com.tencent.grobot.presenter.transport.JceUtils;
import com.tencent.grobot.presenter.transport.OutContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 整个pkg-body的压缩和打包
 */
public class PkgInterceptor implements IInterceptor {
    //GZip压缩
    public static byte GZIP_COMPRESS = 1;

    //生成请求头部
    private PkgReqHead buildHeader(int seq) {
        PkgReqHead pkgReqHead = new PkgReqHead();
        // The header always names gzip compression, which is the only form compressData produces.
        pkgReqHead.seq = seq;
        pkgReqHead.dictVersion = "";
        pkgReqHead.checkSum = "0".getBytes();
        pkgReqHead.compressType = GZIP_COMPRESS;

        return pkgReqHead;
    }

    //返回Body的解压缩
    @Override
    public OutContext decoderProcess(Object obj) {
        if (obj == null || !(obj instanceof PkgRsp)) {
            return null;
        }

        PkgRsp pkgRsp = (PkgRsp) obj;
        byte[] unCompressBody = decompressData(pkgRsp);
        // A corrupt or non-gzip payload makes decompressData return null, bytes2JceObj then
        // returns null, and the result becomes Code_Decoder_PkgRsp_Error.
        PkgRspBody pkgRspBody = JceUtils.bytes2JceObj(unCompressBody, PkgRspBody.class);

        return new OutContext(pkgRspBody != null ? 0 : PresenterCode.Code_Decoder_PkgRsp_Error, pkgRspBody);
    }

    //返回Body的解压缩
    private byte[] decompressData(JceStruct rspBody) {
        if (rspBody == null || !(rspBody instanceof PkgRsp)) {
            return null;
        }

        PkgRsp pkgRspHttpBody = (PkgRsp) rspBody;
        byte[] decompressBodyBytes = pkgRspHttpBody.rspEncData;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decompressBodyBytes);
        try (GZIPInputStream gzipInputStream = new GZIPInputStream(byteArrayInputStream)) {
            byte[] buf = new byte[256];
            int read = 0;
            // read returns -1 only at the end of the stream, so the loop copies every decompressed
            // chunk of up to 256 bytes.
            while ((read = gzipInputStream.read(buf)) >= 0) {
                byteArrayOutputStream.write(buf, 0, read);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    //发送Body的压缩
    @Override
    public OutContext encoderProcess(int seq, Object obj) {
        if (obj == null || !(obj instanceof PkgReqBody)) {
            return null;
        }

        PkgReq httpBody = new PkgReq();
        //设置消息头
        PkgReqHead pkgReqHead = buildHeader(seq);
        //设置消息体
        PkgReqBody pkpReqBody = (PkgReqBody) obj;
        //压缩消息体
        byte[] compressData = compressData(pkpReqBody);

        httpBody.pkgReqHead = pkgReqHead;
        httpBody.reqEncData = compressData;

        int result = 0;
        // A null compression result marks the PkgReq as failed, and Chain then stops before HTTP
        // framing.
        if (httpBody.reqEncData == null) {
            result = PresenterCode.Code_Encoder_PkgReq_Error;
        }
        return new OutContext(result, httpBody);
    }

    //发送Body的压缩
    private byte[] compressData(JceStruct reqBody) {
        byte[] bodyBytes = JceUtils.jceObj2Bytes(reqBody);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(bodyBytes);
            // Closing writes the gzip trailer into the buffer; reading the bytes before close
            // would give an incomplete stream.
            gzipOutputStream.close();
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

}
