/*
 * Wraps one result string under required JCE tag 1, written and read in the same slot; a new
 * instance starts with an empty string.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LogRes extends JceStruct {
    public String ret = "";

    public LogRes() {
    }

    public LogRes(String ret) {
        this.ret = ret;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ret, 1);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.ret = jceInputStream.readString(1, true);
    }
}
