/*
 * Holds one margin calculation result as plain strings, one field per FMarginResEnumType_Garvario
 * key. Response handling writes each value through setFieldValue, and display code reads it back
 * through getFieldItem, which pairs the text with a color. Both switch on the same key set, so a
 * value written under a key is the one read back under it. The errorcode and errormsg keys have no
 * fields here but reach the inherited code and name. getDisconnectErrorCode also checks that code,
 * so the response status and the error columns share one value.
 */
package telbeVik.format.FMargin;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.status.DefaultColorTheme;

//保證金試算結果 Data 格式
public class MarginResultData extends MarginResponseBase
{
    /**
     * Every field starts as an empty string, so a key that was never written still yields a theme
     * with empty text rather than null text; null only appears if setFieldValue is handed null,
     * since it stores the argument unchanged.
     */
    private String marginType = "";
    private String actNo = "";
    private String company = "";
    private String currency = "";
    private String exchangeRate = "";
    private String calcTime = "";
    private String ctdAb = "";
    /**
     * ycashAmt starts as "-" instead of empty, so its column shows a dash until a value is
     * written; undAmt below has the same default.
     */
    private String ycashAmt = "-";
    private String dwAmt = "";
    private String osPrtLos = "";

    private String fee = "";
    private String amt = "";
    private String premium = "";
    private String ioPremium = "";
    private String bPremium = "";
    private String sPremium = "";

    private String ordMargin = "";
    private String prtLos = "";
    private String tmExcess = "";
    private String tmmAmt = "";

    private String tmExcess1 = "";
    private String optEquity = "";
    private String tmExcess2 = "";

    private String mktVal = "";
    private String ntMktVal = "";
    private String ntExcess1 = "";
    private String ntExcess2 = "";
    private String ntOptEquity = "";
    private String tmiAmt = "";
    private String taxAmt = "";
    private String matnRate = "";
    /**
     * Backs the val key; the field name differs from the key, so trace this column by key.
     */
    private String value = "";
    private String ntRateA = "";
    private String ntRateB = "";
    private String axPs = "";
    private String axAmt = "";
    /**
     * The second field with a dash default, shown while no undamt value has been written.
     */
    private String undAmt = "-";
    private String cashAmt = "";
    private String adAmt = "";
    private String obGain = "";
    private String apAmt = "";
    /**
     * Read and written under the key warnn, not warn.
     */
    private String warn = "";
    private String xdgAmt = "";
    private String gdAmt = "";
    private String orlPl = "";
    private String muNet = "";
    private String otAmt = "";
    private String risk = "";

    /**
     * Reports the old-gateway disconnect code only when the current code equals it, and null for
     * any other code, success included. The comparison calls equals on this.code, which the
     * errorcode key overwrites, so writing errorcode changes what this method returns. Example:
     * after setFieldValue(errorcode, disconnectOldGw.toString()) it returns that same string;
     * after writing the success code it returns null.
     */
    @Override
    protected String getDisconnectErrorCode() {
        if(this.code.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString()))
            return UserDefine_Garvario.QueryResult.disconnectOldGw.toString();

