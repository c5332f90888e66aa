/*
 * Part of the local quote push server stand-in (QuotePushServer): the terms of the warrants it
 * lists under an underlying (named lists 10_W1_<id> .. 10_W4_<id>), from which it computes the list
 * fields the warrant filter asks for: the kind code (key 1021), the days left to expiry (229) and
 * the moneyness in per cent against the underlying's last price (822).
 */
package localserver;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class WarrantTerms {
    static final int KEY_KIND = 1021, KEY_DAYS = 229, KEY_MONEYNESS = 822;

    private static class Terms {
        int kind;
        Calendar expiry;
        long strike;
    }

    private final Map<String, Terms> terms = new HashMap<String, Terms>();

    synchronized void add(String id, int kind, int expiry, double strike) {
        Terms t = new Terms();
        t.kind = kind;
        t.expiry = Calendar.getInstance();
        t.expiry.clear();
        t.expiry.set(expiry / 10000, expiry / 100 % 100 - 1, expiry % 100);
        t.strike = Math.round(strike * 100);
        terms.put(id, t);
    }

    /** The warrant's kind code, its quote category (item 50); 0 for a symbol without terms. */
    synchronized int kind(String id) {
        Terms t = terms.get(id);
        return t == null ? 0 : t.kind;
    }

    /** The asked keys this server has values for, in the order asked. */
    static List<Integer> known(int[] keys) {
        List<Integer> known = new ArrayList<Integer>();
        for (int key : keys) {
            if (key == KEY_KIND || key == KEY_DAYS || key == KEY_MONEYNESS) {
                known.add(key);
            }
        }
        return known;
    }

    /**
     * The fields of one listed symbol for the keys, against the underlying's last price (in cents);
     * a symbol without terms gets zeros. Puts and bears (the odd kind codes, 35/75, 37/77) are in
     * the money below the strike, calls and bulls above it.
     */
    synchronized void write(ByteArrayOutputStream b, String id, long underlying, List<Integer> keys) {
        Terms t = terms.get(id);
        for (int key : keys) {
            long value = 0;
            int type = QuotePushServer.TYPE_PLAIN;
            if (t != null && key == KEY_KIND) {
                value = t.kind;
            } else if (t != null && key == KEY_DAYS) {
                Calendar today = Calendar.getInstance();
                today.set(Calendar.HOUR_OF_DAY, 0);
                today.set(Calendar.MINUTE, 0);
                today.set(Calendar.SECOND, 0);
                today.set(Calendar.MILLISECOND, 0);
                value = Math.max(0, Math.round((t.expiry.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0));
            } else if (t != null && key == KEY_MONEYNESS) {
                long diff = (t.kind % 2 == 1) ? t.strike - underlying : underlying - t.strike;
                long percent = diff * 10000 / t.strike;
                value = Math.abs(percent);
                type = percent < 0 ? QuotePushServer.TYPE_PRICE_2 + 1 : QuotePushServer.TYPE_PRICE_2;
            }
            QuotePushServer.field(b, key, type, value);
        }
    }
}
