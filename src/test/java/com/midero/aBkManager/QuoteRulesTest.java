/*
 * Checks the ladders that order entry steps prices along: the stock tick rule from the feed
 * cache's tick table, a numbered price-step table filled by hand, and jump-price groups loaded
 * through recovery. Each test builds its own FeedCache, so no table content carries over from one
 * test to another.
 */
package com.midero.aBkManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.midero.aBkManager.feed.FeedCache;
import com.midero.aBkManager.jumpprice.JpInfo;
import com.midero.aBkManager.jumpprice.JpRecoveryData;
import com.midero.aBkManager.price.PriceStep;
import com.midero.aBkManager.tick.TickRule;
import com.midero.aBkManager.tick.TickTable;

import org.junit.Test;

/** Tick sizes, price steps and jump prices that order entry steps prices with. */
public class QuoteRulesTest {

    @Test
    public void stockTickLadderUsesFinerTickBelowEachBoundary() {
        // The up tick at a price comes from the band that price opens, while the down tick at a
        // band's lower bound comes from the finer band below it, so 10 goes up by 0.05 but down by
        // 0.01, and 500 goes up by 1 but down by 0.5.
        TickRule stock = new FeedCache().getTickTable().getRule(TickTable.STOCK_RULE);
        assertEquals(0.01, stock.getUpTick(9.99), 1e-9);
        assertEquals(0.05, stock.getUpTick(10), 1e-9);
        assertEquals(0.01, stock.getDownTick(10), 1e-9);
        assertEquals(0.05, stock.getDownTick(10.05), 1e-9);
        assertEquals(0.1, stock.getUpTick(50), 1e-9);
        assertEquals(0.5, stock.getUpTick(100), 1e-9);
        assertEquals(0.5, stock.getDownTick(500), 1e-9);
        assertEquals(1, stock.getUpTick(500), 1e-9);
        assertEquals(1, stock.getDownTick(1000), 1e-9);
        assertEquals(5, stock.getUpTick(1000), 1e-9);
        // float noise around a boundary does not move the price into the next band
        assertEquals(0.05, stock.getUpTick(9.9999999), 1e-9);
    }

    @Test
    public void ruleIdsWithoutATableHaveNoRule() {
        TickTable table = new FeedCache().getTickTable();
        // Rule ids with no table behind them give null, not a default rule, so callers must check
        // before stepping a price.
        assertNull(table.getRule(9));
        assertNull(table.getRule(0));
    }

    @Test
    public void priceStepTableByNumber() {
        FeedCache cache = new FeedCache();
        // Bounds {0, 50, 500} pair with steps {0.1, 0.5, 5}: at 50 the increment uses 50's own
        // band (0.5) and the decrement the band below (0.1); 600 lies past the last bound, so it
        // steps by 5.
        cache.getPriceTable().put(3, new PriceStep(new double[]{0, 50, 500}, new double[]{0.1, 0.5, 5}));
        PriceStep step = cache.getPriceTable().getStep(3);
        assertEquals(0.5, step.increment(50), 1e-9);
        assertEquals(0.1, step.decrement(50), 1e-9);
        assertEquals(5, step.increment(600), 1e-9);
        assertNull(cache.getPriceTable().getStep(4));
    }

    @Test
    public void jumpPriceRecoveryReplacesNamedGroupsOnly() {
        FeedCache cache = new FeedCache();
        JpRecoveryData first = new JpRecoveryData();
        first.add(7, new JpInfo(new double[]{0}, new double[]{1}));
        first.add(8, new JpInfo(new double[]{0, 100}, new double[]{0.5, 1}));
        cache.getJpTable().recover(first);

        JpRecoveryData again = new JpRecoveryData();
        again.add(7, new JpInfo(new double[]{0, 1000}, new double[]{1, 5}));
        // This recovery names only group 7, so 7's ladder is replaced by the new one while group 8
        // keeps the ladder from the first recovery.
        cache.getJpTable().recover(again);

        assertEquals(5, cache.getJpTable().getJpInfo(7).getUpTick(1000), 1e-9);
        assertEquals(1, cache.getJpTable().getJpInfo(7).getDownTick(1000), 1e-9);
        assertEquals(0.5, cache.getJpTable().getJpInfo(8).getDownTick(100), 1e-9);
        assertNull(cache.getJpTable().getJpInfo(9));
    }
}