        return null;
    }

    /**
     * Supplies the QueryResult.success constant as text, the code value that marks a successful
     * result.
     */
    @Override
    protected String getSuccessCode() {
        return UserDefine_Garvario.QueryResult.success.toString();
    }

    /**
     * Builds a new DefaultColorTheme on every call from the field's current text, so a theme
     * handed out earlier keeps its old text after later setFieldValue calls. Colors are fixed per
     * key: white for the result values, orange for warnn, and the bill-data grey for errorcode and
     * errormsg. Example: after setFieldValue(fee, "120"), getFieldItem(fee) gives text "120" in
     * white.
     */
    public DefaultColorTheme getFieldItem(FMarginResEnumType_Garvario name)
    {
        switch(name)
        {
            case mtype:     return new DefaultColorTheme(marginType, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case actno:		return new DefaultColorTheme(actNo, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case company:		return new DefaultColorTheme(company, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case currency:		return new DefaultColorTheme(currency, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case exrate:		return new DefaultColorTheme(exchangeRate, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case caltime:		return new DefaultColorTheme(calcTime, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case ctdab:		return new DefaultColorTheme(ctdAb, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case ycashamt:		return new DefaultColorTheme(ycashAmt, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case dwamt:		return new DefaultColorTheme(dwAmt, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case osprtlos:		return new DefaultColorTheme(osPrtLos, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case fee:		return new DefaultColorTheme(fee, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case amt:		return new DefaultColorTheme(amt, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case premium:		return new DefaultColorTheme(premium, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case iopremium:		return new DefaultColorTheme(ioPremium, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case bpremium:		return new DefaultColorTheme(bPremium, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case spremium:		return new DefaultColorTheme(sPremium, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case ordmarg:		return new DefaultColorTheme(ordMargin, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case prtlos:		return new DefaultColorTheme(prtLos, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case tmexcess:		return new DefaultColorTheme(tmExcess, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case tmmamt:		return new DefaultColorTheme(tmmAmt, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case tmexcess1:		return new DefaultColorTheme(tmExcess1, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case optequity:		return new DefaultColorTheme(optEquity, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case tmexcess2:		return new DefaultColorTheme(tmExcess2, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case mktval:		return new DefaultColorTheme(mktVal, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case ntmktval:		return new DefaultColorTheme(ntMktVal, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case ntexcess1:		return new DefaultColorTheme(ntExcess1, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case ntexcess2:		return new DefaultColorTheme(ntExcess2, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case nt_opt_equity:		return new DefaultColorTheme(ntOptEquity, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case tmiamt:		return new DefaultColorTheme(tmiAmt, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case taxamt:		return new DefaultColorTheme(taxAmt, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case matnRate:		return new DefaultColorTheme(matnRate, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case val:		return new DefaultColorTheme(value, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case ntrate_a:		return new DefaultColorTheme(ntRateA, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case ntrate_b:		return new DefaultColorTheme(ntRateB, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case axps:		return new DefaultColorTheme(axPs, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case axamt:		return new DefaultColorTheme(axAmt, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case undamt:		return new DefaultColorTheme(undAmt, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case cashamt:		return new DefaultColorTheme(cashAmt, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case adamt:		return new DefaultColorTheme(adAmt, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case obgain:		return new DefaultColorTheme(obGain, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case apamt:		return new DefaultColorTheme(apAmt, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            // The only key shown in orange.
            case warnn:		return new DefaultColorTheme(warn, UserDefine_Garvario.Colors.HEX_ORANGE_COLOR.toString());
            case xdgamt:		return new DefaultColorTheme(xdgAmt, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case gdamt:		return new DefaultColorTheme(gdAmt, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case orlpl:		return new DefaultColorTheme(orlPl, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case munet:		return new DefaultColorTheme(muNet, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case otamt:		return new DefaultColorTheme(otAmt, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case risk:		return new DefaultColorTheme(risk, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            // The error pair reads the inherited code and name rather than fields of this class,
            // and shows them in grey.
            case errorcode:	return new DefaultColorTheme(this.code, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case errormsg:	return new DefaultColorTheme(this.name, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            // Keys outside this switch fall through here and end at the null return.
            default:												                break;
        }

        // Callers get null, not an empty theme, for any key without a case, and must check before
        // using the result.
        return null;
    }


    /**
     * Stores newValue as given, with no trimming, parsing or null check, replacing whatever was
     * there. Its cases match getFieldItem's key for key, so every value written can be read back,
     * and a key with no case is dropped without error. Amounts arrive and stay as text; no
     * arithmetic is done on them here.
     */
    public void setFieldValue(FMarginResEnumType_Garvario name, String newValue)
    {
        switch(name)
        {
            case mtype:         this.marginType = newValue;         break;
            case actno:         this.actNo = newValue;         break;
            case company:       this.company = newValue;         break;
            case currency:      this.currency = newValue;         break;
            case exrate:        this.exchangeRate = newValue;         break;
            case caltime:       this.calcTime = newValue;         break;
            case ctdab:         this.ctdAb = newValue;         break;
            // Writing ycashamt, even with an empty string, removes the dash default.
            case ycashamt:      this.ycashAmt = newValue;         break;
            case dwamt:         this.dwAmt = newValue;         break;
            case osprtlos:      this.osPrtLos = newValue;         break;
            case fee:           this.fee = newValue;         break;
            case amt:           this.amt = newValue;         break;
            case premium:       this.premium = newValue;         break;
            case iopremium:     this.ioPremium = newValue;         break;
            case bpremium:      this.bPremium = newValue;         break;
            case spremium:      this.sPremium = newValue;         break;
            case ordmarg:       this.ordMargin = newValue;         break;
            case prtlos:        this.prtLos = newValue;         break;
            case tmexcess:      this.tmExcess = newValue;         break;
            case tmmamt:        this.tmmAmt = newValue;         break;
            case tmexcess1:     this.tmExcess1 = newValue;         break;
            case optequity:     this.optEquity = newValue;         break;
            case tmexcess2:     this.tmExcess2 = newValue;         break;
            case mktval:        this.mktVal = newValue;         break;
            case ntmktval:      this.ntMktVal = newValue;         break;
            case ntexcess1:     this.ntExcess1 = newValue;         break;
            case ntexcess2:     this.ntExcess2 = newValue;         break;
            case nt_opt_equity: this.ntOptEquity = newValue;         break;
            case tmiamt:        this.tmiAmt = newValue;         break;
            case taxamt:        this.taxAmt = newValue;         break;
            case matnRate:      this.matnRate = newValue;         break;
            // The val key fills the field named value.
            case val:           this.value = newValue;         break;
            case ntrate_a:      this.ntRateA = newValue;         break;
            case ntrate_b:      this.ntRateB = newValue;         break;
            case axps:          this.axPs = newValue;         break;
            case axamt:         this.axAmt = newValue;         break;
            case undamt:        this.undAmt = newValue;         break;
            case cashamt:       this.cashAmt = newValue;         break;
            case adamt:         this.adAmt = newValue;         break;
            case obgain:        this.obGain = newValue;         break;
            case apamt:         this.apAmt = newValue;         break;
            // The warnn key writes the warn field that getFieldItem shows in orange.
            case warnn:         this.warn = newValue;         break;
            case xdgamt:        this.xdgAmt = newValue;         break;
            case gdamt:         this.gdAmt = newValue;         break;
            case orlpl:         this.orlPl = newValue;         break;
            case munet:         this.muNet = newValue;         break;
            case otamt:         this.otAmt = newValue;         break;
            case risk:          this.risk = newValue;         break;
            // Writing errorcode replaces the inherited code. That same code is what
            // getDisconnectErrorCode compares against the old-gateway value.
            case errorcode: 		            this.code = newValue;		                break;
            // errormsg overwrites the inherited name, which getFieldItem returns for errormsg.
            case errormsg: 		                this.name = newValue;		                break;
            // Unmatched keys leave every field unchanged.
            default:                                                                    break;
        }
    }
}
