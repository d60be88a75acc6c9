/*
 * Describes one question by type, id and display text at tags 1 to 3, all optional on read.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QuestionElement extends JceStruct {

    public String type = "";

    public String question_id = "";

    public String question_display_text = "";

    public QuestionElement() {
    }

    public QuestionElement(String type, String question_id, String question_display_text) {
        this.type = type;
        this.question_id = question_id;
        this.question_display_text = question_display_text;
    }

    public void readFrom(JceInputStream stream) {
        this.type = stream.readString(1, false);
        this.question_id = stream.readString(2, false);
        this.question_display_text = stream.readString(3, false);
    }

    /**
     * Each string is emitted only when non-null, so an element whose fields are all null writes no
     * tagged fields. None of its tags are required, so readFrom can still decode that output.
     */
    public void writeTo(JceOutputStream stream) {
        String value = this.type;
        if (value != null) {
            stream.write(value, 1);
        }
        value = this.question_id;
        if (value != null) {
            stream.write(value, 2);
        }
        value = this.question_display_text;
        if (value != null) {
            stream.write(value, 3);
        }
    }
}
