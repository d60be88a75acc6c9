/*
 * Represents one option, with an id, a text and a type byte, as a JCE struct; it is the element
 * type of the option lists in InitRes and LikesRes. All three tags are optional on read. writeTo
 * leaves out the id or text tag when that field is null, but always writes the type byte.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.io.Serializable;

public final class OptionItem extends JceStruct implements Serializable {
    public byte option_type;
    public String option_id;
    public String option_text;

    /**
     * This no-arg constructor builds the prototype element that InitRes and LikesRes keep in their
     * static cache lists.
     */
    public OptionItem() {
        this.option_id = "";
        this.option_text = "";
        this.option_type = 0;
    }

    public OptionItem(String option_id, String option_text, byte option_type) {
        this.option_id = "";
        this.option_text = "";
        this.option_type = 0;
        this.option_id = option_id;
        this.option_text = option_text;
        this.option_type = option_type;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.option_id != null) {
            jceOutputStream.write(this.option_id, 1);
        }
        if (this.option_text != null) {
            jceOutputStream.write(this.option_text, 2);
        }
        jceOutputStream.write(this.option_type, 3);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.option_id = jceInputStream.readString(1, false);
        this.option_text = jceInputStream.readString(2, false);
        // option_type passes its current value as the fallback, so a freshly built item decoded
        // without tag 3 keeps 0.
        this.option_type = jceInputStream.read(this.option_type, 3, false);
    }
}
