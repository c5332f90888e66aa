package telbeVik.format.StkTrs;

/**
 * Caller data for a commodity-code (stock list) query: sourceIp goes out as sip, idNo as idno, and
 * the stock filter as stk_src, trans_ver, m_type and stk.
 */
public abstract class StkTrsRequestParams {
    public String sourceIp = "";
    public String idNo = "";
    public String stockSource = "";
    public String transVersion = "";
    public String marketType = "";
    public String stock = "";
}
