package com.midero.aBkManager;

/**
 * Chart period codes sent in series requests and read back in series replies. Index = the
 * period number used by ChartSeries: 0 day, 1 week, 2 month, 3..7 minute bars (1, 5, 15, 30,
 * 60 minutes). No published table is known; these codes are this build's own and
 * the quote stub speaks the same.
 */
public class aBkDefine {
    public static final int[] typeCodes = {'D', 'W', 'M', 1, 5, 15, 30, 60};
    public static final int[] PERIOD_CODES = {'D', 'W', 'M'};
}
