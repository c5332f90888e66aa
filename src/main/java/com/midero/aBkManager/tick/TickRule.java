package com.midero.aBkManager.tick;

/**
 * A tick ladder: price bands, each with the tick that applies from its lower bound up. The up
 * tick at a price is the tick of the band the price lies in; the down tick at a band's lower
 * bound is the tick of the band below, so stepping down across a boundary uses the finer tick.
 */
public class TickRule {
    private final double[] bounds;
    private final double[] ticks;

    /** bounds[i] is the lowest price of band i (ascending, bounds[0] is usually 0). */
    public TickRule(double[] bounds, double[] ticks) {
        this.bounds = bounds;
        this.ticks = ticks;
    }

    public double getUpTick(double price) {
        int band = 0;
        for (int i = 0; i < bounds.length; i++) {
            if (compare(price, bounds[i]) >= 0) {
                band = i;
            }
        }
        return ticks[band];
    }

    public double getDownTick(double price) {
        int band = 0;
        for (int i = 0; i < bounds.length; i++) {
            if (compare(price, bounds[i]) > 0) {
                band = i;
            }
        }
        return ticks[band];
    }

    private static int compare(double a, double b) {
        long x = Math.round(a * 10000);
        long y = Math.round(b * 10000);
        return x < y ? -1 : (x == y ? 0 : 1);
    }
}
