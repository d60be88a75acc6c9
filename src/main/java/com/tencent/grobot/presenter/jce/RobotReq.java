/*
 * Describes a question with the asker's account, game and role identifiers, the question text and
 * id, and robot and shortcut type codes, at tags 1 to 16. Tags 1 to 14 are required on read, and
 * tags 15 and 16 are optional.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RobotReq extends JceStruct {

    public String uin = "";

    public String openid = "";

    public String appid = "";

    public String channel = "";

    public String game_id = "";

    /**
     * system_id, plat_id and area_id are ints while partition_id and role_id are strings, so they
     * use different read and write overloads.
     */
    public int system_id = 0;

    public int plat_id = 0;

    public int area_id = 0;

    public String partition_id = "";

    public String role_id = "";

    public String question = "";

    public String question_id = "";

    public int robot_type = 0;

    public int shortcut_type = 0;

    public String acc_type = "";

    public String source = "";

    public RobotReq() {
    }

    /**
     * The sixteen positional parameters map in order to tags 1 through 16, so swapping two strings
     * of the same type compiles but puts the values under the wrong tags.
     */
    public RobotReq(String uin, String openid, String appid, String channel, String game_id, int system_id,
            int plat_id, int area_id, String partition_id, String role_id, String question, String question_id,
            int robot_type, int shortcut_type, String acc_type, String source) {
        this.uin = uin;
        this.openid = openid;
        this.appid = appid;
        this.channel = channel;
        this.game_id = game_id;
        this.system_id = system_id;
        this.plat_id = plat_id;
        this.area_id = area_id;
        this.partition_id = partition_id;
        this.role_id = role_id;
        this.question = question;
        this.question_id = question_id;
        this.robot_type = robot_type;
        this.shortcut_type = shortcut_type;
        this.acc_type = acc_type;
        this.source = source;
    }

    /**
     * Fields are read in ascending tag order, the same order writeTo uses. Tags 1 to 14 are marked
     * required, while acc_type and source may be absent.
     */
    public void readFrom(JceInputStream stream) {
        this.uin = stream.readString(1, true);
        this.openid = stream.readString(2, true);
        this.appid = stream.readString(3, true);
        this.channel = stream.readString(4, true);
        this.game_id = stream.readString(5, true);
        this.system_id = stream.read(this.system_id, 6, true);
        this.plat_id = stream.read(this.plat_id, 7, true);
        this.area_id = stream.read(this.area_id, 8, true);
        this.partition_id = stream.readString(9, true);
        this.role_id = stream.readString(10, true);
        this.question = stream.readString(11, true);
        this.question_id = stream.readString(12, true);
        this.robot_type = stream.read(this.robot_type, 13, true);
        this.shortcut_type = stream.read(this.shortcut_type, 14, true);
        this.acc_type = stream.readString(15, false);
        this.source = stream.readString(16, false);
    }

    /**
     * Tags 1 to 14 are written unconditionally, with no null check on the strings, while acc_type
     * and source are written only when non-null. This split matches which tags readFrom treats as
     * required.
     */
    public void writeTo(JceOutputStream stream) {
        stream.write(this.uin, 1);
        stream.write(this.openid, 2);
        stream.write(this.appid, 3);
        stream.write(this.channel, 4);
        stream.write(this.game_id, 5);
        stream.write(this.system_id, 6);
        stream.write(this.plat_id, 7);
        stream.write(this.area_id, 8);
        stream.write(this.partition_id, 9);
        stream.write(this.role_id, 10);
        stream.write(this.question, 11);
        stream.write(this.question_id, 12);
        stream.write(this.robot_type, 13);
        stream.write(this.shortcut_type, 14);
        String value = this.acc_type;
        if (value != null) {
            stream.write(value, 15);
        }
        value = this.source;
        if (value != null) {
            stream.write(value, 16);
        }
    }
}
