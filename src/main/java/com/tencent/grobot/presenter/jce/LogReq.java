/*
 * Sends a certificate string and a batch of LogParams entries as JCE tags 1 and 2, both required
 * on read.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class LogReq extends JceStruct {
    /**
     * The single default LogParams added in the static block is the prototype against which the
     * list read decodes each entry.
     */
    static ArrayList<LogParams> cache_log = new ArrayList<>();
    public String certificate = "";
    public ArrayList<LogParams> log = null;

    static {
        cache_log.add(new LogParams());
    }

    public LogReq() {
    }

    public LogReq(String certificate, ArrayList<LogParams> log) {
        this.certificate = certificate;
        this.log = log;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.certificate, 1);
        jceOutputStream.write(this.log, 2);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.certificate = jceInputStream.readString(1, true);
        this.log = (ArrayList) jceInputStream.read(cache_log, 2, true);
    }
}
