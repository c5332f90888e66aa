/*
 * Builds the XML request for packet code 331 and turns the reply text into a result through
 * ResponseParser. buildBody assembles a head from account data and the caller's IP and ID number
 * and a body from the TransactionQuery filters, then nests both under root.
 */
package telbeVik.format.SBHTransaction;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

/**
 * 交易明細查詢-331
 */
public class TransactionRequest extends TransactionRequestBase {
    /**
     * 取得請求內容
     *
     * @param accountData 通用資料
     * @param queryParams 請求內容
     * @return 請求內容
     */
    @Override
    public String buildBody(AccountData accountData, QueryParams queryParams) {
        StringBuilder requestHead, requestBody;

        // Head values: fixed code 331, gateway type B and sid g, branch and account from
        // accountData, and a fresh number from generateOrderNo for each request built.
        requestHead = new StringBuilder().
                append(xmlElement("fcode", String.valueOf(331))). //封包代碼331
                append(xmlElement("gw_type", "B")).
                append(xmlElement("bhno", accountData.uiGetCompany())).
                append(xmlElement("cseq", accountData.uiGetActno())).
                append(xmlElement("sid", "g")).
                append(xmlElement("sip", queryParams.clientIp)).
                append(xmlElement("sno", MessageBuilderBase.generateOrderNo())).
                append(xmlElement("idno", queryParams.idNo));
        // queryParams must be a TransactionQuery or these casts throw ClassCastException;
        // stockCode fills both stk and stk_src, and e_type and o_status are fixed to "*".
        requestBody = new StringBuilder().
                append(xmlElement("e_type", "*")).
                append(xmlElement("stk", ((TransactionQuery)queryParams).stockCode)).
                append(xmlElement("o_status", "*")).
                append(xmlElement("detail_flag", "Y")).
                append(xmlElement("stk_src", ((TransactionQuery)queryParams).stockCode)).
                append(xmlElement("b_date", ((TransactionQuery)queryParams).startDate)).
                append(xmlElement("e_date",((TransactionQuery)queryParams).endDate)).
                append(xmlElement("m_type", ((TransactionQuery)queryParams).market)); //市場別
        // The head and body strings each go through xmlElement, are concatenated head first, and
        // the pair is wrapped in root.
        return xmlElement("root",
                 xmlElement("req_head", requestHead.toString()
                           ).concat(xmlElement("req_body", requestBody.toString()))
                );
    }

    /**
     * 回傳資訊解析
     */
    @Override
    public TransactionResultBase parse(String message) {
        // The parser does its work in its constructor, so malformed XML throws
        // IllegalArgumentException from here.
        return (new ResponseParser(message)).getResult();
    }
}
