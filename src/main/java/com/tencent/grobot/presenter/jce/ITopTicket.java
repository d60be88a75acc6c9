/*
 * Models a ticket of nine fields (ids, a timestamp, a signature, a token and source codes) as a
 * JCE struct that can also print, compare and copy itself. writeTo and readFrom map the fields to
 * tags 1 to 9 in the same order, and every tag is required on read. display and displaySimple
 * render the same nine fields in that order through JceDisplayer, and equals compares them one by
 * one. Plain getters and setters expose each field.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ITopTicket extends JceStruct implements Cloneable {
    public String appId;
    public int channelId;
    public String itopGamId;
    public String openId;
    public int os;
    public int source;
    public String sig;
    public long timestamp;
    public String token;

    public ITopTicket() {
        this.os = 0;
        this.appId = "";
        this.itopGamId = "";
        this.channelId = 0;
        this.timestamp = 0;
        this.sig = "";
        this.openId = "";
        this.token = "";
        this.source = 0;
    }

    /**
     * Every field is first reset to its default and then overwritten by the matching argument, so
     * the resets have no lasting effect and a null string argument leaves that field null.
     */
    public ITopTicket(int os, String appId, String itopGamId, int channelId, long timestamp, String sig, String openId, String token, int source) {
        this.os = 0;
        this.appId = "";
        this.itopGamId = "";
        this.channelId = 0;
        this.timestamp = 0;
        this.sig = "";
        this.openId = "";
        this.token = "";
        this.source = 0;
        this.os = os;
        this.appId = appId;
        this.itopGamId = itopGamId;
        this.channelId = channelId;
        this.timestamp = timestamp;
        this.sig = sig;
        this.openId = openId;
        this.token = token;
        this.source = source;
    }

    /**
     * className and fullClassName return fixed dotted literals that differ from this Java class's
     * package, so the struct is named by these strings rather than by reflection.
     */
    public String className() {
        return "HttpBase.ITopTicket";
    }

    public String fullClassName() {
        return "com.tencent.grobot.HttpBase.ITopTicket";
    }

    /**
     * timestamp is a long, so tag 5 carries a 64-bit value, while os, channelId and source are
     * written as ints.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.os, 1);
        jceOutputStream.write(this.appId, 2);
        jceOutputStream.write(this.itopGamId, 3);
        jceOutputStream.write(this.channelId, 4);
        jceOutputStream.write(this.timestamp, 5);
        jceOutputStream.write(this.sig, 6);
        jceOutputStream.write(this.openId, 7);
        jceOutputStream.write(this.token, 8);
        jceOutputStream.write(this.source, 9);
    }

    /**
     * Numeric reads pass the field's current value as the default argument, but because each tag
     * is required, a missing tag fails the read instead of falling back to that value.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.os = jceInputStream.read(this.os, 1, true);
        this.appId = jceInputStream.readString(2, true);
        this.itopGamId = jceInputStream.readString(3, true);
        this.channelId = jceInputStream.read(this.channelId, 4, true);
        this.timestamp = jceInputStream.read(this.timestamp, 5, true);
        this.sig = jceInputStream.readString(6, true);
        this.openId = jceInputStream.readString(7, true);
        this.token = jceInputStream.readString(8, true);
        this.source = jceInputStream.read(this.source, 9, true);
    }

    /**
     * Writes each field with its name label, in tag order, through a JceDisplayer built on sb at
     * indent level i.
     */
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.os, "os");
        jceDisplayer.display(this.appId, "appId");
        jceDisplayer.display(this.itopGamId, "itopGamId");
        jceDisplayer.display(this.channelId, "channelId");
        jceDisplayer.display(this.timestamp, "timestamp");
        jceDisplayer.display(this.sig, "sig");
        jceDisplayer.display(this.openId, "openId");
        jceDisplayer.display(this.token, "token");
        jceDisplayer.display(this.source, "source");
    }

    /**
     * Writes only the values, passing true for the first eight fields and false for source, so the
     * final value is flagged as the last one.
     */
    public void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple(this.os, true);
        jceDisplayer.displaySimple(this.appId, true);
        jceDisplayer.displaySimple(this.itopGamId, true);
        jceDisplayer.displaySimple(this.channelId, true);
        jceDisplayer.displaySimple(this.timestamp, true);
        jceDisplayer.displaySimple(this.sig, true);
        jceDisplayer.displaySimple(this.openId, true);
        jceDisplayer.displaySimple(this.token, true);
        jceDisplayer.displaySimple(this.source, false);
    }

    /**
     * Returns false for null; otherwise treats obj as an ITopTicket and returns true only when all
     * nine fields, including sig and token, match under JceUtil.equals.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        ITopTicket iTopTicket = (ITopTicket) obj;
        if (!JceUtil.equals(this.os, iTopTicket.os) || !JceUtil.equals(this.appId, iTopTicket.appId) || !JceUtil.equals(this.itopGamId, iTopTicket.itopGamId) || !JceUtil.equals(this.channelId, iTopTicket.channelId) || !JceUtil.equals(this.timestamp, iTopTicket.timestamp) || !JceUtil.equals(this.sig, iTopTicket.sig) || !JceUtil.equals(this.openId, iTopTicket.openId) || !JceUtil.equals(this.token, iTopTicket.token) || !JceUtil.equals(this.source, iTopTicket.source)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Object.clone makes a field-by-field copy, and since every field is a primitive or an
     * immutable String, the copy shares no mutable state with this ticket.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public int getOs() {
        return this.os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getItopGamId() {
        return this.itopGamId;
    }

    public void setItopGamId(String itopGamId) {
        this.itopGamId = itopGamId;
    }

    public int getChannelId() {
        return this.channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSig() {
        return this.sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public String getOpenId() {
        return this.openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getSource() {
        return this.source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
