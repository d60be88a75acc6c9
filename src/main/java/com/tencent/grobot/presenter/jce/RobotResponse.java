/*
 * Reply holding an error code string, an error message string and an Answer struct at tags 1 to 3.
 * All three are required when reading and are written without null checks.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RobotResponse extends JceStruct {

    /**
     * Shared Answer template that tells the decoder what struct type to expect at tag 3.
     */
    static Answer cache_result = new Answer();

    public String err_code = "";

    public String err_msg = "";

    public Answer result = null;

    public RobotResponse() {
    }

    public RobotResponse(String err_code, String err_msg, Answer result) {
        this.err_code = err_code;
        this.err_msg = err_msg;
        this.result = result;
    }

    public void readFrom(JceInputStream stream) {
        this.err_code = stream.readString(1, true);
        this.err_msg = stream.readString(2, true);
        this.result = (Answer) stream.read(cache_result, 3, true);
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.err_code, 1);
        stream.write(this.err_msg, 2);
        stream.write(this.result, 3);
    }
}
