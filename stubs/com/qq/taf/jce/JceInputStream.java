// Stand-in for the JCE runtime's decoder: reads the tag codec of JceOutputStream. Fields come in ascending tag
// order; unknown tags are skipped; an absent optional field gives the default passed in (null for structs,
// lists and byte arrays, "" for strings); an absent required field or bad data throws a RuntimeException.
// Every struct and list element is decoded into a new instance of the prototype's class.
package com.qq.taf.jce;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class JceInputStream {
    private final ByteBuffer buf;
    private String encoding = "UTF-8";

    public JceInputStream(byte[] data) {
        buf = ByteBuffer.wrap(data);
    }

    public void setServerEncoding(String encoding) {
        this.encoding = encoding;
    }

    /** Moves to the field with this tag and returns its type, or -1 (position at the next field) if absent. */
    private int seek(int tag, boolean required) {
        try {
            while (buf.hasRemaining()) {
                int pos = buf.position();
                int head = buf.get() & 0xff;
                int type = head >> 4;
                int t = head & 15;
                if (t == 15) {
                    t = buf.get() & 0xff;
                }
                if (type == JceOutputStream.STRUCT_END || t > tag) {
                    buf.position(pos);
                    break;
                }
                if (t == tag) {
                    return type;
                }
                skip(type);
            }
        } catch (BufferUnderflowException e) {
            throw new RuntimeException("truncated data", e);
        }
        if (required) {
            throw new RuntimeException("required tag " + tag + " missing");
        }
        return -1;
    }

    private void skip(int type) {
        switch (type) {
            case JceOutputStream.BYTE: buf.get(); break;
            case JceOutputStream.SHORT: buf.getShort(); break;
            case JceOutputStream.INT: case JceOutputStream.FLOAT: buf.getInt(); break;
            case JceOutputStream.LONG: case JceOutputStream.DOUBLE: buf.getLong(); break;
            case JceOutputStream.STRING: case JceOutputStream.BYTES: buf.position(buf.position() + length()); break;
            case JceOutputStream.STRUCT_BEGIN: skipStruct(); break;
            case JceOutputStream.LIST:
                for (int n = length(); n > 0; n--) {
                    int head = buf.get() & 0xff;
                    skip(head >> 4);
                }
                break;
            default: throw new RuntimeException("bad type " + type);
        }
    }

    private void skipStruct() {
        while (true) {
            int head = buf.get() & 0xff;
            if ((head & 15) == 15) {
                buf.get();
            }
            if (head >> 4 == JceOutputStream.STRUCT_END) {
                return;
            }
            skip(head >> 4);
        }
    }

    /**
     * The JCE runtime reads a list's element count as a tagged integer; this stub reads a raw int.
     */
    private int length() {
        int n = buf.getInt();
        if (n < 0 || n > buf.remaining()) {
            throw new RuntimeException("bad length " + n);
        }
        return n;
    }

    /**
     * Reads only the full-width integer heads. The JCE runtime also has a zero-value head with no
     * payload, which this stub neither reads nor writes.
     */
    private long number(int type) {
        switch (type) {
            case JceOutputStream.BYTE: return buf.get();
            case JceOutputStream.SHORT: return buf.getShort();
            case JceOutputStream.INT: return buf.getInt();
            case JceOutputStream.LONG: return buf.getLong();
            default: throw new RuntimeException("type " + type + " is not an integer");
        }
    }

    private double real(int type) {
        if (type == JceOutputStream.FLOAT) return buf.getFloat();
        if (type == JceOutputStream.DOUBLE) return buf.getDouble();
        return number(type);
    }

    public boolean read(boolean d, int tag, boolean required) {
        int type = seek(tag, required);
        return type < 0 ? d : number(type) != 0;
    }

    public byte read(byte d, int tag, boolean required) {
        int type = seek(tag, required);
        return type < 0 ? d : (byte) number(type);
    }

    public short read(short d, int tag, boolean required) {
        int type = seek(tag, required);
        return type < 0 ? d : (short) number(type);
    }

    public int read(int d, int tag, boolean required) {
        int type = seek(tag, required);
        return type < 0 ? d : (int) number(type);
    }

    public long read(long d, int tag, boolean required) {
        int type = seek(tag, required);
        return type < 0 ? d : number(type);
    }

    public float read(float d, int tag, boolean required) {
        int type = seek(tag, required);
        return type < 0 ? d : (float) real(type);
    }

    public double read(double d, int tag, boolean required) {
        int type = seek(tag, required);
        return type < 0 ? d : real(type);
    }

    private byte[] bytes(int type) {
        if (type != JceOutputStream.STRING && type != JceOutputStream.BYTES) {
            throw new RuntimeException("type " + type + " is not a string");
        }
        byte[] b = new byte[length()];
        buf.get(b);
        return b;
    }

    public String readString(int tag, boolean required) {
        int type = seek(tag, required);
        try {
            // An absent optional string gives "" in this stub; the JCE runtime's readString
            // returns null there.
            return type < 0 ? "" : new String(bytes(type), encoding);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public byte[] read(byte[] d, int tag, boolean required) {
        int type = seek(tag, required);
        return type < 0 ? null : bytes(type);
    }

    public JceStruct read(JceStruct proto, int tag, boolean required) {
        int type = seek(tag, required);
        return type < 0 ? null : struct(proto, type);
    }

    private JceStruct struct(JceStruct proto, int type) {
        if (type != JceOutputStream.STRUCT_BEGIN) {
            throw new RuntimeException("type " + type + " is not a struct");
        }
        JceStruct s;
        try {
            s = proto.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        s.readFrom(this);
        skipStruct();
        return s;
    }

    /** Reads a list (element type from the prototype's first element) or any value of the prototype's type. */
    public <T> Object read(T proto, int tag, boolean required) {
        if (proto instanceof JceStruct) return read((JceStruct) proto, tag, required);
        if (proto instanceof byte[]) return read((byte[]) proto, tag, required);
        if (proto instanceof String) return readString(tag, required);
        int type = seek(tag, required);
        if (type < 0) {
            return null;
        }
        return value(proto, type);
    }

    private Object value(Object proto, int type) {
        if (proto instanceof JceStruct) return struct((JceStruct) proto, type);
        if (proto instanceof byte[]) return bytes(type);
        if (proto instanceof String) {
            try {
                return new String(bytes(type), encoding);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        if (proto instanceof Boolean) return number(type) != 0;
        if (proto instanceof Byte) return (byte) number(type);
        if (proto instanceof Short) return (short) number(type);
        if (proto instanceof Integer) return (int) number(type);
        if (proto instanceof Long) return number(type);
        if (proto instanceof Float) return (float) real(type);
        if (proto instanceof Double) return real(type);
        if (proto instanceof List) {
            if (type != JceOutputStream.LIST) {
                throw new RuntimeException("type " + type + " is not a list");
            }
            List<?> protoList = (List<?>) proto;
            int n = length();
            ArrayList<Object> list = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                int head = buf.get() & 0xff;
                list.add(value(protoList.get(0), head >> 4));
            }
            return list;
        }
        throw new RuntimeException("cannot decode " + proto);
    }
}
