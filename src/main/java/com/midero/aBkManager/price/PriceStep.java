package com.midero.aBkManager.price;

import com.midero.aBkManager.tick.TickRule;

/** A futures price table entry: the step up from a price and the step down from it. */
public class PriceStep extends TickRule {
    public PriceStep(double[] bounds, double[] steps) {
        super(bounds, steps);
    }

    public double increment(double price) {
        return getUpTick(price);
    }

    public double decrement(double price) {
        return getDownTick(price);
    }
}
