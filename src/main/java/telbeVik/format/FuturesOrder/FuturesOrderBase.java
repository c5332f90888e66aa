/*
 * Order number and account number fields shared by the cancel, detail and request classes.
 */
package telbeVik.format.FuturesOrder;

/**
 * 期貨下單共用類別
 */
public abstract class FuturesOrderBase {

    public String orderNo;
    public String accountNo;
}
