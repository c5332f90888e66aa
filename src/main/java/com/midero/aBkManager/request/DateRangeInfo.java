package com.midero.aBkManager.request;


public class DateRangeInfo extends BaseMessage {
    public DateRange range;

    /** A run of trade dates: how many, counted from the first. */
    public static class DateRange {
        public int count;
        public android.text.format.Time startDate;
    }

    public DateRangeInfo(int type) {
        super(type);
    }
}
