/*
 * Holds the code and market type of one symbol from a query reply. The parser sets them by field
 * name through setValue, and getValue reads them back as DefaultColorTheme values colored white.
 */
package telbeVik.format.UserCloudPortfolio;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;
import telbeVik.status.DefaultColorTheme;

/**
 * 雲端套表商品資料
 * 存放回應資料(使用多個去存放)
 */
public class PortfolioSymbolData {

	/** 套表配置商品標的物代號 */
	private String symbolCode = "";

	/** 套表配置商品標的物市場別 */
	private String marketType = "";

	public DefaultColorTheme getValue(UserCloudPortfolioResEnumTypeSymbol_Garvario EnumType) {
		switch (EnumType) {
		case symbol:
			return new DefaultColorTheme(symbolCode, Colors.HEX_WHITE_COLOR.toString());
		case mtype:
			return new DefaultColorTheme(marketType, Colors.HEX_WHITE_COLOR.toString());
		default:
			return null;
		}
	}

	/**
	 * content must be a String; any other type throws ClassCastException.
	 */
	public void setValue(UserCloudPortfolioResEnumTypeSymbol_Garvario EnumType, Object content) {
		switch (EnumType) {
		case symbol:
			this.symbolCode = (String) content;
			break;
		case mtype:
			this.marketType = (String) content;
			break;
		default:
			break;
		}
	}

}
