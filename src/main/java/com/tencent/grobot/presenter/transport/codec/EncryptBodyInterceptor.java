/*
 * Wraps the ReqBody list in a PkgReqBody with a request head, and on the way back unwraps a
 * PkgRspBody and checks its head's iRet. The head carries the sequence number, device data and a
 * login ticket built from the game parameters. The ticket's layout depends on params.msdkVer. A
 * successful response passes its head's guid to DeviceUtils.setGUID, and each new head reads
 * DeviceUtils.getGUID.
 */
package com.tencent.grobot.presenter.transport.codec;

import com.tencent.grobot.DeviceUtils;
import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.GameParameters;
import com.tencent.grobot.common.FuncUtils;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.presenter.PresenterCode;
import com.tencent.grobot.presenter.jce.ITopTicket;
import com.tencent.grobot.presenter.jce.MsdkBackstageTicket;
import com.tencent.grobot.presenter.jce.PkgReqBody;
import com.tencent.grobot.presenter.jce.PkgRspBody;
import com.tencent.grobot.presenter.jce.ReqBody;
import com.tencent.grobot.presenter.jce.ReqHead;
import com.tencent.grobot.presenter.jce.RspHead;
import com.tencent.grobot.presenter.jce.Ticket;
import com.tencent.grobot.presenter.transport.JceUtils;
import com.tencent.grobot.presenter.transport.OutContext;

import java.util.ArrayList;

/**
 * 加密body打包与解包
 */
public class EncryptBodyInterceptor implements IInterceptor {

    private static final String TAG = "EncryptBodyInterceptor";

    public ReqHead buildRepHead(int seq) {
        ReqHead reqHead = new ReqHead();
        reqHead.seq = seq;
        //设置ticket
        reqHead.ticket = getTicket();
        reqHead.encodingType = 0;
        //设置设备信息
        reqHead.deviceInfo = GRobotApplication.getInstance().getDeviceInfo();
        reqHead.guid = DeviceUtils.getGUID();
        reqHead.version = DeviceUtils.getVerName();
        return reqHead;
    }

    /**
     * Rebuilt for every request head from the current game parameters, so a change in those
     * parameters shows up on the next send.
     */
    private Ticket getTicket() {
        //先读取MSDK V3的参数并封装成Ticket
        MsdkBackstageTicket loginTicketV3 = new MsdkBackstageTicket();
        ITopTicket loginTicketV5 = new ITopTicket();
        // Defaults to the V3 form, so with no game parameters an empty V3 ticket is sent with
        // login type byte 13.
        int loginType = 3;
        GameParameters params = GRobotApplication.getInstance().getGameParam();
        if (params != null) {
            if(params.msdkVer == 3) {
                loginType = 3;
            } else {
                // Any msdkVer other than 3 selects the V5 form, sent with login type byte 16.
                loginType = 6;
            }
            if (loginType == 3) {
                loginTicketV3.appid = params.appid;
                loginTicketV3.openid = params.openid;
                loginTicketV3.accesstoken = params.accessToken;
                loginTicketV3.logintype = params.loginType;
                loginTicketV3.enc = params.enc;
                loginTicketV3.sig = params.sig;
                loginTicketV3.timestamp = params.timestamp;
                TLog.d(TAG, "MSDK V3, ticket: appid=" + loginTicketV3.appid + ", openid=" + loginTicketV3.openid + ", loginType=" + loginTicketV3.logintype + ", enc=" + loginTicketV3.enc + ", time stamp =" + loginTicketV3.timestamp);
            }
            //如果MSDK版本是V5
            else {
                loginTicketV5.appId = params.appid;
                loginTicketV5.itopGamId = String.valueOf(params.msdkGameId);
                loginTicketV5.channelId = params.msdkChannelId;
                // Taken in seconds, once, so the same value goes into the ticket field and into
                // the signed string.
                loginTicketV5.timestamp = System.currentTimeMillis() / 1000;
                // The signed text joins the path and the query with channel, game id, os, source
                // and timestamp, then a JSON object with openid and token, then msdkSigKey. sig is
                // FuncUtils.getStringMD5 of it, so the os and source values here must stay equal
                // to the fields set below.
                String plain = "/v2/auth/verify_login?channelid=" + params.msdkChannelId + "&gameid="
                        + params.msdkGameId + "&os=4&source=0&ts=" + (loginTicketV5.timestamp) + "{\"openid\":\"" + params.openid
                        + "\",\"token\":\"" + params.msdkToken
                        + "\"}" + params.msdkSigKey;
                loginTicketV5.sig = FuncUtils.getStringMD5(plain);
                loginTicketV5.openId = params.openid;
                loginTicketV5.token = params.msdkToken;
                loginTicketV5.source = 0;
                loginTicketV5.os = 4;
                TLog.d(TAG, "MSDK V5, ticket: appid=" + loginTicketV5.appId + ", gameid=" + loginTicketV5.itopGamId + ", channelID=" + loginTicketV5.channelId
                        + ", timestamp=" + loginTicketV5.timestamp + ", sig=" + loginTicketV5.sig + ", openid=" + loginTicketV5.openId);
            }
        }

        Ticket retTicket = new Ticket();
        if (loginType == 3) {
            retTicket.ticket = JceUtils.jceObj2Bytes(loginTicketV3);
            retTicket.loginType = (byte) 13;
        } else {
            retTicket.ticket = JceUtils.jceObj2Bytes(loginTicketV5);
            retTicket.loginType = (byte) 16;
        }
        return retTicket;
    }

    @Override
    public OutContext decoderProcess(Object obj) {
        if (obj == null || !(obj instanceof PkgRspBody)) {
            return null;
        }

        PkgRspBody pkgRsp = (PkgRspBody) obj;
        RspHead rspHead = pkgRsp.head;
        int result = 0;

        //当ResponseHead不为空并且iRet等于0，则返回成功
        if (rspHead != null && rspHead.iRet == 0) {
            // Only a successful response updates the stored GUID.
            DeviceUtils.setGUID(rspHead.guid);
            return new OutContext(result, pkgRsp.body);
        } else {
            // A missing head gives Code_Decoder_PkgRspBody_Error; otherwise its non-zero iRet
            // becomes the result Chain returns. The body is passed along either way.
            result = rspHead != null ? rspHead.iRet : PresenterCode.Code_Decoder_PkgRspBody_Error;
            return new OutContext(result, pkgRsp.body);
        }
    }

    @Override
    public OutContext encoderProcess(int seq, Object obj) {
        if (obj == null) {
            return null;
        }

        // The chain passes the ArrayList built by BusinessBodyInterceptor; any other list type
        // fails this cast.
        ArrayList<ReqBody> reqBodys = (ArrayList<ReqBody>) obj;
        PkgReqBody pkgReqBody = new PkgReqBody();
        pkgReqBody.head = buildRepHead(seq);
        pkgReqBody.body = reqBodys;

        return new OutContext(0, pkgReqBody);
    }

}
