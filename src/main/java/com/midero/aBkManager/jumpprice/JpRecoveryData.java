package com.midero.aBkManager.jumpprice;

import com.midero.aBkManager.status.StatusInfo;

import java.util.ArrayList;

/**
 * Jump-price tables sent again by the server after a reconnect: per product group the band
 * bounds and ticks. JpTable.recover replaces its groups with these.
 */
public class JpRecoveryData extends StatusInfo {
    public final ArrayList<Integer> groupIds = new ArrayList<Integer>();
    public final ArrayList<JpInfo> infos = new ArrayList<JpInfo>();

    public void add(int groupId, JpInfo info) {
        groupIds.add(groupId);
        infos.add(info);
    }
}
