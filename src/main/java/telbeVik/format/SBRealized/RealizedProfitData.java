/*
 * Holds five summary values keyed by SBSolmeFenResProfitDataEnumType_Garvario and renders each as
 * a DefaultColorTheme cell. Cost and income are reformatted with NumberFormatter.formatSmart when
 * read, profit goes through GarvarioDefineHelper.toProfitCell, and the rest show in white.
 */
package telbeVik.format.SBRealized;

import format.NumberFormatter;
import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class RealizedProfitData {
    private String settleCurrency = "";
    private String alCost = "";
    private String alIncome = "";
    private String alProfit = "";
    private String alRatio = "";

    public RealizedProfitData() {

    }

    public DefaultColorTheme getCell(SBSolmeFenResProfitDataEnumType_Garvario types) {
        switch (types) {
            case SettleCurr:
                return new DefaultColorTheme(settleCurrency, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
            case AlCost:
                // Formatting happens on each read; the stored alCost keeps the raw text given to
                // setValue.
                String cost = NumberFormatter.formatSmart(alCost);
                return new DefaultColorTheme(cost, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
            case AlIncome:
                String income = NumberFormatter.formatSmart(alIncome);
                return new DefaultColorTheme(income, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
            case AlProfit:
                return GarvarioDefineHelper.toProfitCell(alProfit);
            case AlRatio:
                // A ratio of "-" is shown as plain white text instead of going through
                // toProfitCell; any other text, including an empty one, is sent to toProfitCell.
                if (!(alRatio.equals("-"))) {
                    return GarvarioDefineHelper.toProfitCell(alRatio);
                }
                return new DefaultColorTheme(alRatio, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
        }
        // All five constants have a case above, so this is reached only if the enum gains a
        // constant without a case.
        return null;
    }

    public void setValue(SBSolmeFenResProfitDataEnumType_Garvario enumType, String value) {
        switch (enumType) {
            case SettleCurr:
                settleCurrency = value;
                break;
            case AlCost:
                alCost = value;
                break;
            case AlIncome:
                alIncome = value;
                break;
            case AlProfit:
                alProfit = value;
                break;
            case AlRatio:
                alRatio = value;
                break;
        }
    }
}
