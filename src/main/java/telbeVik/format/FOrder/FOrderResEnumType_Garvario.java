package telbeVik.format.FOrder;

/**
 * Reply-level fields, kept apart from the per-order columns in FOrderResDataEnumType_Garvario.
 */
public enum FOrderResEnumType_Garvario {
    xmltype,
    Bhno,
    Account,
    ErrCode,
    Errormsg
}
