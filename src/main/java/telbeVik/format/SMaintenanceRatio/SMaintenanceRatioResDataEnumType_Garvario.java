/*
 * Column keys of one data row, used by the row and the parser.
 */
package telbeVik.format.SMaintenanceRatio;

public enum SMaintenanceRatioResDataEnumType_Garvario {

    bhno, cseq, mtype, stock, stocknm, ttype, ttypename,
    qty, mprice, selfamt, cramt, dnamt, gramt, ratio;

}
