/*
 * Carries an answer list, an option list and an int timestamp as JCE tags 1 to 3. Both lists are
 * written without a null check and required on read, while the timestamp falls back to its current
 * value when tag 3 is absent.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class LikesRes extends JceStruct {
    /**
     * Each static cache list holds one default element, added in the static block, that the JCE
     * list read uses as the template for decoding entries.
     */
    static ArrayList<AnswerItem> cache_answer = new ArrayList<>();
    static ArrayList<OptionItem> cache_option;
    public ArrayList<AnswerItem> answer = null;
    public ArrayList<OptionItem> option = null;
    public int timestamp = 0;

    static {
        cache_answer.add(new AnswerItem());
        cache_option = new ArrayList<>();
        cache_option.add(new OptionItem());
    }

    public LikesRes() {
    }

    public LikesRes(ArrayList<AnswerItem> answer, ArrayList<OptionItem> option, int timestamp) {
        this.answer = answer;
        this.option = option;
        this.timestamp = timestamp;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.answer, 1);
        jceOutputStream.write(this.option, 2);
        jceOutputStream.write(this.timestamp, 3);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.answer = (ArrayList) jceInputStream.read(cache_answer, 1, true);
        this.option = (ArrayList) jceInputStream.read(cache_option, 2, true);
        this.timestamp = jceInputStream.read(this.timestamp, 3, false);
    }
}
