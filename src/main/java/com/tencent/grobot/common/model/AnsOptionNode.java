/*
 * Node carrying a list of option items, reported with type code 22; the list starts as null.
 */
package com.tencent.grobot.common.model;

import com.tencent.grobot.presenter.jce.OptionItem;

import java.util.List;

public class AnsOptionNode extends BaseNode {
    public List<OptionItem> optionItems;

    @Override
    public int getType() {
        return 22;
    }
}
