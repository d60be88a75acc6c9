// Stand-in for the JCE runtime (com.qq.taf.jce), which no registry serves: the base of every tagged struct.
// Written from its callers; the wire format is this stand-in's own (see JceOutputStream).
package com.qq.taf.jce;

import java.io.Serializable;

public abstract class JceStruct implements Serializable, Cloneable {
    public abstract void writeTo(JceOutputStream out);

    public abstract void readFrom(JceInputStream in);
}
