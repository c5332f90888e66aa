/*
 * Plain order fields that OrderRequestBuilder.buildFOrder reads when it fills the order element
 * and the push data.
 */
package telbeVik.request.gateway;

import telbeVik.order.garvario.OrderRequestBase;

public class OrderRequestData extends OrderRequestBase {
    /**
     * The default H makes buildFOrder's push data use the .HK stock suffix.
     */
    public String marketType = "H";
    public String stockId = null;
    public String stockSource = null;
    public String orderType;
    public String quantity = null;
    public String price = null;
    public String exchangeType = "0";
    public String tradeType = "0";
    public String separator = "-";
    public String currency = "";
    public String orderDate = "";
    public String bsType = null;
    public String priceCondition = null;
    public String orderCategory = "I";
}
