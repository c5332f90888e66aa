package telbeVik.format.SBankBalance;

/**
 * Bank-balance (232) query; clientIp goes out as sip.
 */
public class BankBalanceRequest extends BankBalanceClientInfo {
    public String clientIp;
}
