// Stand-in for the Turing SDK's device-id callback: the host supplies android id (a), model (b),
// IMSI (c) and IMEI (d).
package com.tencent.turingfd.sdk.ams.gt;

public interface z {
    String a();

    String b();

    String c();

    String d();
}
