/*
 * Lists the column keys of one order row; the constants after Etype split a two-leg order into
 * Leg1 and Leg2 columns with matching suffixes.
 */
package telbeVik.format.FOrder;

public enum FOrderResDataEnumType_Garvario {
    Actno,
    Calqty,
    Cmd,
    Code,
    Comname,
    Comno,
    Company,
    Comtype,
    Dtrade,
    Effknd,
    Errormsg,
    HaveLegs,
    Logdt,
    Mtype,
    Open,
    Orddt,
    Ordno,
    Ordprice1,
    Ordqty,
    Ordtm,
    Ordtype,
    Remqty,
    Seqno,
    Slash,
    Srctype,
    Status,
    Trdqty,

    // Leg
    Etype,
    /**
     * Each Leg1 constant has a Leg2 counterpart with the same suffix, so per-leg code can choose a
     * column by leg number.
     */
    Leg1callput,
    Leg1cdflag,
    Leg1comname,
    Leg1comno,
    Leg1comym,
    Leg1isPre,
    Leg1mtype,
    Leg1ps,
    Leg1psName,

    Leg2callput,
    Leg2cdflag,
    Leg2comname,
    Leg2comno,
    Leg2comym,
    Leg2isPre,
    Leg2mtype,
    Leg2ps,
    Leg2psName
}
