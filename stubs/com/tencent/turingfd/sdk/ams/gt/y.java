// Stand-in for the Turing SDK's ticket result: a code (0 = ticket present) and the ticket.
package com.tencent.turingfd.sdk.ams.gt;

public class y {
    private final int code;
    private final String ticket;

    y(int code, String ticket) {
        this.code = code;
        this.ticket = ticket;
    }

    public int a() {
        return code;
    }

    public String b() {
        return ticket;
    }
}
