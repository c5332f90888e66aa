package telbeVik.format.FuturesOrder;

public class FuturesOrderLeg {

    /**
     * By default this is a buy leg in NTD with no auto close; account fields stay null until set.
     */
    public String market = "TIM"; // 市場別
    public String account = null; // 委託帳號
    public String subAccount = null; // 委託子帳號
    public String side = "B"; // B/S
    public String currency = "NTD"; // 幣別
    public String priceType = "0"; // 價格類型
    public String autoClose = "N";        // Y:自動平倉
}
