package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Both fields are optional. A null string is omitted on write, while an empty string is still
 * sent.
 */
public final class RobotHead extends JceStruct {

    public String trace_id = "";

    public String trace_level = "";

    public RobotHead() {
    }

    public RobotHead(String trace_id, String trace_level) {
        this.trace_id = trace_id;
        this.trace_level = trace_level;
    }

    public void readFrom(JceInputStream stream) {
        this.trace_id = stream.readString(1, false);
        this.trace_level = stream.readString(2, false);
    }

    public void writeTo(JceOutputStream stream) {
        String value = this.trace_id;
        if (value != null) {
            stream.write(value, 1);
        }
        value = this.trace_level;
        if (value != null) {
            stream.write(value, 2);
        }
    }
}
