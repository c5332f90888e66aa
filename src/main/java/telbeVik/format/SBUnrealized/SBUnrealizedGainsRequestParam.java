/*
 * Request parameters with defaults of "*" for stock, ALL for market type and "A" for kind; copy
 * puts mtype, the inherited name and stock into a new instance.
 */
package telbeVik.format.SBUnrealized;

import telbeVik.order.variantK.RequestParamsK;

public class SBUnrealizedGainsRequestParam extends RequestParamsK {
	public String stock = "*";
	public String mtype = SBUnrealizedResFilterCond_GarvarioG.Mtype.ALL.toString();
	public String kind = "A";
	
	public SBUnrealizedGainsRequestParam copy() {
		SBUnrealizedGainsRequestParam param = new SBUnrealizedGainsRequestParam();
		
		param.mtype = mtype;
		param.name = name;
		param.stock = stock;
		
		return param;
	}
}
