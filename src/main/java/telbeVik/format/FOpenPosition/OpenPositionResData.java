/*
 * Holds one row of an open-position query result as strings keyed by
 * FOpenPositionResDataEnumType_Garvario: setColumnValue stores raw values, and getColumnItem turns
 * them into text plus color for display. The ps value feeds two columns, ps as stored and ps_txt
 * built through GarvarioDefineHelper, so one write updates both. Only mprice substitutes a
 * placeholder when empty; other columns show their text as stored or as formatted.
 */
package telbeVik.format.FOpenPosition;

import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.status.DefaultColorTheme;
import format.NumberFormatter;

public class OpenPositionResData
{
    /**
     * Fields start empty, so an unset column shows empty text; setColumnValue stores null if given
     * null.
     */
    private String companyValue = "";
    private String actnoValue = "";
    private String trddt = "";
    private String qty = "";
    private String ordNo = "";
    private String comNo = "";
    private String comName = "";
    private String callPut = "";
    private String ps = "";
    private String prtLos = "";
    private String mPrice = "";
    private String mValue = "";
    private String avgPrice = "";
    private String currency = "";

    /**
     * Gives each column its text and color. qty and mvalue are run through
     * NumberFormatter.formatSmart, while prtlos and ps_txt take their whole theme from
     * GarvarioDefineHelper. An unmapped key returns null.
     */
    public DefaultColorTheme getColumnItem(FOpenPositionResDataEnumType_Garvario name) {
        // Each branch assigns colorTheme once, and the single return below hands it out.
        DefaultColorTheme colorTheme;
        switch (name) {
            case company:
                // company is the only column drawn in orange.
                colorTheme = new DefaultColorTheme(companyValue, UserDefine_Garvario.Colors.HEX_ORANGE_COLOR.toString());
                break;
            case actno:
                colorTheme = new DefaultColorTheme(actnoValue, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
                break;
            case trddt:
                colorTheme = new DefaultColorTheme(trddt, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                break;
            case qty:
                colorTheme = new DefaultColorTheme(NumberFormatter.formatSmart(qty), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                break;
            case avgprice:
                colorTheme = new DefaultColorTheme(avgPrice, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                break;
            case ordno:
                colorTheme = new DefaultColorTheme(this.ordNo, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                break;
            case comno:
                colorTheme = new DefaultColorTheme(comNo, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
                break;
            case comname:
                // comname, callput and currency use the bill white, a different constant from the
                // white used for actno, comno and ps.
                colorTheme = new DefaultColorTheme(comName, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
                break;
            case callput:
                colorTheme = new DefaultColorTheme(callPut, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
                break;
            case ps:
                colorTheme = new DefaultColorTheme(ps, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
                break;
            case prtlos:
                // Both the text and the color come from GarvarioDefineHelper.toColoredValue instead of a fixed
                // color.
                colorTheme = GarvarioDefineHelper.toColoredValue(prtLos);
                break;
            case mprice:
            {
                // The null check matters because setColumnValue can store null; null and "" both
                // end in the "-" branch. Example: setColumnValue(mprice, "") then
                // getColumnItem(mprice) gives "-" in grey, while "12.5" gives "12.5" in the same
                // grey.
                if (mPrice != null && !mPrice.equals("")) {
                    colorTheme = new DefaultColorTheme(mPrice, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                } else //無值時顯示 "-"
                    colorTheme = new DefaultColorTheme("-", UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

                break;
            }
            case mvalue:
                colorTheme = new DefaultColorTheme(NumberFormatter.formatSmart(this.mValue), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                break;
            case currency:
                colorTheme = new DefaultColorTheme(currency, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
                break;
            case ps_txt:
                // ps_txt has no field or setter case; it is rebuilt from ps on each call, so
                // writing ps is the only way to change it.
                colorTheme = GarvarioDefineHelper.toSideCell(ps);
                break;
            default:  colorTheme = null;  break;
        }

        return colorTheme;
    }

    /**
     * Stores value unchanged for each key that has a field; ps_txt and any other key without a
     * case fall to default and are dropped without error. Formatting of qty and mvalue happens on
     * read, so the raw text stays here.
     */
    public void setColumnValue(FOpenPositionResDataEnumType_Garvario name, String value)
    {
        switch (name)
        {
            case company: companyValue = value;           	break;
            case actno:   actnoValue = value;				break;
            case trddt:   trddt = value;					break;
            case qty:    qty = value;          				break;
            case avgprice:    avgPrice = value;          				break;
            case ordno:    ordNo = value;                   break;
            case comno:    comNo = value;          			break;
            case comname:    comName = value;        			break;
            case callput:    callPut = value;          		break;
            case ps:    ps = value;          				break;
            case prtlos:    prtLos = value;          			break;
            case mprice:    mPrice = value;         			break;
            case mvalue:   mValue = value;               	break;
            case currency:  currency = value;                   break;
            default:                                        break;
        }
    }
}
