/*
 * Holds one detail row of a response as raw strings and turns any field into a display cell on
 * request. A parser fills the row through setDetail, one enum key and text at a time, and display
 * code reads cells back through toCell with the same enum. Most cells wrap the text with the grey
 * bill colour, while price, profit and ratio cells swap placeholder text for "-" or "0", and stock
 * cells are styled by TradeTextFormatter using mType.
 */
package telbeVik.format.SBUnrealized;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import java.text.DecimalFormat;

import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.TradeTextFormatter;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.TTypes;
import format.NumberFormatter;

/**
 * Every field starts as an empty string, not null, so the equals checks in toCell also work on a
 * row that was never filled.
 */
public class SBUnrealizedGainsDetail
{
	private String stock = "";
	private String stkSrc = "";
	private String stockName = "";
	private String mType = "";
	private String mTypeText = "";
	private String cost = "";
	private String currency = "";
	private String currencyText = "";
	private String obCnQty = "";
	private String osCnQtyOOO = "";
	private String mbCnQty = "";
	private String msCnQty = "";
	private String ycnSqty = "";
	private String csCnQty = "";
	private String rCnQty = "";
	private String marketValue = "";
	private String ratio = "";
	private String intRatio = "";
	private String profit = "";
	private String lastPrice = "";
	private String rtQty = "";

	/**
	 * Constructor of SBUnrealizedGainsDetail.
	 */
	public SBUnrealizedGainsDetail()
	{
		super();
		stock = "";
		stkSrc = "";
		stockName = "";
		mType = "";
		mTypeText = "";
		cost = "";
		currency = "";
		currencyText = "";
		obCnQty = "";
		osCnQtyOOO = "";
		mbCnQty = "";
		msCnQty = "";
		ycnSqty = "";
		csCnQty = "";
		rCnQty = "";
		marketValue = "";
		ratio = "";
		profit = "";
		lastPrice = "";
		intRatio = "";
		rtQty = "";
	}

