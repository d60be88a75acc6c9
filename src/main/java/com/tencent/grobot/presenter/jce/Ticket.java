/*
 * Pairs a required loginType byte at tag 1 with an optional ticket byte array at tag 2; ReqHead
 * nests this struct at its tag 3.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Ticket extends JceStruct {

    static byte[] cache_ticket = new byte[1];

    public byte loginType = 0;

    public byte[] ticket = null;

    public Ticket() {
    }

    public Ticket(byte loginType, byte[] ticket) {
        this.loginType = loginType;
        this.ticket = ticket;
    }

    public void readFrom(JceInputStream stream) {
        this.loginType = stream.read(this.loginType, 1, true);
        this.ticket = stream.read(cache_ticket, 2, false);
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.loginType, 1);
        // The array is written only when non-null, mirroring the optional read, so a Ticket can
        // carry just its loginType.
        byte[] data = this.ticket;
        if (data != null) {
            stream.write(data, 2);
        }
    }

    static {
        cache_ticket[0] = 0;
    }
}
