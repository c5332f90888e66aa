/*
 * Enumerates five response item keys, from xmltype through Errormsg.
 */
package telbeVik.format.SBOrder;

public enum SBOrderResEnumType_GarvarioG {
    xmltype,
    Bhno,
    Account,
    ErrCode,
    Errormsg;
}
