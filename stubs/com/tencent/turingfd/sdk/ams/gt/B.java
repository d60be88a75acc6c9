// Stand-in for the Turing SDK's user-agreement callback: the host answers whether the user agreed.
package com.tencent.turingfd.sdk.ams.gt;

public interface B {
    boolean userAgreement();
}
