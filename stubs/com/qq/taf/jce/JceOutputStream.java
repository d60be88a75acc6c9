// Stand-in for the JCE runtime's encoder: a tag codec written from its callers. Each field is a head
// (type in the high 4 bits, tag in the low 4 bits, tag >= 15 in a following byte) and its value:
// numbers big-endian, strings and byte arrays with an int length, structs closed by STRUCT_END,
// lists as an int count of elements written under tag 0.
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collection;

public class JceOutputStream {
    static final int BYTE = 0, SHORT = 1, INT = 2, LONG = 3, FLOAT = 4, DOUBLE = 5, STRING = 6, BYTES = 7,
            STRUCT_BEGIN = 8, STRUCT_END = 9, LIST = 10;

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private String encoding = "UTF-8";

    public void setServerEncoding(String encoding) {
        this.encoding = encoding;
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    /**
     * This order is the reverse of the JCE runtime's head, which puts the tag in the high four
     * bits and the type in the low four.
     */
    private void head(int type, int tag) throws IOException {
        if (tag < 15) {
            out.writeByte((type << 4) | tag);
        } else {
            out.writeByte((type << 4) | 15);
            out.writeByte(tag);
        }
    }

    public void write(boolean v, int tag) {
        write((byte) (v ? 1 : 0), tag);
    }

    public void write(byte v, int tag) {
        try {
            head(BYTE, tag);
            out.writeByte(v);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void write(short v, int tag) {
        try {
            head(SHORT, tag);
            out.writeShort(v);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Always writes four bytes here. The JCE runtime writes a value that fits into a byte or short
     * at that width, and writes zero as a head alone.
     */
    public void write(int v, int tag) {
        try {
            head(INT, tag);
            out.writeInt(v);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void write(long v, int tag) {
        try {
            head(LONG, tag);
            out.writeLong(v);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void write(float v, int tag) {
        try {
            head(FLOAT, tag);
            out.writeFloat(v);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void write(double v, int tag) {
        try {
            head(DOUBLE, tag);
            out.writeDouble(v);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void write(String v, int tag) {
        try {
            write(v == null ? new byte[0] : v.getBytes(encoding), tag, STRING);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public void write(byte[] v, int tag) {
        write(v == null ? new byte[0] : v, tag, BYTES);
    }

    private void write(byte[] v, int tag, int type) {
        try {
            head(type, tag);
            // A raw four-byte length here; the JCE runtime gives strings under 256 bytes a
            // one-byte length.
            out.writeInt(v.length);
            out.write(v);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void write(JceStruct v, int tag) {
        try {
            head(STRUCT_BEGIN, tag);
            v.writeTo(this);
            head(STRUCT_END, 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public <T> void write(Collection<T> v, int tag) {
        try {
            head(LIST, tag);
            out.writeInt(v == null ? 0 : v.size());
            if (v != null) {
                for (T e : v) {
                    write(e, 0);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void write(Object v, int tag) {
        if (v instanceof Boolean) write(((Boolean) v).booleanValue(), tag);
        else if (v instanceof Byte) write(((Byte) v).byteValue(), tag);
        else if (v instanceof Short) write(((Short) v).shortValue(), tag);
        else if (v instanceof Integer) write(((Integer) v).intValue(), tag);
        else if (v instanceof Long) write(((Long) v).longValue(), tag);
        else if (v instanceof Float) write(((Float) v).floatValue(), tag);
        else if (v instanceof Double) write(((Double) v).doubleValue(), tag);
        else if (v instanceof String) write((String) v, tag);
        else if (v instanceof byte[]) write((byte[]) v, tag);
        else if (v instanceof JceStruct) write((JceStruct) v, tag);
        else if (v instanceof Collection) write((Collection<?>) v, tag);
        else throw new IllegalArgumentException("cannot encode " + v);
    }
}
