/*
 * Encodes an initialization request as a JCE struct of ten fields under tags 1 to 10. readFrom
 * requires tags 1 to 4, 6 and 7, but treats areaId (5), regionId (8), flag (9) and question (10)
 * as optional, so these may be absent from incoming data. writeTo always writes every numeric
 * field and leaves out question only when it is null.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class InitReq extends JceStruct {
    public int areaId = 0;
    public byte flag = 0;
    public String gameId = "";
    public String partitionId = "";
    public int platId = 0;
    public String question = "";
    /**
     * Starts at 1 rather than 0; because readFrom passes the current value as the fallback for
     * optional tag 8, a freshly built InitReq that decodes data without tag 8 keeps regionId 1.
     */
    public int regionId = 1;
    public String roleId = "";
    public String source = "";
    public int systemId = 0;

    public InitReq() {
    }

    public InitReq(String gameId, String source, int systemId, int platId, int areaId, String partitionId, String roleId, int regionId, byte flag, String question) {
        this.gameId = gameId;
        this.source = source;
        this.systemId = systemId;
        this.platId = platId;
        this.areaId = areaId;
        this.partitionId = partitionId;
        this.roleId = roleId;
        this.regionId = regionId;
        this.flag = flag;
        this.question = question;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.gameId, 1);
        jceOutputStream.write(this.source, 2);
        jceOutputStream.write(this.systemId, 3);
        jceOutputStream.write(this.platId, 4);
        jceOutputStream.write(this.areaId, 5);
        jceOutputStream.write(this.partitionId, 6);
        jceOutputStream.write(this.roleId, 7);
        jceOutputStream.write(this.regionId, 8);
        jceOutputStream.write(this.flag, 9);
        // Leaving out tag 10 for a null question is matched by readFrom, which reads that tag as
        // optional.
        if (this.question != null) {
            jceOutputStream.write(this.question, 10);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.gameId = jceInputStream.readString(1, true);
        this.source = jceInputStream.readString(2, true);
        this.systemId = jceInputStream.read(this.systemId, 3, true);
        this.platId = jceInputStream.read(this.platId, 4, true);
        this.areaId = jceInputStream.read(this.areaId, 5, false);
        this.partitionId = jceInputStream.readString(6, true);
        this.roleId = jceInputStream.readString(7, true);
        this.regionId = jceInputStream.read(this.regionId, 8, false);
        this.flag = jceInputStream.read(this.flag, 9, false);
        this.question = jceInputStream.readString(10, false);
    }
}
