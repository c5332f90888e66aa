package telbeVik.format.UserCloudPortfolio;

/**
 * 更新套表資料 - 存放套表內標的物
 */
public class PortfolioSymbol {
	/** 商品標的物代號*/
	public String symbolCode= "";
	
	/** 商品標的物市場別 */
	public String marketType = "";
}
