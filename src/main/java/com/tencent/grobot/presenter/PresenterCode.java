/*
 * Integer result codes shared by the presenter layer. Zero means success, and failures are
 * negative and grouped by hundreds by stage: encoder (-10x), decoder (-20x) and engine (-30x).
 */
package com.tencent.grobot.presenter;

public interface PresenterCode {

    int Code_OK = 0;
    int Code_Presenter_Error = -100;
    int Code_Encoder_Body_Error = -101;
    int Code_Encoder_PkgReqBody_Error = -102;
    int Code_Encoder_PkgReq_Error = -103;
    int Code_Encoder_Http_Error = -104;
    int Code_Decoder_Body_Error = -201;
    int Code_Decoder_PkgRspBody_Error = -202;
    int Code_Decoder_PkgRsp_Error = -203;
    int Code_Decoder_Http_Error = -204;
    int Code_Engine_Request_Error = -300;
    int Code_Engine_Init_Error = -301;
    int Code_Engine_Ask_Error = -302;
    int Code_Engine_Filter_Error = -303;
    int Code_Engine_Gift_Error = -304;
    int Code_Engine_Filter_Sensitive = -310;

    /**
     * Logic_OK has the same value 0 as Code_OK. Code_Certificate_Invalid is positive, so it lies
     * outside every negative range above.
     */
    int Logic_OK = 0;
    int Code_Certificate_Invalid = 200001;
}
