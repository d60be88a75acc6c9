// Stand-in for the JCE runtime's debug printer: writes fields as text into a StringBuilder, indented by level.
package com.qq.taf.jce;

public class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    private JceDisplayer field(Object v, String name) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        if (name != null) {
            sb.append(name).append(": ");
        }
        sb.append(v).append('\n');
        return this;
    }

    public JceDisplayer display(int v, String name) {
        return field(v, name);
    }

    public JceDisplayer display(long v, String name) {
        return field(v, name);
    }

    public JceDisplayer display(String v, String name) {
        return field(v, name);
    }

    private JceDisplayer simple(Object v, boolean tail) {
        sb.append(v);
        if (tail) {
            sb.append('|');
        }
        return this;
    }

    public JceDisplayer displaySimple(int v, boolean tail) {
        return simple(v, tail);
    }

    public JceDisplayer displaySimple(long v, boolean tail) {
        return simple(v, tail);
    }

    public JceDisplayer displaySimple(String v, boolean tail) {
        return simple(v, tail);
    }
}
