package melreRen.fragment.quote;

import urlconst.UrlFragments;

/**
 * Format pieces come from UrlFragments through httpScheme(), htmExt() and htmlExt(). Changing
 * one of them changes every URL built here.
 */
class UrlBuilder extends UrlFragments {


    // type 0-4; other values give an empty string
    static String buildUrl(int type) {
        // Cases 0 to 2 end with htmExt(), while 3 and 4 end with htmlExt() followed by a
        // query string.
        switch (type) {
            case 0: {
                return String.format("%ss://%sews.m%sn%sy%sli%sk.com.tw/%s%s%s%s%s/0%s%s5.%sl", httpScheme(), "n", "o", "e", "-", "n", "h", "e", "r", "a", "n", "0", "0", htmExt());
            }
            case 1: {
                return String.format("%ss://%sews.m%sn%sy%sli%sk.com.tw/%s%s%s%s%s/0%s%s5.%sl", httpScheme(), "n", "o", "e", "-", "n", "h", "e", "r", "a", "n", "0", "5", htmExt());
            }
            case 2: {
                return String.format("%ss://%sews.m%sn%sy%sli%sk.com.tw/%s%s%s%s%s/0%s%s4.%sl", httpScheme(), "n", "o", "e", "-", "n", "h", "e", "r", "a", "n", "0", "1", htmExt());
            }
            case 3: {
                return String.format("%ss://%slements.m%sn%sy%sli%sk.com.tw/%sb/E%sle%sar.%s?ver=%s", httpScheme(), "pe", "o", "e", "-", "n", "b2", "Ca", "nd", htmlExt(), "dark");
            }
            case 4: {
                return String.format("%ss://%slements.m%sn%sy%sli%sk.com.tw/%sB/t%sock/%sli%sy.%s?ver=%s", httpScheme(), "pe", "o", "e", "-", "n", "B2", "wst", "ho", "da", htmlExt(), "dark");
            }
        }

        return "";
    }


}
