/*
 * Holds one parsed open-position reply: summary fields written by setField, and a list of
 * positions added one at a time by addPosition. The error code and message go into the inherited
 * code and name fields, so the base class's success and disconnect checks read the same values.
 * getSummaryValue and getPositionValue hand these values back as DefaultColorTheme items for
 * display, choosing each item's colour by field.
 */
package telbeVik.format.FOpenPosition;

import java.util.ArrayList;

import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class OpenPositionResult extends OpenPositionErrorBase{
    private String actno = "";
    private String company = "";
    private String tprtlosNtd = "";
    private String tprtlosCny = "";
    private String tprtlosUsd = "";
    /**
     * Created in the constructor; addPosition rebuilds it only if it has become null.
     */
    private ArrayList<OpenPositionResData> positions = null;

    public OpenPositionResult() {
        positions = new ArrayList<OpenPositionResData>();
        positions.clear();
    }

    @Override
    protected String getDisconnectErrorCode() {
        // A disconnect is reported only when the stored code equals the disconnectOldGw code; any
        // other code gives null.
        if (this.code.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString())) {
            return UserDefine_Garvario.QueryResult.disconnectOldGw.toString();
        }

        return null;
    }

    @Override
    protected String getSuccessCode() {
        return UserDefine_Garvario.QueryResult.success.toString();
    }

    public DefaultColorTheme getPositionValue(FOpenPositionResDataEnumType_Garvario type, int index) {
        // An index at or past the number of positions returns null instead of throwing.
        if (null != this.positions && this.positions.size() > index) {
            return this.positions.get(index).getColumnItem(type);
        }

        return null;
    }

    /**
     * Error code, message and account come back in white and the company in orange. The three
     * profit totals are coloured by GarvarioDefineHelper.toColoredItem.
     */
    public DefaultColorTheme getSummaryValue(FOpenPositionResEnumType_Garvario type) {
        // Set only for the three profit totals, which fall through to the shared colouring call
        // after the switch.
        String source = null;

        switch (type) {
            case errorcode:
                return new DefaultColorTheme(this.code, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case errormsg:
                return new DefaultColorTheme(this.name, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case actno:
                return new DefaultColorTheme(this.actno, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case company:
                return new DefaultColorTheme(this.company, UserDefine_Garvario.Colors.HEX_ORANGE_COLOR.toString());
            case tprtlos_ntd:
                source = this.tprtlosNtd;
                break;
            case tprtlos_cny:
                source = this.tprtlosCny;
                break;
            case tprtlos_usd:
                source = this.tprtlosUsd;
                break;
            default:
                // Any constant without a case here yields null.
                return null;
        }

        return GarvarioDefineHelper.toColoredItem(source);
    }

    public ArrayList<OpenPositionResData> getPositions() {
        return positions;
    }

    public void addPosition(OpenPositionResData positionIns) {

        if (null == this.positions) {
            this.positions = new ArrayList<OpenPositionResData>();
        }
        // Positions keep the order in which the parser added them.
        this.positions.add(positionIns);
    }


    /**
     * Values are stored exactly as given; a constant without a case is ignored without error.
     */
    public void setField(FOpenPositionResEnumType_Garvario type, String value) {
        switch (type) {
            case errorcode:
                // code and name are inherited fields, also read by getDisconnectErrorCode and
                // getSummaryValue.
                this.code = value;
                break;
            case errormsg:
                this.name = value;
                break;
            case actno:
                this.actno = value;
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
        }
    }
}
