/*
 * Packs a ticket of eight strings into JCE tags 1 to 8: the first five tags are required on read,
 * and enc, algorithm and version under tags 6 to 8 are optional. writeTo leaves out each of those
 * three tags when its field is null, which matches the optional reads in readFrom. enc is a String
 * here, unlike the int enc of MsdkBackstageTicket, so the two ticket types do not share a wire
 * layout for that field.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class MsdkTicket extends JceStruct {
    public String algorithm = "";
    public String appid = "";
    public String enc = "";
    public String msdkEncodeParam = "";
    public String openid = "";
    public String sig = "";
    public String timestamp = "";
    public String version = "";

    public MsdkTicket() {
    }

    /**
     * Parameters follow tag order, with msdkEncodeParam first, and not the order in which the
     * fields are declared.
     */
    public MsdkTicket(String msdkEncodeParam, String timestamp, String sig, String appid, String openid, String enc, String algorithm, String version) {
        this.msdkEncodeParam = msdkEncodeParam;
        this.timestamp = timestamp;
        this.sig = sig;
        this.appid = appid;
        this.openid = openid;
        this.enc = enc;
        this.algorithm = algorithm;
        this.version = version;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.msdkEncodeParam, 1);
        jceOutputStream.write(this.timestamp, 2);
        jceOutputStream.write(this.sig, 3);
        jceOutputStream.write(this.appid, 4);
        jceOutputStream.write(this.openid, 5);
        if (this.enc != null) {
            jceOutputStream.write(this.enc, 6);
        }
        if (this.algorithm != null) {
            jceOutputStream.write(this.algorithm, 7);
        }
        if (this.version != null) {
            jceOutputStream.write(this.version, 8);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.msdkEncodeParam = jceInputStream.readString(1, true);
        this.timestamp = jceInputStream.readString(2, true);
        this.sig = jceInputStream.readString(3, true);
        this.appid = jceInputStream.readString(4, true);
        this.openid = jceInputStream.readString(5, true);
        this.enc = jceInputStream.readString(6, false);
        this.algorithm = jceInputStream.readString(7, false);
        this.version = jceInputStream.readString(8, false);
    }
}
