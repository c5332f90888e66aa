/*
 * Supplies fixed product and system codes, two formatted host names and four default port numbers
 * as static values. ServiceTelbeVik reads them when clientConfig has no host or port set.
 */
package telbeVik.client;

import urlconst.UrlFragments;

/**
 * Built-in defaults that ServiceTelbeVik uses when serverSettings leaves a host empty or a port
 * at -1.
 */
class KernelConfig extends UrlFragments {
    public static String getPrimaryProductCode() {
        return "VENDOR80";
    }

    public static String getPrimarySystemCode() {
        return "VENDOR";
    }

    static String buildPrimaryHost() {
        // Fills fragments into a format string, so every call builds a new but equal String.
        return String.format("o%sder%s.%sro%ser.%s", "r", "s", "b", "k", "example");
    }

    static int getPrimaryPortDefault() {
        return 80;
    }

    static int getSecondaryPortDefault() {
        return 8060;
    }

    static int getTertiaryPortDefault() {
        return 8061;
    }

    static int getSecurePortDefault() {
        return 443;
    }

    public static String getSecondaryProductCode() {
        return "VENDOR80";
    }

    public static String getSecondarySystemCode() {
        return "VENDOR";
    }

    static String buildSecondaryHost() {
        // Same fragment-filling pattern as buildPrimaryHost, for a second host.
        return String.format("%s03.%s.11%s.1%s", "2", "0", "3", "6");
    }
}
