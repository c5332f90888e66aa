/*
 * RequestManager.send overwrites apVersion with its configured version before sending this product
 * information.
 */
package com.midero.aBkManager.request;


public class ConfigMessage extends BaseMessage {
    public int productId;
    public int companyId;
    public String apVersion;
    public int hasSymbol;
    public int configCategory;
    public String symbol;

    public ConfigMessage(int type) {
        super(type);
    }
}
