package com.midero.aBkManager.jumpprice;

import java.util.HashMap;

/** Jump-price tables by product group id. */
public class JpTable {
    private final HashMap<Integer, JpInfo> groups = new HashMap<Integer, JpInfo>();

    public JpInfo getJpInfo(int groupId) {
        return groups.get(groupId);
    }

    /** Replaces every group named in the recovery data; groups not named stay. */
    public void recover(JpRecoveryData data) {
        for (int i = 0; i < data.groupIds.size(); i++) {
            groups.put(data.groupIds.get(i), data.infos.get(i));
        }
    }
}
