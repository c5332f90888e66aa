package com.midero.aBkManager.tick;

import java.util.HashMap;

/**
 * Tick rules by rule id (quote item 79 names the rule of a symbol). Order entry falls back to
 * rule 6 for listed stocks, which trade on the exchange's tick ladder: 0.01 below 10, 0.05 to
 * 50, 0.1 to 100, 0.5 to 500, 1 to 1000, 5 from 1000.
 */
public class TickTable {
    public static final int STOCK_RULE = 6;

    private final HashMap<Integer, TickRule> rules = new HashMap<Integer, TickRule>();

    public TickTable() {
        rules.put(STOCK_RULE, new TickRule(new double[]{0, 10, 50, 100, 500, 1000},
                new double[]{0.01, 0.05, 0.1, 0.5, 1, 5}));
    }

    public TickRule getRule(int ruleId) {
        return rules.get(ruleId);
    }
}
