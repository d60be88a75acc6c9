/*
 * Chat list node carrying flow rows, each a list of strings, plus descriptive fields; it always
 * reports type code 5.
 */
package com.tencent.grobot.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnsFlowNode extends BaseNode {
    public String name, history, flowListAction, appIndex;
    public int timePeriod;
    public boolean isErrorMsg = false;
    public List<FlowElement> flowList;
    public float[] weights;

    public AnsFlowNode() {
        // flowList starts empty so callers can append rows without a null check.
        flowList = new ArrayList<>();
    }

    @Override
    public int getType() {
        return 5;
    }

    public static class FlowElement implements Serializable {
        public List<String> itemList;
    }
}
