/*
 * Static helpers that turn Jce structs into byte arrays and back, setting the same utf-8 server
 * encoding on every stream so strings round-trip. Single structs, lists at tag 0 and copies made
 * by encoding then decoding all share this path. The decoding helpers and the list encoder catch
 * exceptions and return null.
 */
package com.tencent.grobot.presenter.transport;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.List;

public class JceUtils {

    public static final String ServerEncoding = "utf-8";

    //JceStruct编码
    public static byte[] jceObj2Bytes(JceStruct jceObj) {
        if (jceObj == null) {
            return null;
        }

        JceOutputStream oos = new JceOutputStream();
        oos.setServerEncoding(ServerEncoding);
        jceObj.writeTo(oos);
        return oos.toByteArray();
    }

    public static byte[] jceListObj2Bytes(List<? extends JceStruct> jceObj) {
        if (jceObj == null) {
            return null;
        }

        try {
            JceOutputStream oos = new JceOutputStream();
            oos.setServerEncoding(ServerEncoding);
            // The whole list is written as one field at tag 0, the tag bytes2JceList reads back.
            oos.write(jceObj, 0);
            return oos.toByteArray();
        } catch (Exception ex) {
            return null;
        }
    }

    public static <T extends JceStruct> T cloneJceObj(JceStruct jceObj, Class<T> tClass) {
        if (jceObj == null) {
            return null;
        }

        // The copy is made by encoding and then decoding, so only the fields that writeTo and
        // readFrom handle are carried over; tClass needs an accessible no-argument constructor for
        // newInstance.
        byte[] bytes = jceObj2Bytes(jceObj);
        if (bytes == null || bytes.length <= 0) {
            return null;
        }

        try {
            T retObj = tClass.newInstance();
            JceInputStream ois = new JceInputStream(bytes);
            ois.setServerEncoding(ServerEncoding);
            retObj.readFrom(ois);
            return retObj;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    //JceStruct解码
    public static <T extends JceStruct> T bytes2JceObj(byte[] bytes, Class<T> tClass) {
        if (bytes == null) {
            return null;
        }

        try {
            // readFrom fills the fresh instance in place, so tClass should be the struct type that
            // was encoded.
            T retObj = tClass.newInstance();
            JceInputStream ois = new JceInputStream(bytes);
            ois.setServerEncoding(ServerEncoding);
            retObj.readFrom(ois);
            return retObj;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static List<? extends JceStruct> bytes2JceList(byte[] bytes, Class<? extends JceStruct> clazz) {
        if (bytes == null) {
            return null;
        }

        try {
            JceInputStream inputStream = new JceInputStream(bytes);
            inputStream.setServerEncoding(ServerEncoding);
            List<JceStruct> prototype = new ArrayList<JceStruct>();
            // The single prototype element tells the reader which struct type to build for each
            // list entry; tag 0 is read as optional.
            prototype.add(clazz.newInstance());
            return (List<? extends JceStruct>) inputStream.read(prototype, 0, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
