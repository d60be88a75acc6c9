// Stand-in for MSDK's WeChat QR-code login screen: a QR code that the WeChat app on another device
// scans, with the scan status coming from WeChat's server, which is outside this shell. It logs
// the code's parameters; no scan ever completes here.
package com.tencent.gcloud.msdk.qrcode;

import android.util.Log;

public class QRLogin {
    private final String mSeqID;

    private QRLogin(String seqID) {
        mSeqID = seqID;
    }

    public static QRLogin getInstance(String seqID) {
        return new QRLogin(seqID);
    }

    public void showQRCode(String random, String timestamp, String sig, String extendInfo) {
        Log.d("MSDK", "[ " + mSeqID + " ] WeChat QR code random=" + random + "&timestamp=" + timestamp + "&sig=" + sig + "&ext=" + extendInfo);
    }
}
