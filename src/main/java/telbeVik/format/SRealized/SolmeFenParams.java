package telbeVik.format.SRealized;

/**
 * Caller data for a realized-gains (231) query: ip goes out as sip and idNo as idno.
 */
public abstract class SolmeFenParams {
	public String ip = "";
	public String idNo = "";
}
