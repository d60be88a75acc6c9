/*
 * Holds a uin and skey string pair at tags 1 and 2. Both are required when decoding and are
 * written without null checks, unlike the optional strings in most of the other structs here.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QQTicket extends JceStruct {

    public String uin = "";

    public String skey = "";

    public QQTicket() {
    }

    public QQTicket(String uin, String skey) {
        this.uin = uin;
        this.skey = skey;
    }

    public void readFrom(JceInputStream stream) {
        this.uin = stream.readString(1, true);
        this.skey = stream.readString(2, true);
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.uin, 1);
        stream.write(this.skey, 2);
    }
}
