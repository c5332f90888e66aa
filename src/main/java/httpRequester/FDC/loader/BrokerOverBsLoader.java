/*
 * load cancels the previous loader, stores dayType on the new one and starts it. On the HTTP
 * callback, parse reads the body and fills a BrokerOverBsResult. If any part is missing, parse
 * returns null, and FdcLoader then reports the fail event with failure's Integer payload.
 */
package httpRequester.FDC.loader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import httpRequester.FDC.FdcDataLoader;
import httpRequester.FDC.item.BrokerOverBsResult;
import httpRequester.FDC.item.FDCBrokerOverBSRankItem;
import util.log.Logger;

/**
 * Loads a stock's broker buy/sell ranking over a day range into a BrokerOverBsResult:
 * {"result":{"S":symbol,"V":day (epoch s),"d1":[buy ranks],"d2":[sell ranks]}}, each rank row
 * v1 broker, v2 bought, v3 sold, v4 net. A failure reports its code as an Integer.
 */
public class BrokerOverBsLoader extends FdcLoader {
    /**
     * Not read from the page: it is copied into the result, so the caller's value is what a
     * listener sees.
     */
    private int dayType;

    public static BrokerOverBsLoader load(BrokerOverBsLoader previous, String url, int dayType, int successEvent, int failEvent, FdcDataLoader.ResultListener listener) {
        // A null previous is allowed. Otherwise that loader is marked cancelled and its call is
        // cancelled, so a late reply to the old range reports nothing.
        cancel(previous);
        BrokerOverBsLoader loader = new BrokerOverBsLoader();
        // Set before start, so the value is already in place when the response is parsed.
        loader.dayType = dayType;
        return loader.start(url, successEvent, failEvent, listener);
    }

    @Override
    protected Object failure(int code) {
        // The listener gets -1 when the request or the body read fails, and the HTTP status for a
        // non-200 reply. It gets 200 when the body could not be parsed.
        return Integer.valueOf(code);
    }

    @Override
    protected Object parse(String body) {
        try {
            JSONObject result = new JSONObject(body).getJSONObject("result");
            BrokerOverBsResult ranking = new BrokerOverBsResult();
            ranking.dayType = dayType;
            // optString yields "" when V is absent, so a missing day does not fail the load,
            // unlike d1 or d2.
            ranking.unixTime = result.optString("V");
            ranks(result.getJSONArray("d1"), ranking.buyRanks);
            ranks(result.getJSONArray("d2"), ranking.sellRanks);
            return ranking;
        } catch (JSONException e) {
            Logger.error("RDTest", "[BrokerOverBsLoader][parse]=" + e);
            return null;
        }
    }

    private static void ranks(JSONArray rows, ArrayList<FDCBrokerOverBSRankItem> into) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            FDCBrokerOverBSRankItem rank = new FDCBrokerOverBSRankItem();
            // getString throws on any missing field. This discards the whole ranking, not just the
            // row, and the load ends in the fail event.
            rank.v1 = row.getString("v1");
            rank.v2 = row.getString("v2");
            rank.v3 = row.getString("v3");
            rank.v4 = row.getString("v4");
            into.add(rank);
        }
    }
}
