/*
 * Gift node whose identifiers come from the first element of gifList and whose status round-trips
 * through the extra string: getExtra writes it as a decimal and parseExtra reads it back through
 * DataConvert. Its timestamp stays -1 until initGiftParam stamps the current time.
 */
package com.tencent.grobot.common.model;

import com.tencent.grobot.common.DataConvert;

import java.util.ArrayList;
import java.util.List;

public class AnsGiftNode extends BaseNode {
    public long timestamp;
    public int status;
    public String imageUrl;
    public List<PicStyleElement> gifList;

    public AnsGiftNode() {
        timestamp = -1L;
        status = 0;
        imageUrl = "";
        gifList = new ArrayList<>();
    }

    public void initGiftParam() {
        // Stored in whole seconds, so 1500 ms becomes 1 and getTimestamp returns seconds rather
        // than milliseconds.
        timestamp = System.currentTimeMillis() / 1000;
    }

    public String getAmsId() {
        String amsId = "";
        // A null or empty list, or a null first element, yields the empty string; only index 0 is
        // consulted.
        if (gifList != null && gifList.size() > 0) {
            PicStyleElement pse = gifList.get(0);
            if (pse != null) {
                amsId = pse.amsId;
            }
        }
        return amsId;
    }

    public String getGroupId() {
        String groupId = "";
        if (gifList != null && gifList.size() > 0) {
            PicStyleElement pse = gifList.get(0);
            if (pse != null) {
                groupId = pse.groupId;
            }
        }
        return groupId;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public void parseExtra(String extra) {
        status = DataConvert.stringToInt(extra);
    }

    @Override
    public String getExtra() {
        return String.valueOf(status);
    }
}
