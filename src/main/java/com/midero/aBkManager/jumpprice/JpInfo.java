package com.midero.aBkManager.jumpprice;

import com.midero.aBkManager.tick.TickRule;

/** Jump (tick) prices of one product group. */
public class JpInfo extends TickRule {
    public JpInfo(double[] bounds, double[] ticks) {
        super(bounds, ticks);
    }
}
