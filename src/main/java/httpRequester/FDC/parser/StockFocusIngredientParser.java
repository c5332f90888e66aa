/*
 * Reads a quote response into an FdcQuoteResponse, taking the code from result.S and v1 and v2
 * from the first d1 entry; the raw text is logged at debug level first, and bad JSON or any
 * missing key is logged and yields null.
 */
package httpRequester.FDC.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import httpRequester.FDC.item.FdcQuoteResponse;
import util.log.Logger;

public class StockFocusIngredientParser {

    public static FdcQuoteResponse parseStockFocusIngredient(String unparsedString) {

        FdcQuoteResponse response = new FdcQuoteResponse();
        try {
            Logger.debug("RDTest", unparsedString);

            JSONObject jsonObject = new JSONObject(unparsedString);
            JSONObject jsonObject_response = jsonObject.getJSONObject("result");

            response.code = jsonObject_response.getString("S");
            // only checked for presence; a missing "V" fails the parse
            jsonObject_response.getString("V");

            JSONArray jsonArray = jsonObject_response.getJSONArray("d1");
            JSONObject jsonObject_array = jsonArray.getJSONObject(0);

            // Only index 0 of d1 is read; an empty array fails the parse.
            response.valueV1 = jsonObject_array.getString("v1");
            response.valueV2 = jsonObject_array.getString("v2");
        } catch (Exception e) {
           Logger.error("RDTest", "[StockFocusIngredientParser][parserStockFocusIngredient]=" + e);
            return null;
        }
        return response;
    }
}
