/*
 * Carries a text-filter result as a JCE struct: the text, a message and a float flag. writeTo
 * encodes them under tags 1 to 3, and readFrom decodes the same tags, treating each one as
 * required.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FilterRes extends JceStruct {

    public float dirtyFlag;
    public String msg;
    public String text;

    public FilterRes() {
        this.text = "";
        this.msg = "";
        this.dirtyFlag = 0.0f;
    }

    /**
     * The empty-string and zero defaults set first are replaced by the arguments, so a null text
     * or msg stays null.
     */
    public FilterRes(String text, String msg, float dirtyFlag) {
        this.text = "";
        this.msg = "";
        this.dirtyFlag = 0.0f;
        this.text = text;
        this.msg = msg;
        this.dirtyFlag = dirtyFlag;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.text, 1);
        jceOutputStream.write(this.msg, 2);
        jceOutputStream.write(this.dirtyFlag, 3);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.text = jceInputStream.readString(1, true);
        this.msg = jceInputStream.readString(2, true);
        this.dirtyFlag = jceInputStream.read(this.dirtyFlag, 3, true);
    }
}
