/*
 * Describes one logged click as a JCE struct: module and click ids under required tags 1 and 2,
 * and content and extension strings under optional tags 3 and 4. writeTo leaves out a string tag
 * when its field is null, which matches the optional reads. LogReq carries a list of these
 * entries.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LogParams extends JceStruct {
    public String content = "";
    public int clickId = 0;
    public String extension = "";
    public int moduleId = 0;

    public LogParams() {
    }

    /**
     * Arguments follow tag order, with moduleId first, which differs from the order in which the
     * fields are declared.
     */
    public LogParams(int moduleId, int clickId, String content, String extension) {
        this.moduleId = moduleId;
        this.clickId = clickId;
        this.content = content;
        this.extension = extension;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.moduleId, 1);
        jceOutputStream.write(this.clickId, 2);
        if (this.content != null) {
            jceOutputStream.write(this.content, 3);
        }
        if (this.extension != null) {
            jceOutputStream.write(this.extension, 4);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.moduleId = jceInputStream.read(this.moduleId, 1, true);
        this.clickId = jceInputStream.read(this.clickId, 2, true);
        this.content = jceInputStream.readString(3, false);
        this.extension = jceInputStream.readString(4, false);
    }
}
