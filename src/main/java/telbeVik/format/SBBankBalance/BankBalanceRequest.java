/*
 * Carries the idno and sip inputs for the bank balance request.
 */
package telbeVik.format.SBBankBalance;

public class BankBalanceRequest extends RequestParams {
}