	/**
	 * Safe parse helper, returns 0 when the value is not an integer.
	 */
	private int parseIntOrZero(String value)
	{
		try
		{
			// Integer.parseInt accepts only an optional sign plus digits, so null, "", "1,000" or
			// "12.5" all land in the catch and count as 0, while "-3" gives -3.
			return Integer.parseInt(value);
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public Object toCell(SBUnSolmeFenResDetailDataEnumType_GarvarioG bodyItem)
	{
		// DF is used only by the Marketvalue case, giving grouping commas and exactly two
		// decimals.
		DecimalFormat DF = new DecimalFormat("#,##0.00");
		switch (bodyItem)
		{
			// Quantity cells pass the raw text to NumberFormatter.formatSmart and always use the
			// grey colour.
			case RCnQty:
				return new DefaultColorTheme(NumberFormatter.formatSmart(rCnQty), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case CsCnQty:
				return new DefaultColorTheme(NumberFormatter.formatSmart(csCnQty), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case YCnSqty:
				return new DefaultColorTheme(NumberFormatter.formatSmart(ycnSqty), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case MSCnQty:
				return new DefaultColorTheme(NumberFormatter.formatSmart(msCnQty), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case MBCnQty:
				return new DefaultColorTheme(NumberFormatter.formatSmart(mbCnQty), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                
			case OSCnQtyOOO:
				return new DefaultColorTheme(NumberFormatter.formatSmart(osCnQtyOOO), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case LastPrice:
				// Both "0.00" and "-" show as "-". Other text, such as "0" or "12.50", is shown
				// unchanged without NumberFormatter.
				if (lastPrice.equals("0.00") || (lastPrice.equals("-")))
					return new DefaultColorTheme("-", UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
				else
					return new DefaultColorTheme(lastPrice, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case OBCnQty:
				return new DefaultColorTheme(NumberFormatter.formatSmart(obCnQty), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case Curr:
				return new DefaultColorTheme(currency, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case CurrTXT:
				return new DefaultColorTheme(currencyText, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case Profit:
				// Profit text "-" or "NA" shows as a grey "-". Anything else goes to
				// TradeTextFormatter.formatMoney, which returns its own cell object.
				if(profit.equals("-")||profit.equals("NA"))
				{
					return new DefaultColorTheme("-", UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
				} else 
					return TradeTextFormatter.formatMoney(profit);
			case IntRatio:
				// Unlike Profit, "NA" here shows as "0", and only "-" shows as "-".
				if (intRatio.equals("-")) {
					return new DefaultColorTheme("-", UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
				} else if (intRatio.equals("NA")) {
					return new DefaultColorTheme("0", UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
				}
				return TradeTextFormatter.formatMoney(intRatio);
			case Ratio:
				// Ratio keeps a grey "-" placeholder, but RatioTEXT below formats the same ratio
				// field with no placeholder check, so a "-" reaches formatAmountColored there.
				if(ratio.equals("-")) {
					return new DefaultColorTheme("-", UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
				}
				return TradeTextFormatter.formatAmountColored(ratio);
			case RatioTEXT:
				return TradeTextFormatter.formatAmountColored(ratio);
			case Marketvalue:
				if (marketValue.equals("-"))
					return new DefaultColorTheme("-", UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
				else
				{
					// Any value other than "-" is parsed as a double. Empty or non-numeric text
					// is shown as received. For example, "12345.6" shows as "12,345.60".
					try
					{
						return new DefaultColorTheme(DF.format(Double.parseDouble(marketValue)),
								UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
					}
					catch (NumberFormatException e)
					{
						return new DefaultColorTheme(marketValue, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
					}
				}
			case Cost:
				return new DefaultColorTheme(NumberFormatter.formatSmart(cost), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case Stock:
				return TradeTextFormatter.styleStockName(mType, stock);
			case StkSrc:
				return TradeTextFormatter.styleStockName(mType, stkSrc);
            case StkSrcOrStk:
                // Uses stkSrc when it is non-empty and stock otherwise. StocknmWithID makes the
                // same choice for the code it shows with stockName.
                if(!stkSrc.equals(""))
                    return TradeTextFormatter.styleStockName(mType, stkSrc);
                else
                    return TradeTextFormatter.styleStockName(mType, stock);
			case Stocknm:
				return TradeTextFormatter.styleStockName(mType, stockName);
			case StocknmWithID:
				if (!stkSrc.equals(""))
					return TradeTextFormatter.formatStockNameMultiline(mType, stkSrc, stockName);
				else
					return TradeTextFormatter.formatStockNameMultiline(mType, stock, stockName);
			case mType:
				return new DefaultColorTheme(mType, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case mTypeTXT:
				return new DefaultColorTheme(mTypeText, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case Detail_Data:
				// Returns the row itself, so a caller that only uses cell keys can still reach the
				// whole object.
				return this;
			case RtQty:
				return new DefaultColorTheme(NumberFormatter.formatSmart(rtQty), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			// Keys with no case, such as TradeType, TradePrice, OrdNo and tdate, end up at the
			// null return.
			default:
				break;
		}

		return null;
	}
	/**
	 * The trade type comes from mType alone.
	 */
	public UserDefine_Garvario.TTypes getTradeType()
	{
		return TradeTextFormatter.parseTradeType(mType);
	}

	public boolean hasOpenQty()
	{
		// The row counts as open when ycnSqty or csCnQty parses to a positive integer. For
		// example, "0" and "500" give true, while "1,000" and "" give false, because both parse to
		// 0.
		return parseIntOrZero(ycnSqty) > 0 || parseIntOrZero(csCnQty) > 0;
	}
	/**
	 * Stores retData as is, with no parsing or trimming. The display-only keys StkSrcOrStk,
	 * StocknmWithID, RatioTEXT and Detail_Data, and keys with no field, are ignored. retData
	 * should not be null, since toCell calls equals on several fields.
	 */
	public void setDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG mDataItem, String retData)
	{
		switch (mDataItem)
		{
			case RCnQty:
				rCnQty = retData;
				break;
			case CsCnQty:
				csCnQty = retData;
				break;
			case YCnSqty:
				ycnSqty = retData;
				break;
			case MSCnQty:
				msCnQty = retData;
				break;
			case MBCnQty:
				mbCnQty = retData;
				break;
			case OSCnQtyOOO:
				osCnQtyOOO = retData;
				break;
			case LastPrice:
				lastPrice = retData;
				break;
			case OBCnQty:
				obCnQty = retData;
				break;
			case Curr:
				currency = retData;
				break;
			case CurrTXT:
				currencyText = retData;
				break;
			case Profit:
				profit = retData;
				break;
			case IntRatio:
				intRatio = retData;
				break;
			case Ratio:
				ratio = retData;
				break;
			case Marketvalue:
				marketValue = retData;
				break;
			case Cost:
				cost = retData;
				break;
			case Stock:
				stock = retData;
				break;
			case StkSrc:
				stkSrc = retData;
				break;
			case Stocknm:
				stockName = retData;
				break;
			case mType:
				mType = retData;
				break;
			case mTypeTXT:
				mTypeText = retData;
				break;
			case RtQty:
				rtQty = retData;
				break;
			default:
				break;
		}
	}
}
