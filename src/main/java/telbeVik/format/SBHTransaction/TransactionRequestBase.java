package telbeVik.format.SBHTransaction;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

/**
 * Fixes the 331 query's packet code and port. Subclasses supply only the body builder and the
 * response parser.
 */
public abstract class TransactionRequestBase extends MessageBuilderBase {
    /**
     * 取得封包代碼
     *
     * @return 封包代碼
     */
    public final short getCode() {
        // Must match getCodeText and the fcode element that TransactionRequest writes.
        return 331;
    }

    /**
     * 取得封包代碼
     *
     * @return 封包代碼
     */
    public final String getCodeText() {
        return "331";
    }

    /**
     * 取得連接埠
     *
     * @return 連接埠
     */
    public final int getPort() {
        return 5933;
    }

    /**
     * 取得請求內容
     *
     * @param accountData   通用資料
     * @param queryParams 請求內容
     * @return 請求內容
     */
    public abstract String buildBody(AccountData accountData, QueryParams queryParams);

    public abstract TransactionResultBase parse(String message);


}
