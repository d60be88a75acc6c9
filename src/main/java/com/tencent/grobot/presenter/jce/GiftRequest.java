/*
 * Encodes a gift request of eleven string fields as a JCE struct, each field under its own tag
 * from 1 to 11. writeTo and readFrom must keep the same tag-to-field mapping. readFrom treats
 * every tag as required, so input that lacks any field fails to decode rather than leaving a
 * default. Each field starts as an empty string except areaId, which starts as "0".
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GiftRequest extends JceStruct {
    public String accType = "";
    public String amsId = "";
    public String areaId = "0";
    public String certificate = "";
    public String gameCode = "";
    public String groupId = "";
    public String openId = "";
    public String partitionId = "";
    public String platId = "";
    public String roleId = "";
    public String source = "";

    public GiftRequest() {
    }

    /**
     * Parameters follow tag order (amsId is tag 1, gameCode tag 11), not the alphabetical order in
     * which the fields are declared.
     */
    public GiftRequest(String amsId, String groupId, String openId, String source, String certificate, String accType, String platId, String areaId, String partitionId, String roleId, String gameCode) {
        this.amsId = amsId;
        this.groupId = groupId;
        this.openId = openId;
        this.source = source;
        this.certificate = certificate;
        this.accType = accType;
        this.platId = platId;
        this.areaId = areaId;
        this.partitionId = partitionId;
        this.roleId = roleId;
        this.gameCode = gameCode;
    }

    /**
     * Tags go out in ascending order from 1 to 11, the same order readFrom consumes them.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.amsId, 1);
        jceOutputStream.write(this.groupId, 2);
        jceOutputStream.write(this.openId, 3);
        jceOutputStream.write(this.source, 4);
        jceOutputStream.write(this.certificate, 5);
        jceOutputStream.write(this.accType, 6);
        jceOutputStream.write(this.platId, 7);
        jceOutputStream.write(this.areaId, 8);
        jceOutputStream.write(this.partitionId, 9);
        jceOutputStream.write(this.roleId, 10);
        jceOutputStream.write(this.gameCode, 11);
    }

    /**
     * Each field is replaced by the decoded string, so after a successful read none of the initial
     * defaults remain.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.amsId = jceInputStream.readString(1, true);
        this.groupId = jceInputStream.readString(2, true);
        this.openId = jceInputStream.readString(3, true);
        this.source = jceInputStream.readString(4, true);
        this.certificate = jceInputStream.readString(5, true);
        this.accType = jceInputStream.readString(6, true);
        this.platId = jceInputStream.readString(7, true);
        this.areaId = jceInputStream.readString(8, true);
        this.partitionId = jceInputStream.readString(9, true);
        this.roleId = jceInputStream.readString(10, true);
        this.gameCode = jceInputStream.readString(11, true);
    }
}
