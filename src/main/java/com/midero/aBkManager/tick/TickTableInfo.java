package com.midero.aBkManager.tick;

/** Notice that the tick table of a market was replaced. */
public class TickTableInfo {
    public int market;
    public TickRule rule;

    public TickTableInfo(int market, TickRule rule) {
        this.market = market;
        this.rule = rule;
    }
}
