package com.midero.aBkManager.tick;

import java.util.HashMap;

/**
 * Tick rules by rule id (quote item 79 names the rule of a symbol). Order entry falls back to
 * rule 6 for listed stocks, which trade on the exchange's tick ladder: 0.01 below 10, 0.05 to
 * 50, 0.1 to 100, 0.5 to 500, 1 to 1000, 5 from 1000. The overseas rules are this project's ids,
 * sent by the local quote server: 15 the Hong Kong ladder, 21 the US one (0.0001 below 1, 0.01 from 1).
 */
public class TickTable {
    public static final int STOCK_RULE = 6;
    public static final int HK_RULE = 15;
    public static final int US_RULE = 21;

    private final HashMap<Integer, TickRule> rules = new HashMap<Integer, TickRule>();

    public TickTable() {
        rules.put(STOCK_RULE, new TickRule(new double[]{0, 10, 50, 100, 500, 1000},
                new double[]{0.01, 0.05, 0.1, 0.5, 1, 5}));
        rules.put(HK_RULE, new TickRule(new double[]{0, 0.25, 0.5, 10, 20, 100, 200, 500, 1000, 2000, 5000},
                new double[]{0.001, 0.005, 0.01, 0.02, 0.05, 0.1, 0.2, 0.5, 1, 2, 5}));
        rules.put(US_RULE, new TickRule(new double[]{0, 1}, new double[]{0.0001, 0.01}));
    }

    public TickRule getRule(int ruleId) {
        return rules.get(ruleId);
    }
}
