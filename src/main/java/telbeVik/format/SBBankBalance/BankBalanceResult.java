/*
 * Holds the parsed reply: the error code and message in fields inherited from LinkStatus, and the
 * balance entries in reply order. The overridden methods map the stored code onto
 * UserDefine_Garvario.QueryResult values.
 */
package telbeVik.format.SBBankBalance;

import java.util.ArrayList;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class BankBalanceResult extends BankBalanceResponseBase {
    private ArrayList<BankBalanceEntry> balances = null;

    public BankBalanceResult() {
        balances = new ArrayList<>();
        balances.clear();
    }

    @Override
    protected String getDisconnectErrorCode() {
        // No other code counts as a disconnect; every other value returns null.
        if (code.equals(UserDefine_Garvario.QueryResult.disconnectNewGw.toString())) {
            return UserDefine_Garvario.QueryResult.disconnectNewGw.toString();
        } else {
            return null;
        }
    }

    @Override
    protected String getSuccessCode() {
        // nodata is passed through, and every other code maps to the success text.
        if (code.equals(UserDefine_Garvario.QueryResult.nodata.toString())) {
            return UserDefine_Garvario.QueryResult.nodata.toString();
        } else {
            return UserDefine_Garvario.QueryResult.success.toString();
        }
    }

    public ArrayList<BankBalanceEntry> getBalances() {
        return balances;
    }

    void addBalance(BankBalanceEntry theBalance) {
        if (balances == null) balances = new ArrayList<>();
        this.balances.add(theBalance);
    }

    public void setHeaderValue(SBBankBalanceResEnumType_GarvarioG enumType, String value) {
        // Only ErrCode and Errormsg are stored, in the inherited code and name. Other header enums
        // fall through without effect.
        switch (enumType) {
            case ErrCode:
                code = value;
                break;
            case Errormsg:
                name = value;
                break;
        }
    }
}
