/*
 * Serializable Jce struct holding an openid and a token, written and read as string tags 1 and 2
 * in that order.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WXTicket extends JceStruct
{

    public String openid;
    public String token;


    public WXTicket()
    {
        /**
         *  用户openid
         */

        openid = "";
        /**
         * 凭证
         */

        token = "";
    }

    public WXTicket(String openid, String token)
    {
        this.openid = "";
        this.token = "";
        // The empty defaults are overwritten, so null arguments leave the fields null.
        this.openid = openid;
        this.token = token;
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        // Both tags are read as required.
        openid = jceinputstream.readString(1, true);
        token = jceinputstream.readString(2, true);
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(openid, 1);
        jceoutputstream.write(token, 2);
    }
}
