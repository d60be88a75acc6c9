// Stand-in for the Turing SDK's ticket call. The ticket is a SHA-256 over the session's type code,
// app key, package and the device ids asked of the host at this moment; no ticket (code -1) when
// no update ran in this process, none (code -2) when the user agreement is refused.
package com.tencent.turingfd.sdk.ams.gt;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class T {
    public static y a(Context context) {
        U session = U.current;
        if (session == null) {
            return new y(-1, null);
        }
        if (!session.agreement.userAgreement()) {
            return new y(-2, null);
        }
        z ids = session.deviceIds;
        String packageName = (context != null ? context : session.context).getPackageName();
        String input = session.typeCode + "|" + session.appKey + "|" + packageName + "|"
                + ids.a() + "|" + ids.b() + "|" + ids.c() + "|" + ids.d();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder ticket = new StringBuilder();
            for (byte b : digest) {
                ticket.append(String.format("%02x", b));
            }
            return new y(0, ticket.toString());
        } catch (NoSuchAlgorithmException e) {
            return new y(-3, null);
        }
    }
}
