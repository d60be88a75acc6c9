/*
 * Defines a fixed set of card template types, each pairing a numeric code with a name, much like
 * an enum. The static block builds all seven constants, and each constructor call stores its
 * instance in the shared values array at its index. convert(int) and convert(String) then search
 * that array in order and return the matching constant or null.
 */
package com.tencent.grobot.presenter.jce;

import java.io.Serializable;

public final class TplType
    implements Serializable
{

    public static final int _Container = 6;
    public static final int _HotQuestion = 7;
    public static final int _Image = 2;
    public static final int _Text = 1;
    public static final int _Tip = 4;
    public static final int _Tool = 5;
    public static final int _Video = 3;
    public static final TplType Container;
    public static final com.tencent.grobot.presenter.jce.TplType HotQuestion;
    public static final com.tencent.grobot.presenter.jce.TplType Image;
    public static final com.tencent.grobot.presenter.jce.TplType Text;
    public static final com.tencent.grobot.presenter.jce.TplType Tip;
    public static final com.tencent.grobot.presenter.jce.TplType Tool;
    public static final com.tencent.grobot.presenter.jce.TplType Video;
    /**
     * Declared above the static block so it is already allocated when the constructors store into
     * it; moving it below the block would leave it null during construction.
     */
    private static TplType values[] = new TplType[7];
    private String name;
    private int value;

    /**
     * 卡片类型
     */

    static 
    {
        Text = new TplType(0, 1, "Text");
        Image = new TplType(1, 2, "Image");
        Video = new TplType(2, 3, "Video");
        Tip = new TplType(3, 4, "Tip");
        Tool = new TplType(4, 5, "Tool");
        Container = new TplType(5, 6, "Container");
        HotQuestion = new TplType(6, 7, "HotQuestion");
    }

    private TplType(int index, int typeValue, String typeName)
    {
        name = new String();
        name = typeName;
        value = typeValue;
        values[index] = this;
    }

    public static TplType convert(int typeValue)
    {
        // Linear scan by code: convert(3) returns Video, while a code with no constant, such as 0,
        // returns null.
        int idx = 0;
        do
        {
            if(idx >= values.length)
                return null;
            if(values[idx].value() == typeValue)
                return values[idx];
            idx++;
        } while(true);
    }

    public static TplType convert(String typeName)
    {
        int idx = 0;
        do
        {
            if(idx >= values.length)
                return null;
            // The match is exact and case-sensitive; a null typeName never matches and yields
            // null.
            if(values[idx].toString().equals(typeName))
                return values[idx];
            idx++;
        } while(true);
    }

    public String toString()
    {
        return name;
    }

    public int value()
    {
        return value;
    }
}
