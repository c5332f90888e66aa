/*
 * Order detail whose string fields start at fixed defaults, plus a list of order legs.
 */
package telbeVik.format.FuturesOrder;

import java.util.ArrayList;

public class FuturesOrderDetail extends FuturesOrderBase {

    public String quantityType = "0"; // 下單方式
    public String seqNo = "";       // 交易序號
    public String tradeDate = ""; // 交易日
    public String account = ""; // 交易帳號
    public String orderFlag = "0"; //交易類別
    public String orderKind = "I";
    public String remark = "";
    public String errorCode = "" ; // 錯誤碼
    public String errorMsg = ""; //錯誤碼訊息
    public String autoFlag = "N";
    public String extra = "";
    public String actionCode = "A";

    public ArrayList<FuturesOrderLeg> legs = null; //委託腳

    /**
     * legs is still null here from its field initializer, so every new detail gets an empty list
     * and callers can add legs without a null check.
     */
    public FuturesOrderDetail(){
        if(legs == null)
            legs = new ArrayList<FuturesOrderLeg>();
    }
}
