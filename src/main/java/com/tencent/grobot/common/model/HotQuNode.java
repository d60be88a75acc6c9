/*
 * Node grouping hot questions into titled sections, each HotQuElement pairing a title with its
 * question elements; it reports type code 7.
 */
package com.tencent.grobot.common.model;

import com.tencent.grobot.presenter.jce.QuestionElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotQuNode extends BaseNode {
    public List<HotQuElement> hotQuItems;

    public HotQuNode() {
        hotQuItems = new ArrayList<HotQuElement>();
    }

    @Override
    public int getType() {
        return 7;
    }

    public static class HotQuElement implements Serializable {
        public String title;
        /**
         * Unlike hotQuItems, contentList is not initialised and stays null until assigned.
         */
        public List<QuestionElement> contentList;
        public HotQuElement() {}
    }
}
