/*
 * Holds two strings compared lexicographically with compareTo, and drops the first constructor
 * argument. isReversed is true when either end is null or start sorts after end. isOrdered is true
 * only when start sorts strictly before end, so equal ends make both methods false.
 */
package melreRen.tools.range;

public class Range {
    private String start = null;
    private String end = null;
    public Range(String noUse, String start, String end)
    {
        this.start = start;
        this.end = end;
    }

    public boolean isReversed()
    {
        if(  (null != this.end && null != this.start && 0 < this.start.compareTo(this.end))
          || null == this.end
          || null == this.start
          )
            return true;

        return false;
    }
    public boolean isOrdered()
    {
        if( null != this.end
                && null != this.start
                && 0 > this.start.compareTo(this.end)
                )
            return true;

        return false;
    }
}
