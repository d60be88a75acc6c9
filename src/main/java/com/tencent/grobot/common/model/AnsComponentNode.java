/*
 * Node of picture-style elements whose reported type code can be changed per instance.
 */
package com.tencent.grobot.common.model;

import java.util.ArrayList;
import java.util.List;

public class AnsComponentNode extends BaseNode {
    /**
     * The value -1 means unset, so getType falls back to 6; setting -1 again restores that
     * default.
     */
    private int nodeType = -1;

    public List<PicStyleElement> nodeItemList;

    public AnsComponentNode() {this.nodeItemList = new ArrayList<>();}

    @Override
    public int getType() {
        return nodeType == -1 ? 6 : nodeType;
    }

    public void setNodeType(int type) {
        nodeType = type;
    }

}
