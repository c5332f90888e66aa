/*
 * Provides short fixed URL pieces (schemes, a suffix, a prefix, file extensions) as protected
 * static methods, each assembled by String.format from single letters. FDCRequestUri and HostNames
 * extend this class to reach them. Each piece comes without separators, so callers supply "://" or
 * "." themselves. No method holds state, so each returns the same string on every call.
 */
package urlconst;

public abstract class UrlFragments {
    protected static String comSuffix() {
        return String.format("%s%s%s", "c", "o", "m");
    }

    protected static String twSuffix() {
        return String.format("%s%s", "t", "w");
    }

    protected static String wwwPrefix() {
        return String.format("%s%s%s", "w", "w", "w");
    }
    /**
     * Returned without "://"; FDCRequestUri.baseUrl adds the separator after it.
     */
    protected static String httpScheme() {
        return String.format("%s%s%s%s", "h", "t", "t", "p");
    }

    protected static String httpsScheme() {
        return String.format("%s%s%s%s%s", "h", "t", "t", "p", "s");
    }

    protected static String aspxExt() {
        return String.format("%s%s%s%s", "a", "s", "p", "x");
    }

    protected static String ashxExt() {
        return String.format("%s%s%s%s", "a", "s", "h", "x");
    }

    protected static String asmxExt() {
        return String.format("%s%s%s%s", "a", "s", "m", "x");
    }

    protected static String htmlExt() {
        return String.format("%s%s%s%s", "h", "t", "m", "l");
    }

    protected static String htmExt() {
        return String.format("%s%s%s", "h", "t", "m");
    }

}
