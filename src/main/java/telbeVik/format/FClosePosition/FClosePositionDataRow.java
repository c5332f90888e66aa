/*
 * Holds one row of the open-position table as strings and turns each column into a display value
 * paired with a colour. The parser creates a row and fills it through setValue, keyed by
 * FClosePositionResDataEnumType_Garvario. The response later reads cells back through toCellValue
 * with the same keys. Most columns come back unchanged in the bill white colour, the two buy/sell
 * codes become Chinese labels, and the two profit/loss columns take their colour from
 * GarvarioDefineHelper. Nothing is checked or converted on input, so numbers and dates stay
 * exactly as the parser passed them.
 */
package telbeVik.format.FClosePosition;

import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class FClosePositionDataRow {

    /**
     * All fields start as empty strings, so a column the response never supplies still yields a
     * cell holding an empty string. company and actno are never filled by the parser. The equals
     * checks on osbscode and side cannot meet null unless setValue is given null.
     */
    private String company		=	"";
    private String actNo		=	"";
    private String ostrddt		=	"";
    private String osordno		=	"";
    private String osqty		=	"";
    private String osbscode		=	"";	//osbscode買賣別 繁 B買進 S賣出
    private String rprice		=	"";
    private String trddt		=	"";
    private String ordno		=	"";
    private String qty			=	"";
    private String price		=	"";
    private String comno		=	"";
    private String cname		=	"";
    private String comym		=	"";
    private String callput		=	"";
    private String stkprice		=	"";
    private String side			=	"";	//side 繁 B買進 S賣出
    private String osprtlos		=	"";
    private String currency		=	"";
    private String exh			=	"";
    private String tflag		=	"";
    private String fee			=	"";
    private String tax			=	"";
    private String prtlos		=	"";


    /**
     * Builds a new DefaultColorTheme on every call rather than caching one. It returns null for a
     * buy/sell code that is neither "B" nor "S", so callers must handle a null cell.
     */
    public Object toCellValue(FClosePositionResDataEnumType_Garvario type_) {



        switch (type_){

            case company:

                return new DefaultColorTheme(company, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());

            case actno:
                return new DefaultColorTheme(actNo, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
            case ostrddt:
                return new DefaultColorTheme(ostrddt, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
            case osordno:
                return new DefaultColorTheme(osordno, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
            case osqty:
                return new DefaultColorTheme(osqty, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
            case osbscode:

                // Matching is exact and case sensitive: "B" gives the buy label in red and "S"
                // gives the sell label in green, while "b" or an empty string fall through to
                // null.
                if(osbscode.equals("B")){

                    return new DefaultColorTheme("買進", UserDefine_Garvario.Colors.HEX_BILL_RED_COLOR.toString());

                }else if(osbscode.equals("S")){

                    return new DefaultColorTheme("賣出", UserDefine_Garvario.Colors.HEX_BILL_GREEN_COLOR.toString());

                }else{
                    return null;
                }

            case rprice:
                return new DefaultColorTheme(rprice, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());

            case trddt:
                return new DefaultColorTheme(trddt, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());

            case ordno:
                return new DefaultColorTheme(ordno, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());

            case qty:
                return new DefaultColorTheme(qty, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());

            case price:
                return new DefaultColorTheme(price, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());

            case comno:
                return new DefaultColorTheme(comno, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());

            case cname:
                return new DefaultColorTheme(cname, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());

            case comym:
                return new DefaultColorTheme(comym, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());

            case callput:
                return new DefaultColorTheme(callput, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());

            case stkprice:
                return new DefaultColorTheme(stkprice, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());

            case side:

                // Same mapping as osbscode, but both labels stay white, so only osbscode is
                // coloured by direction; anything other than "B" or "S" again gives null.
                if(side.equals("B")){

                    return new DefaultColorTheme("買進", UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());

                }else if(side.equals("S")){

                    return new DefaultColorTheme("賣出", UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());

                }else{
                    return null;
                }

            // The colour for profit/loss values comes from GarvarioDefineHelper rather than a fixed
            // white.
            case osprtlos:

                // The raw string is passed untouched, so an empty osprtlos still reaches the
                // helper, which alone decides the result.
                return GarvarioDefineHelper.toColoredValue(osprtlos);


            case currency:
                return new DefaultColorTheme(currency, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());

            case exh:
                return new DefaultColorTheme(exh, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());

            case tflag:
                return new DefaultColorTheme(tflag, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());

            case fee:
                return new DefaultColorTheme(fee, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());

            case tax:
                return new DefaultColorTheme(tax, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());

            case prtlos:
                return  GarvarioDefineHelper.toColoredValue(prtlos);
        }

        // Every enum constant returns inside the switch, so this line only satisfies the compiler;
        // a null type_ throws NullPointerException at the switch before getting here.
        return null;
    }

    /**
     * Stores the raw string into the field chosen by type_, with no validation or trimming. A
     * later call for the same key overwrites the earlier value, and every constant has its own
     * case.
     */
    public void setValue(FClosePositionResDataEnumType_Garvario type_,String value){

        switch (type_){

            case company:

                company = value;
                break;

            case actno:

                // The actno key writes the actNo field, the one place where key and field names
                // differ in case.
                actNo = value;
                break;

            case ostrddt:

                ostrddt = value;
                break;

            case osordno:

                osordno = value;
                break;

            case osqty:

                osqty = value;
                break;

            case osbscode:

                osbscode = value;
                break;

            case rprice:

                rprice = value;
                break;
            case trddt:

                trddt = value;
                break;

            case ordno:

                ordno = value;
                break;

            case qty:

                qty = value;
                break;

            case price:
                price = value;
                break;
            case comno:
                comno = value;
                break;

            case cname:

                cname = value;
                break;

            case comym:

                comym = value;
                break;

            case callput:

                callput = value;
                break;

            case stkprice:

                stkprice = value;
                break;

            case side:

                // Setting side or osbscode to null makes toCellValue throw, since it calls equals
                // on these fields.
                side = value;
                break;

            case osprtlos:

                osprtlos = value;
                break;
            case prtlos:

                prtlos = value;

                break;

            case currency:

                currency = value;
                break;

            case exh:
                exh = value;
                break;

            case tflag:

                tflag = value;
                break;

            case fee:

                fee = value;
                break;

            case tax:

                tax = value;
                break;

        }

    }

}
