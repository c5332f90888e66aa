/*
 * Holds one group for an update request: its sequence number and its symbols. The constructor
 * replaces the null list with an empty one.
 */
package telbeVik.format.UserCloudPortfolio;

import java.util.ArrayList;

/**
 * 更新套表資料 - 存放套表與商品
 */
public class PortfolioGroup {
	/** 套表配置編號 */
	public String groupSeq = "";
	
	/** 套表配置商品標的物 */
	public ArrayList<PortfolioSymbol> symbols = null;
	
	public PortfolioGroup() {
		if(symbols == null) {
			symbols = new ArrayList<PortfolioSymbol>();
		}
	}
}
