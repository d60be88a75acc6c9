/*
 * Packs a ticket of five strings and two int codes, enc and logintype, into JCE tags 1 to 7. Every
 * tag is written unconditionally and required on read. Unlike ITopTicket, timestamp here is a
 * String under tag 4, so the other side must send it as text and not as a number.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class MsdkBackstageTicket extends JceStruct {
    public String accesstoken = "";
    public String appid = "";
    public int enc = 0;
    public int logintype = 0;
    public String openid = "";
    public String sig = "";
    public String timestamp = "";

    public MsdkBackstageTicket() {
    }

    /**
     * Argument order matches tag order, from accesstoken first to logintype last, and not the
     * alphabetical field order.
     */
    public MsdkBackstageTicket(String accesstoken, String appid, String openid, String timestamp, String sig, int enc, int logintype) {
        this.accesstoken = accesstoken;
        this.appid = appid;
        this.openid = openid;
        this.timestamp = timestamp;
        this.sig = sig;
        this.enc = enc;
        this.logintype = logintype;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.accesstoken, 1);
        jceOutputStream.write(this.appid, 2);
        jceOutputStream.write(this.openid, 3);
        jceOutputStream.write(this.timestamp, 4);
        jceOutputStream.write(this.sig, 5);
        jceOutputStream.write(this.enc, 6);
        jceOutputStream.write(this.logintype, 7);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.accesstoken = jceInputStream.readString(1, true);
        this.appid = jceInputStream.readString(2, true);
        this.openid = jceInputStream.readString(3, true);
        this.timestamp = jceInputStream.readString(4, true);
        this.sig = jceInputStream.readString(5, true);
        this.enc = jceInputStream.read(this.enc, 6, true);
        this.logintype = jceInputStream.read(this.logintype, 7, true);
    }
}
