// Stand-in for the Turing SDK's permission-list callback: the permissions the host lets it use.
package com.tencent.turingfd.sdk.ams.gt;

import java.util.List;

public interface A {
    List<String> a();
}
