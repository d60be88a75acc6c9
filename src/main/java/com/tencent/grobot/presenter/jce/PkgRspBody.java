/*
 * Pairs a RspHead with a list of RspBody entries under tags 1 and 2; both tags are required when
 * decoding and are written unconditionally.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class PkgRspBody extends JceStruct {

    static RspHead cache_head = new RspHead();

    static ArrayList<RspBody> cache_body = new ArrayList<RspBody>();

    public RspHead head = null;

    public ArrayList<RspBody> body = null;

    public PkgRspBody() {
    }

    public PkgRspBody(RspHead head, ArrayList<RspBody> body) {
        this.head = head;
        this.body = body;
    }

    public void readFrom(JceInputStream stream) {
        this.head = (RspHead) stream.read(cache_head, 1, true);
        this.body = (ArrayList) stream.read(cache_body, 2, true);
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.head, 1);
        stream.write(this.body, 2);
    }

    static {
        // Seeds the shared list template with one RspBody, which tells the decoder the element
        // type at tag 2.
        cache_body.add(new RspBody());
    }
}
