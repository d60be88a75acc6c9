/*
 * Checks JceUtils.jceObj2Bytes and bytes2JceObj as a pair. An AskRes with nested struct lists, a
 * field whose tag needs a second head byte and an unset optional field must come back field by
 * field. Bytes that lack a required field, or are malformed, must decode to null instead of
 * throwing. Decoding runs through the JceInputStream here, so the expected defaults are that
 * decoder's.
 */
package com.tencent.grobot.presenter.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.grobot.presenter.jce.AnswerComponent;
import com.tencent.grobot.presenter.jce.AnswerElement;
import com.tencent.grobot.presenter.jce.AnswerItem;
import com.tencent.grobot.presenter.jce.AskRes;
import com.tencent.grobot.presenter.jce.FilterReq;
import com.tencent.grobot.presenter.jce.FilterRes;
import com.tencent.grobot.presenter.jce.OptionItem;
import com.tencent.grobot.presenter.jce.QuestionElement;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class JceUtilsTest {

    @Test
    public void structsRoundTripWithNestedListsHighTagsAndAbsentOptionalFields() {
        AnswerComponent component = new AnswerComponent();
        component.text = "答案";
        component.element = new AnswerElement();
        component.element.content_type = "video";
        component.question = new ArrayList<>(List.of(new QuestionElement("1", "q-1", "问题")));
        component.time_period = 30;
        component.link_word = "[]"; // tag 25
        component.url = null; // optional and left out
        AnswerItem item = new AnswerItem();
        item.tpl_type = 1;
        item.content = new ArrayList<>(List.of(component));
        AskRes res = new AskRes();
        res.questionId = "q-1";
        res.answerId = "a-1";
        // Adding the same item twice lets the last assertion check that each list element decodes
        // to its own object.
        res.answer = new ArrayList<>(List.of(item, item));
        res.option = new ArrayList<>();
        res.isLikeDisplay = false;
        res.timestamp = 1700000000;

        AskRes back = JceUtils.bytes2JceObj(JceUtils.jceObj2Bytes(res), AskRes.class);

        assertEquals("a-1", back.answerId);
        assertEquals(false, back.isLikeDisplay);
        assertEquals(1700000000, back.timestamp);
        assertEquals(0, back.option.size());
        assertEquals(2, back.answer.size());
        AnswerComponent c = back.answer.get(1).content.get(0);
        assertEquals("答案", c.text);
        // The null url was left out on encoding and comes back as "", the decoder's default for an
        // absent string.
        assertEquals("", c.url);
        assertEquals("video", c.element.content_type);
        assertEquals("问题", c.question.get(0).question_display_text);
        assertEquals(30, c.time_period);
        assertEquals("[]", c.link_word);
        // each decoded element is its own object, not the shared prototype
        assertEquals(false, back.answer.get(0).content.get(0) == back.answer.get(1).content.get(0));
    }

    @Test
    public void missingRequiredFieldOrBadDataDecodesToNull() {
        FilterReq req = new FilterReq();
        req.text = "hello"; // FilterRes also requires msg (tag 2) and dirtyFlag (tag 3)
        // Decoding FilterReq bytes as FilterRes fails on a missing required tag; the null shows
        // that bytes2JceObj turns that failure into null.
        assertNull(JceUtils.bytes2JceObj(JceUtils.jceObj2Bytes(req), FilterRes.class));
        // Malformed bytes must give null the same way.
        assertNull(JceUtils.bytes2JceObj(new byte[] {0x61, 0x7f, 0, 0, 0}, OptionItem.class));
    }
}
