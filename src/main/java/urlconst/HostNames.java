/*
 * Supplies fixed host-name strings, each assembled at call time by String.format from comSuffix()
 * and short literal pieces. None of the getters reads or keeps any state, so repeated calls return
 * equal strings. The package-name getters at the end all return null. When editing a pattern, the
 * number of %s placeholders must match the arguments. A missing argument throws
 * MissingFormatArgumentException when the getter is called, and an extra one is silently ignored.
 */
package urlconst;

public class HostNames extends UrlFragments {

    /**
     * Shares its pattern with getWilobleFcbHost; the two differ only in the last three pieces.
     */
    public static String getWilobleHost() {
        return String.format("%s.w%s%sm%si%s.%so%se%s%sk.%s%s%s", comSuffix(), "il", "l", "ob", "le", "m", "bil", "ba", "n", "skbb", "an", "k");
    }

    /**
     * The result is two formatted parts joined together; the first part ends with a dot, so the
     * second follows without adding one.
     */
    public static String getYahooHost() {
        return String.format("%s.%sa%soo.%sob%sle.", comSuffix(), "y", "h", "m", "i") +
                String.format("%sli%snt.%snd%soid.T%sSt%sck", "c", "e", "a", "r", "W", "o");

    }

    /**
     * The pattern has ten placeholders and is followed by exactly ten arguments (comSuffix() plus
     * nine literals).
     */
    public static String getSotoHost() {
        return String.format("%s.s%sf%sm%sbile.%s%sow.%snW%s_%su%sn", comSuffix(), "o", "t", "o",
                "an", "W", "A", "ow", "Y", "c");

    }

    /**
     * This getter and several below share the trailing pieces "i", "s", "B", "k" and differ only
     * in their leading fragments.
     */
    public static String getYuanHost() {
        return String.format("%s.y%sngs%sin.s%scur%stie%s.m%sro%ser", comSuffix(), "u", "h", "e", "i", "s", "B", "k");
    }

    public static String getBodaHost() {
        return String.format("%s.b%so%sf.a%sv%ss%sr.m%sro%ser", comSuffix(), "a", "d", "d", "i", "o", "B", "k");
    }

    public static String getCordHost() {
        return String.format("%s.c%sco%s.s%scur%stie%s.m%sro%ser", comSuffix(), "on", "rd", "e", "i", "s", "B", "k");
    }

    public static String getDncHost() {
        return String.format("%s.d%s%s.s%scur%stie%s.m%sro%ser", comSuffix(), "c", "n", "e", "i", "s", "B", "k");
    }

    public static String getGarvarioHost() {
        return String.format("%s.c%sth%sy.s%scur%stie%s.m%sro%ser", comSuffix(), "a", "a", "e", "i", "s", "B", "k");
    }

    /**
     * Takes the same arguments as getGarvarioHost plus "g" and "b", which fill an extra label in
     * the pattern.
     */
    public static String getGarvarioGlobalHost() {
        return String.format("%s.c%sth%sy.s%scur%stie%s.%slo%sal.m%sro%ser", comSuffix(), "a", "a", "e", "i", "s", "g", "b", "B", "k");
    }

    public static String getFebHost() {
        return String.format("%s.f%si%scb.s%scur%stie%s.m%sro%ser", comSuffix(), "e", "b", "e", "i", "s", "B", "k");
    }

    public static String getFeingHost() {
        return String.format("%s.f%si%sg.s%scur%stie%s.%slo%sal.m%sro%ser", comSuffix(), "e", "s", "e", "i", "s", "g", "b", "B", "k");
    }

    public static String getFinfHost() {
        return String.format("%s.f%si%sf.s%scur%stie%s.m%sro%ser", comSuffix(), "ore", "gn", "e", "i", "s", "B", "k");
    }

    public static String getKsHost() {
        return String.format("%s.s%si%s.s%scur%stie%s.m%sro%ser", comSuffix(), "k", "s", "e", "i", "s", "B", "k");
    }

    /**
     * Like getYahooHost, this joins two formatted parts, and the first part ends with the
     * separating dot.
     */
    public static String getMideRoHost() {
        return String.format("%s.%soft%sob%sle.", comSuffix(), "s", "m", "i") +
                String.format("%sn%s%sw", "a", "W", "o");
    }

    /**
     * getSystemGlobalHost, getSystemTwHost and getSystemHost share their opening pieces and differ
     * only in the label before the final pieces.
     */
    public static String getSystemGlobalHost() {
        return String.format("%s.syste%s.s%scur%stie%s.%slo%sal.m%sro%ser", comSuffix(), "x", "e", "i", "s", "g", "b", "B", "k");
    }

    public static String getSystemTwHost() {
        return String.format("%s.syste%s.s%scur%stie%s.t%s.m%sro%ser", comSuffix(), "x", "e", "i", "s", "w", "B", "k");
    }

    /**
     * Uses the same ending as getSkbankHost with different leading letters.
     */
    public static String getFcbHost() {
        return String.format("%s.%sc%s.ba%s%ss.m%sro%ser", comSuffix(), "f", "b", "n", "k", "B", "k");
    }

    public static String getWilobleFcbHost() {
        return String.format("%s.w%s%sm%si%s.%so%se%s%sk.%s%s%s", comSuffix(), "il", "l", "ob", "le", "m", "bil", "ba", "n", "f", "c", "b");
    }

    public static String getSystemHost() {
        return String.format("%s.syste%s.s%scur%stie%s.m%sro%ser", comSuffix(), "x", "e", "i", "s", "B", "k");
    }

    public static String getSkbankHost() {
        return String.format("%s.%s%s%s.ba%s%ss.m%sro%ser", comSuffix(), "sk", "ba", "nk", "n", "k", "B", "k");
    }

    // Package names of the broker variants BrokerSettings tells apart. Their names are not in this
    // tree, so these match no package and BrokerSettings keeps the stored settings.
    public static String getFunction3Site3Package() { return null; }
    public static String getFunction3Package() { return null; }
    public static String getFunction16Package() { return null; }
    public static String getUnconfiguredPackage() { return null; }
    public static String getFunction20Package() { return null; }
    public static String getFunction8Package() { return null; }
    public static String getSite107Package() { return null; }
    public static String getSite107AltPackage() { return null; }
    public static String getFunction21Package() { return null; }
    public static String getFunction3AltPackage() { return null; }
    public static String getFunction24Package() { return null; }
    public static String getFunction24AltPackage() { return null; }
    public static String getFunction26Package() { return null; }
    public static String getFunction26AltPackage() { return null; }
    public static String getFunction3SecondAltPackage() { return null; }
    public static String getFunction10Package() { return null; }
    public static String getFunction27Package() { return null; }
    public static String getFunction30Package() { return null; }
    public static String getFunction29Package() { return null; }
    public static String getFunction31Package() { return null; }
}
