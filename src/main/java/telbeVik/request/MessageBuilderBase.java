/*
 * Shared helpers for request builders: an order-number generator, string formatters for key=value
 * pairs and XML elements, and a device-id lookup for the app id. The formatters insert their
 * arguments exactly as given, so any escaping is up to the caller.
 */
package telbeVik.request;

import android.content.Context;

import app.device.DeviceInfo;

import java.util.Date;
import java.util.Random;

public abstract class MessageBuilderBase {

    // 產生下單電文用的單號
    public static String generateOrderNo() {
        long t = System.currentTimeMillis();
        Random rnd = new Random();
        // Seeded from the current millisecond mixed with the nanosecond timer, so calls in the
        // same millisecond get different seeds.
        rnd.setSeed(t ^ System.nanoTime());
        Date nowTime = new Date();
        // Produces ten digits: one random digit, then hour, minute and second each zero-padded to
        // two, then a random number padded to three. For example, digit 7 at 09:05:03 with 42
        // gives 7090503042.
        return String.format("%01d%02d%02d%02d%03d",
                rnd.nextInt(1000) % 10, nowTime.getHours(), nowTime.getMinutes(),
                nowTime.getSeconds(), rnd.nextInt(1000) % 1000);
    }

    protected final String keyValue(String key,String value){
        return key+"="+value;
    }

    protected final String xmlElement(String tag,String element){
        return String.format("<%s>%s</%s>",tag,element,tag);
    }

    /**
     * Yields <tag name=value>element</tag>; the attribute value is written as given, with no
     * quotes added around it.
     */
    protected final String xmlElementWithAttr(String tag, String attrName, String attrValue, String element){
        return String.format("<%s %s=%s>%s</%s>",tag,attrName,attrValue,element,tag);
    }

    /**
     * Unlike the other helpers this method is not final, so a subclass may supply a different app
     * id.
     */
    protected String getAppId(Context context) {
        return DeviceInfo.getAndroidId(context);
    }
}
