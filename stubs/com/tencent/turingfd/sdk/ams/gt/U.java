// Stand-in for the Turing SDK's session and its builder. The update (a()) makes this session the
// process's current one; T.a reads the ticket from it. No network.
package com.tencent.turingfd.sdk.ams.gt;

import android.content.Context;

public class U {
    static volatile U current;

    final Context context;
    final B agreement;
    String appKey;
    int typeCode;
    z deviceIds;
    A permissions;

    private U(Context context, B agreement) {
        this.context = context;
        this.agreement = agreement;
    }

    public static a_2 a(Context context, B agreement) {
        return new a_2(new U(context, agreement));
    }

    public void a() {
        current = this;
    }

    public static final class a_2 {
        private final U session;

        a_2(U session) {
            this.session = session;
        }

        public a_2 a(String appKey) {
            session.appKey = appKey;
            return this;
        }

        public a_2 a(int typeCode) {
            session.typeCode = typeCode;
            return this;
        }

        public a_2 a(z deviceIds) {
            session.deviceIds = deviceIds;
            return this;
        }

        public a_2 a(A permissions) {
            session.permissions = permissions;
            return this;
        }

        public U a() {
            return session;
        }
    }
}
