/*
 * One row of the subscription list, holding each field as the raw trimmed string that the parser
 * passed to vSetData. Every field starts as "" rather than null. getData returns a field paired
 * with the orange colour. Four keys are derived on read rather than set: FormatPrice and
 * FormatAPrice run the stored price strings through NumberFormatter.formatSmart, and Sheet and
 * IsSheet divide the share counts by 1000. All fields are Strings, so the Serializable form is
 * just these twenty strings.
 */
package telbeVik.format.SubScribeList;

import java.io.Serializable;

import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;
import format.NumberFormatter;

public class SubScribeListResData_Garvario implements Serializable{
    private String m_strStock = null;
    private String m_strStocknm = null;
    private String m_strStockPrice = null;
    private String m_strStockQty = null;
    /**
     * Written only by getData(Sheet), so it holds the result of the most recent Sheet read and is
     * otherwise "".
     */
    private String m_strSheet = null;
    private String m_strStockPreamt = null;
    private String m_strIsuQty = null;
    /**
     * Written only by getData(IsSheet), in the same way as m_strSheet.
     */
    private String m_strIsSheet = null;
    private String m_strStartDate = null;
    private String m_strEndDate = null;
    private String m_strDrawDate = null;
    private String m_strDebitDate = null;
    private String m_strRefundDate = null;
    private String m_strCDate = null;
    private String m_strYPrice = null;
    private String m_strMType = null;
    private String m_strMTypeText = null;
    private String m_strStockStatus = null;
    private String m_strCanApply = null;
    private String m_strAPrice = null;

	/**
	 * Empty defaults mean a field missing from the reply reads back as "" instead of null.
	 */
	public SubScribeListResData_Garvario()
	{
    	m_strStock = "";
    	m_strStocknm = "";
    	m_strStockPrice = "";
    	m_strStockQty = "";
    	m_strSheet = "";
    	m_strStockPreamt = "";
    	m_strIsuQty = "";
    	m_strIsSheet = "";
    	m_strStartDate = "";
    	m_strEndDate = "";
    	m_strDrawDate = "";
    	m_strDebitDate = "";
    	m_strRefundDate = "";
    	m_strCDate = "";
    	m_strYPrice = "";
    	m_strMType = "";
    	m_strMTypeText = "";
    	m_strStockStatus = "";
    	m_strCanApply = "";
    	m_strAPrice = "";
   }

