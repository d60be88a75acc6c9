/*
 * Response listing AssocQuestion entries for a gameId and openId. All three tags are optional when
 * reading, and writeTo omits the string and the list when they are null.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class QueryHotQuestionRes extends JceStruct {

    /**
     * Shared template whose single AssocQuestion element, added in the static block, tells the
     * decoder what type the list at tag 2 holds.
     */
    static ArrayList<AssocQuestion> cache_questionList = new ArrayList<AssocQuestion>();

    public int gameId = 0;

    public String openId = "";

    public ArrayList<AssocQuestion> questionList = null;

    public QueryHotQuestionRes() {
    }

    public QueryHotQuestionRes(int gameId, String openId, ArrayList<AssocQuestion> questionList) {
        this.gameId = gameId;
        this.openId = openId;
        this.questionList = questionList;
    }

    public void readFrom(JceInputStream stream) {
        // gameId passes its current value as the read default, so it stays 0 on a fresh instance
        // when tag 0 is absent.
        this.gameId = stream.read(this.gameId, 0, false);
        this.openId = stream.readString(1, false);
        this.questionList = (ArrayList) stream.read(cache_questionList, 2, false);
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.gameId, 0);
        String value = this.openId;
        if (value != null) {
            stream.write(value, 1);
        }
        ArrayList<AssocQuestion> list = this.questionList;
        if (list != null) {
            stream.write(list, 2);
        }
    }

    static {
        cache_questionList.add(new AssocQuestion());
    }
}
