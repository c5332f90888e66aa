/*
 * Holds a parsed login reply: status fields, a session key, and separate stock, futures and bank
 * account lists, each with a selected index. Each index starts at 0 and changes only through
 * setters that ignore out-of-range values. The selected getters return null when their list is
 * empty or the index no longer fits. Subclasses supply isSuccess and copy, and a copy is filled
 * through copyTo with cloned accounts.
 */
package telbeVik.format.UserLogin;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class LoginResponse {
    ArrayList<AccountData> bankAccounts = new ArrayList();
    ArrayList<AccountData> futuresAccounts = new ArrayList();
    String errorCode = "";
    String errorMessage = "";
    private int futuresIndex = 0;
    String idno = "";
    private int bankIndex = 0;
    String sessionKey = "";
    ArrayList<AccountData> stockAccounts = new ArrayList();
    private int stockIndex = 0;

    /**
     * By default every idno counts as enabled whenever the login succeeded; LoginResult overrides
     * this with per-idno flags.
     */
    public boolean isEnabled(String idno) {
        return isSuccess();
    }

    public boolean isAllowed(String idno) {
        return true;
    }

    public final AccountData getSelectedFutures() {
        if (this.futuresIndex >= 0 && this.futuresIndex < this.futuresAccounts.size()) {
            return this.futuresAccounts.get(this.futuresIndex);
        }
        return null;
    }

    /**
     * Returns the live list, so a caller's changes alter this reply and can leave the selected
     * index out of range, after which the selected getter returns null.
     */
    public final ArrayList<AccountData> getFuturesAccounts() {
        return this.futuresAccounts;
    }

    public final String getIdno() {
        return this.idno;
    }

    public final AccountData getFirstAccount() {
        ArrayList<AccountData> lst = getAccountsByIdno();
        if (lst == null || lst.size() == 0) {
            return null;
        }
        return lst.get(0);
    }

    /**
     * Collects the stock, then the futures, then the bank accounts whose idno equals this reply's
     * idno into a new list. getFirstAccount relies on this order, so a matching stock account
     * comes first.
     */
    public final ArrayList<AccountData> getAccountsByIdno() {
        ArrayList<AccountData> result = new ArrayList();
        int i = 0;
        while (i < this.stockAccounts.size()) {
            AccountData stockAccount = this.stockAccounts.get(i);
            if (true == stockAccount.uiGetIdno().equals(this.idno)) {
                result.add(stockAccount);
            }
            i++;
        }
        for (i = 0; i < this.futuresAccounts.size(); i++) {
            AccountData futuresAccount = this.futuresAccounts.get(i);
            if (true == futuresAccount.uiGetIdno().equals(this.idno)) {
                result.add(futuresAccount);
            }
        }
        for (i = 0; i < this.bankAccounts.size(); i++) {
            AccountData bankAccount = this.bankAccounts.get(i);
            if (true == bankAccount.uiGetIdno().equals(this.idno)) {
                result.add(bankAccount);
            }
        }
        return result;
    }

    public final AccountData getSelectedBank() {
        if (this.bankIndex >= 0 && this.bankIndex < this.bankAccounts.size()) {
            return this.bankAccounts.get(this.bankIndex);
        }
        return null;
    }

    public final ArrayList<AccountData> getBankAccounts() {
        return this.bankAccounts;
    }

    public final AccountData getSelectedStock() {
        if (this.stockIndex >= 0 && this.stockIndex < this.stockAccounts.size()) {
            return this.stockAccounts.get(this.stockIndex);
        }
        return null;
    }

    public final ArrayList<AccountData> getStockAccounts() {
        return this.stockAccounts;
    }

    public abstract boolean isSuccess();

    /**
     * Both setters do nothing here, so only a subclass that overrides them keeps per-idno state.
     */
    public void setEnabled(String idno, boolean enabled) {
    }

    public void setAllowed(String idno, boolean allowed) {
    }

    /**
     * An out-of-range index, including any index while the list is empty, is ignored and the
     * previous selection stays.
     */
    public final void setSelectedFutures(int index) {
        if (index >= 0 && index < this.futuresAccounts.size()) {
            this.futuresIndex = index;
        }
    }

    public final void setSelectedBank(int index) {
        if (index >= 0 && index < this.bankAccounts.size()) {
            this.bankIndex = index;
        }
    }

    public final void setSelectedStock(int index) {
        if (index >= 0 && index < this.stockAccounts.size()) {
            this.stockIndex = index;
        }
    }

    /**
     * Copies the status fields and appends a uiClone of every account to result's lists. Selection
     * indices are not copied, so each list in the copy starts at index 0.
     */
    final LoginResponse copyTo(LoginResponse result) {
        result.idno = this.idno;
        result.sessionKey = this.sessionKey;
        result.errorCode = this.errorCode;
        result.errorMessage = this.errorMessage;
        Iterator it$iterator = this.stockAccounts.iterator();
        while (it$iterator.hasNext()) {
            result.stockAccounts.add(((AccountData) it$iterator.next()).uiClone());
        }
        it$iterator = this.futuresAccounts.iterator();
        while (it$iterator.hasNext()) {
            result.futuresAccounts.add(((AccountData) it$iterator.next()).uiClone());
        }
        it$iterator = this.bankAccounts.iterator();
        while (it$iterator.hasNext()) {
            result.bankAccounts.add(((AccountData) it$iterator.next()).uiClone());
        }
        return result;
    }

    public abstract LoginResponse copy();
}
