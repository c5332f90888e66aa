package telbeVik.format.SOrder;

/**
 * Response field names. The per-order row fields are keyed by SOrderResDataEnumType_Garvario.
 */
public enum SOrderResEnumType_Garvario {
    xmltype,
    Bhno,
    Account,
    ErrCode,
    Errormsg
}
