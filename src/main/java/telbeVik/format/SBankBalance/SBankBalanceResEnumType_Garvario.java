/*
 * Keys that link BankBalanceXmlParser fields to BankBalanceResult getItem and setItem.
 */
package telbeVik.format.SBankBalance;

public enum SBankBalanceResEnumType_Garvario {
    Bhno,
    Account,
    idno,
    ErrorCode,
    ErrorMsg,
    bkname,
    bkcseq,
    cname,
    bal,
    curr
}
