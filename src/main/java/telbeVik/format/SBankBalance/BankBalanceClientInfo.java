package telbeVik.format.SBankBalance;

/**
 * Caller data for a bank-balance (232) query; idno goes out as the idno header element.
 */
public abstract class BankBalanceClientInfo {
    public String idno;
}
