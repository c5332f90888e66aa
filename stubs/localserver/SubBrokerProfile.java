/*
 * Sub-brokerage personal data (fcode 70, MBGW_SB_ACCOUNT) of the local trading gateway stand-in
 * (see TradeBook, TradeGatewayServer): the holder's name, id, e-mail, branch, agent, e-trading open day and
 * bank account (also the settlement account) as the book keeps them, the foreign-currency own-account
 * settlement the login's settletype 2 names,
 * trading open; in the req_head/req_body reply form telbeVik.format.UserPersonalData reads.
 * An account without a sub-brokerage account gets err_code 0105.
 */
package localserver;

import static localserver.TradeBook.el;
import static localserver.TradeBook.node;
import static localserver.TradeBook.tag;

class SubBrokerProfile {
    static String answer(TradeBook book, String xml) {
        TradeBook.Account a = book.account(tag(xml, "bhno"), tag(xml, "cseq"));
        String ids = el("bhno", tag(xml, "bhno")) + el("cseq", tag(xml, "cseq"));
        if (a == null || !book.subBroker.cash.containsKey(a.cseq)) {
            return "<root>" + node("res_head", el("fcode", "70") + el("err_code", "0105") + el("err_msg", TradeBook.errorText("0105")) + ids)
                    + "<res_body></res_body></root>";
        }
        return "<root>" + node("res_head", el("fcode", "70") + el("err_code", "0000") + el("err_msg", "") + ids)
                + node("res_body", el("idno", a.idno) + el("c_nm", a.name) + el("email", a.email) + el("bhno_nm", "本地分公司") + el("aeno_nm", a.aeno)
                        + el("settle_kind", "2") + el("settle_kind_txt", "外幣自有") + el("trade_mark", "0") + el("etrade_mark", "0")
                        + el("etrade_mark_txt", "可買賣") + el("eo_date", a.etradeOpened)
                        + el("bk_nm", "本地銀行") + el("bk_cseq", a.bankAccount) + el("settle_bk_nm", "本地銀行") + el("settle_bk_cseq", a.bankAccount)) + "</root>";
    }
}
