/*
 * Per-request header carried inside PkgReqBody. It holds a required sequence number at tag 1, then
 * an optional guid, Ticket, client IP, encoding type byte, device info and version at tags 2 to 7.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqHead extends JceStruct {

    /**
     * Shared Ticket template passed to the decoder, so it knows that tag 3 holds a Ticket struct.
     */
    static Ticket cache_ticket = new Ticket();

    public int seq = 0;

    public String guid = "";

    public Ticket ticket = null;

    public String clientIp = "";

    public byte encodingType = 0;

    public String deviceInfo = "";

    public String version = "";

    public ReqHead() {
    }

    public ReqHead(int seq, String guid, Ticket ticket, String clientIp, byte encodingType, String deviceInfo,
            String version) {
        this.seq = seq;
        this.guid = guid;
        this.ticket = ticket;
        this.clientIp = clientIp;
        this.encodingType = encodingType;
        this.deviceInfo = deviceInfo;
        this.version = version;
    }

    public void readFrom(JceInputStream stream) {
        this.seq = stream.read(this.seq, 1, true);
        this.guid = stream.readString(2, false);
        this.ticket = (Ticket) stream.read(cache_ticket, 3, false);
        this.clientIp = stream.readString(4, false);
        // encodingType passes its own value as the default, so if tag 5 is absent it keeps
        // whatever the instance already held, which is 0 for a fresh one.
        this.encodingType = stream.read(this.encodingType, 5, false);
        this.deviceInfo = stream.readString(6, false);
        this.version = stream.readString(7, false);
    }

    /**
     * Every object field is checked and skipped when null, while seq and encodingType are
     * primitives and are always written.
     */
    public void writeTo(JceOutputStream stream) {
        stream.write(this.seq, 1);
        String value = this.guid;
        if (value != null) {
            stream.write(value, 2);
        }
        Ticket ticketValue = this.ticket;
        if (ticketValue != null) {
            stream.write(ticketValue, 3);
        }
        value = this.clientIp;
        if (value != null) {
            stream.write(value, 4);
        }
        stream.write(this.encodingType, 5);
        value = this.deviceInfo;
        if (value != null) {
            stream.write(value, 6);
        }
        value = this.version;
        if (value != null) {
            stream.write(value, 7);
        }
    }
}
