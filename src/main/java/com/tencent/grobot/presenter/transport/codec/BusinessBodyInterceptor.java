/*
 * Innermost stage of the Chain. On encode it serializes each business struct into its own ReqBody.
 * On decode it collects each RspBody's business bytes in order and fails on the first body that
 * carries an error code.
 */
package com.tencent.grobot.presenter.transport.codec;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.presenter.PresenterCode;
import com.tencent.grobot.presenter.jce.ReqBody;
import com.tencent.grobot.presenter.jce.RspBody;
import com.tencent.grobot.presenter.transport.JceUtils;
import com.tencent.grobot.presenter.transport.OutContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务Body拦截器：处理business-body的打包与解包
 */
public class BusinessBodyInterceptor implements IInterceptor {
    //body的解码
    @Override
    public OutContext decoderProcess(Object obj) {
        if (obj == null) {
            return null;
        }

        ArrayList<RspBody> rspBodies = (ArrayList<RspBody>) obj;
        int result = 0;
        List<byte[]> datas = new ArrayList<byte[]>();
        // Three bodies with errCodes 0, 5, 0 give result 5 and no data; only the first non-zero
        // code is kept.
        for (RspBody body : rspBodies) {
            //失败就直接返回
            if (body.errCode != 0) {
                result = body.errCode;
                break;
            }

            datas.add(body.businessRspBody);
        }

        if (result == 0) {
            return new OutContext(result, datas);
        } else {
            return new OutContext(result, null);
        }

    }

    //body的编码
    @Override
    public OutContext encoderProcess(int seq, Object obj) {
        if (obj == null) {
            return null;
        }

        int result = 0;
        List<? extends JceStruct> businessBodyObjs = (List<? extends JceStruct>) obj;
        List<ReqBody> reqBodys = new ArrayList<ReqBody>();
        for (JceStruct businessBodyObj : businessBodyObjs) {
            ReqBody reqBody = new ReqBody();
            reqBody.businessReqBody = JceUtils.jceObj2Bytes(businessBodyObj);
            // A body that cannot be serialized sets the error code and stops the loop; the partial
            // list is still returned, but Chain stops on the non-zero result.
            if (reqBody.businessReqBody == null) {
                result = PresenterCode.Code_Encoder_Body_Error;
                break;
            }

            reqBodys.add(reqBody);
        }

        return new OutContext(result, reqBodys);
    }

}
