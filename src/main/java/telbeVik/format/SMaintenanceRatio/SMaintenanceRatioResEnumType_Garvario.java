/*
 * Keys for top-level reply fields; add_data appends a data row.
 */
package telbeVik.format.SMaintenanceRatio;

public enum SMaintenanceRatioResEnumType_Garvario {

    errorcode, errormsg, comp, bhno, cseq, stmratio,
    total_amt, total_dbamt, crqty, dbqty, crcredit, dbcredit, add_data;

}
