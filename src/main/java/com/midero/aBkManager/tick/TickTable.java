package com.midero.aBkManager.tick;

import java.util.HashMap;

/**
 * Tick rules by market. Listed stocks and ETFs trade on the exchange's tick ladder
 * (0.01 below 10, 0.05 to 50, 0.1 to 100, 0.5 to 500, 1 to 1000, 5 from 1000); ETFs use
 * 0.01 below 50 and 0.05 above.
 */
public class TickTable {
    public static final int MARKET_STOCK = 1;
    public static final int MARKET_ETF = 2;

    private final HashMap<Integer, TickRule> rules = new HashMap<Integer, TickRule>();

    public TickTable() {
        rules.put(MARKET_STOCK, new TickRule(new double[]{0, 10, 50, 100, 500, 1000},
                new double[]{0.01, 0.05, 0.1, 0.5, 1, 5}));
        rules.put(MARKET_ETF, new TickRule(new double[]{0, 50}, new double[]{0.01, 0.05}));
    }

    public TickRule getRule(int market) {
        return rules.get(market);
    }

    public void setRule(int market, TickRule rule) {
        rules.put(market, rule);
    }
}
