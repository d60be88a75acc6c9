/*
 * Pairs a ReqHead with a list of ReqBody entries under tags 1 and 2; both tags are required when
 * decoding and are written without a null check.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class PkgReqBody extends JceStruct {

    static ReqHead cache_head = new ReqHead();

    static ArrayList<ReqBody> cache_body = new ArrayList<ReqBody>();

    public ReqHead head = null;

    public ArrayList<ReqBody> body = null;

    public PkgReqBody() {
    }

    public PkgReqBody(ReqHead head, ArrayList<ReqBody> body) {
        this.head = head;
        this.body = body;
    }

    public void readFrom(JceInputStream stream) {
        this.head = (ReqHead) stream.read(cache_head, 1, true);
        this.body = (ArrayList) stream.read(cache_body, 2, true);
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.head, 1);
        stream.write(this.body, 2);
    }

    static {
        // The single sample element tells the decoder that tag 2 holds ReqBody structs, and the
        // list is a template shared by every instance.
        cache_body.add(new ReqBody());
    }
}
