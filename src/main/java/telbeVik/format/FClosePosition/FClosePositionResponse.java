/*
 * Holds the parsed reply: header values in its own fields, the inherited code and name from
 * LinkStatus, and a list of rows. The parser fills it through setHeaderValue and addRow. Callers
 * read it back as coloured DefaultColorTheme values through getHeaderValue and getRowValue. It
 * also tells LinkStatus which code means success and which means a disconnect.
 */
package telbeVik.format.FClosePosition;

import java.util.ArrayList;

import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class FClosePositionResponse extends FClosePositionResBase {
    private String accountNo	=	"";
    private String company		=	"";
    private String type			=	"";
    private String tprtlosNtd	=	"";
    private String tprtlosCny	=	"";
    private String tprtlosUsd	=	"";
    private ArrayList<FClosePositionDataRow> rows = null;

    public FClosePositionResponse() {
        rows = new ArrayList<FClosePositionDataRow>();
        rows.clear();
    }

    @Override
    protected String getDisconnectErrorCode() {
        // Returns the disconnectOldGw code only when the reply carries exactly that code, and null
        // for every other code.
        if (code.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString())) {
            return UserDefine_Garvario.QueryResult.disconnectOldGw.toString();
        }
        return null;
    }

    @Override
    protected String getSuccessCode() {
        return UserDefine_Garvario.QueryResult.success.toString();
    }

    public DefaultColorTheme getRowValue(FClosePositionResDataEnumType_Garvario type_, int rowIndex) {

        DefaultColorTheme obj = null;

        // An index at or past the end gives null rather than an exception, but a negative index
        // still reaches ArrayList.get and throws. The cast also passes through a null cell from an
        // unmatched buy/sell code.
        if (rows != null && rows.size() > rowIndex) {
            obj = (DefaultColorTheme) rows.get(rowIndex).toCellValue(type_);
        }

        return obj;
    }

    /**
     * Code, message and account are white, company and type are orange, and the three totals are
     * coloured by GarvarioDefineHelper from their raw strings.
     */
    public DefaultColorTheme getHeaderValue(FClosePositionResEnumType_Garvario type_) {

        switch (type_) {

            case errorcode:
                return new DefaultColorTheme(this.code, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case errormsg:
                return new DefaultColorTheme(this.name, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case actno:
                return new DefaultColorTheme(this.accountNo, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case company:
                return new DefaultColorTheme(this.company,UserDefine_Garvario.Colors.HEX_ORANGE_COLOR.toString());
            case tprtlos_ntd:
                return GarvarioDefineHelper.toColoredValue(this.tprtlosNtd);
            case tprtlos_cny:
                return GarvarioDefineHelper.toColoredValue(this.tprtlosCny);
            case tprtlos_usd:
                return GarvarioDefineHelper.toColoredValue(this.tprtlosUsd);
            case type:
                return new DefaultColorTheme(this.type,UserDefine_Garvario.Colors.HEX_ORANGE_COLOR.toString() );


        }

        return null;
    }



    /**
     * Returns the live list rather than a copy, so changes a caller makes show up in later
     * getRowValue calls.
     */
    public ArrayList<FClosePositionDataRow> getRows() {
        return rows;
    }

    public void addRow(FClosePositionDataRow mRow){

        if (rows == null) {
            rows = new ArrayList<>();
        }

        rows.add(mRow);
    }

    public void setHeaderValue(FClosePositionResEnumType_Garvario type_,String value){

        switch (type_){

            case errorcode:
                // errorcode and errormsg go into the inherited code and name fields rather than
                // fields of this class, so getDisconnectErrorCode sees the parsed code.
                this.code = value;
                break;
            case errormsg:
                this.name = value;
                break;
            case actno:
                this.accountNo = value;
                break;

            case company:
                this.company = value;
                break;
            case tprtlos_ntd:
                this.tprtlosNtd = value;
                break;
            case tprtlos_cny:
                this.tprtlosCny = value;
                break;
            case tprtlos_usd:
                this.tprtlosUsd = value;
                break;
            case type:
                this.type = value;
                break;

        }

    }

}