    /**
     * Keys with no case, which none are at present, return null. Reading Sheet or IsSheet also
     * overwrites the cached sheet field.
     */
    public DefaultColorTheme getData(SubScribeListResDataEnumType_Garvario e) {
        switch (e) {
            case Stock:
                return new DefaultColorTheme(m_strStock, Colors.HEX_ORANGE_COLOR.toString());
            case Stocknm:
                return new DefaultColorTheme(m_strStocknm, Colors.HEX_ORANGE_COLOR.toString());
            case Price:
                return new DefaultColorTheme(m_strStockPrice, Colors.HEX_ORANGE_COLOR.toString());
            case Preamt:
                return new DefaultColorTheme(m_strStockPreamt, Colors.HEX_ORANGE_COLOR.toString());
            case Qty:
                return new DefaultColorTheme(m_strStockQty, Colors.HEX_ORANGE_COLOR.toString());
            case IsuQty:
                return new DefaultColorTheme(m_strIsuQty, Colors.HEX_ORANGE_COLOR.toString());
            case StartDate:
                return new DefaultColorTheme(m_strStartDate, Colors.HEX_ORANGE_COLOR.toString());
            case EndDate:
                return new DefaultColorTheme(m_strEndDate, Colors.HEX_ORANGE_COLOR.toString());
            case DrawDate:
                return new DefaultColorTheme(m_strDrawDate, Colors.HEX_ORANGE_COLOR.toString());
            case DebitDate:
                return new DefaultColorTheme(m_strDebitDate, Colors.HEX_ORANGE_COLOR.toString());
            case RefundDate:
                return new DefaultColorTheme(m_strRefundDate, Colors.HEX_ORANGE_COLOR.toString());
            case CDate:
                return new DefaultColorTheme(m_strCDate, Colors.HEX_ORANGE_COLOR.toString());
            case yPrice:
                return new DefaultColorTheme(m_strYPrice, Colors.HEX_ORANGE_COLOR.toString());
            case MType:
                return new DefaultColorTheme(m_strMType, Colors.HEX_ORANGE_COLOR.toString());
            case MTypeText:
                return new DefaultColorTheme(m_strMTypeText, Colors.HEX_ORANGE_COLOR.toString());
            case StockStatus:
                return new DefaultColorTheme(m_strStockStatus, Colors.HEX_ORANGE_COLOR.toString());
            case CanApply:
                return new DefaultColorTheme(m_strCanApply, Colors.HEX_ORANGE_COLOR.toString());
            case APrice:
                return new DefaultColorTheme(m_strAPrice, Colors.HEX_ORANGE_COLOR.toString());
            // The stored price is left unchanged; only the returned copy is formatted.
            case FormatPrice:
                String strPrice = NumberFormatter.formatSmart(m_strStockPrice);
                return new DefaultColorTheme(strPrice, Colors.HEX_ORANGE_COLOR.toString());
            case Sheet:
                // parseInt needs a plain integer string, so "" (the default when no qty arrived)
                // or a decimal such as "1500.0" throws NumberFormatException. Integer division
                // truncates: qty "2500" gives 2500 / 1000 = 2, so formatSmart gets "2".
                m_strSheet = NumberFormatter.formatSmart(String.valueOf(Integer.parseInt(m_strStockQty) / 1000));
                return new DefaultColorTheme(m_strSheet, Colors.HEX_ORANGE_COLOR.toString());
            case IsSheet:
                // Same rule for the applied quantity: isuqty "3000" gives 3, "999" gives 0, and ""
                // throws NumberFormatException.
                m_strIsSheet = NumberFormatter.formatSmart(String.valueOf(Integer.parseInt(m_strIsuQty) / 1000));
                return new DefaultColorTheme(m_strIsSheet, Colors.HEX_ORANGE_COLOR.toString());
            case FormatAPrice:
                String strAPrice = NumberFormatter.formatSmart(m_strAPrice);
                return new DefaultColorTheme(strAPrice, Colors.HEX_ORANGE_COLOR.toString());
            default:
                return null;
        }
    }
    /**
     * Sheet, IsSheet, FormatPrice and FormatAPrice fall through to default and are ignored,
     * because getData derives them. Any other value must be a String or the cast throws
     * ClassCastException. A null is stored as-is, and a null count then makes parseInt throw on a
     * Sheet or IsSheet read.
     */
    public void vSetData(SubScribeListResDataEnumType_Garvario e, Object o) {
        switch (e) {
            case Stock:
                m_strStock = (String)o;
                break;
            case Stocknm:
                m_strStocknm = (String)o;
                break;
            case Price:
                m_strStockPrice = (String)o;
                break;
            case Preamt:
                m_strStockPreamt = (String)o;
                break;
            case Qty:
                m_strStockQty = (String)o;
                break;
            case IsuQty:
                m_strIsuQty = (String)o;
                break;
            case StartDate:
                m_strStartDate = (String)o;
                break;
            case EndDate:
                m_strEndDate = (String)o;
                break;
            case DrawDate:
                m_strDrawDate = (String)o;
                break;
            case DebitDate:
                m_strDebitDate = (String)o;
                break;
            case RefundDate:
                m_strRefundDate = (String)o;
                break;
            case CDate:
                m_strCDate = (String)o;
                break;
            case yPrice:
                m_strYPrice = (String)o;
                break;
            case MType:
                m_strMType = (String)o;
                break;
            case MTypeText:
                m_strMTypeText = (String)o;
                break;
            case StockStatus:
                m_strStockStatus = (String)o;
                break;
            case CanApply:
                m_strCanApply = (String)o;
                break;
            case APrice:
                m_strAPrice = (String)o;
                break;
            default:
                break;
        }
    }
}
