package torbeVex.object;

import android.content.Context;

import jaltaNo.OrderApi;

import melreRen.base.QuoteService;
import melreRen.fragment.quote.T_StockGridQuoteColumn;

/**
 * Base for order-condition checks. It holds the services a check may need and an error message
 * that starts empty.
 */
public abstract class BaseOrderChecker {
    protected String errorMessage = "";
    protected Context context;
    protected QuoteService quoteManager;
    protected OrderApi orderService;

    /**
     * The result of a check. Only ServiceError blocks the order; Unavailable carries a warning but
     * still lets it go through.
     */
    public enum E_OrderCheckStatus {
        OK, // 下單條件正常
        Unavailable, // 有下單條件的警告，但不會阻止下單交易
        ServiceError // 有下單條件錯誤，阻止下單交易
    }

    public BaseOrderChecker(Context context, QuoteService quoteManager, OrderApi orderService) {
        this.context = context;
        this.quoteManager = quoteManager;
        this.orderService = orderService;
    }

    /***
     * 檢查委託條件的公用容器
     * @param action 委託商品的類型
     * @param orderPrice 委託價格
     * @param orderQty 委託數量
     * @return Result
     */
    public abstract E_OrderCheckStatus checkOrder(byte action, String inst, String orderPrice, int orderQty,
                                                  T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType);

    /***
     * 檢查委託條件的公用容器
     * @param action 委託商品的類型
     * @param orderPrice 委託價格
     * @param orderQty 委託數量
     * @param isOrderForLoan 是否融資資格。true:具融資資格
     * @return Result
     */
    public abstract E_OrderCheckStatus checkOrderWithFlag(byte action, String inst, String orderPrice, int orderQty,
                                                          T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType, boolean isOrderForLoan);
}
