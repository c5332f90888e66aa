/*
 * Builds the order-query request XML and hands the reply to OrderResponseParser. buildRequest
 * casts the condition to OrderQueryFilter and wraps the elements in a root element in a fixed
 * order. Account number feeds both actno and cseq, and the company feeds both bhno and company.
 * Every call gets a new sno from MessageBuilderBase.generateOrderNo.
 */
package telbeVik.format.FOrder;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public class OrderQueryRequest extends OrderRequest {

    @Override
    public String buildRequest(AccountData account, QueryCondition condition) {
        String functionCode = this.xmlElement("functioncode", "48");
        String actno = this.xmlElement("actno", account.uiGetActno());
        String bhno = this.xmlElement("bhno", account.uiGetCompany());
        String cseq = this.xmlElement("cseq", account.uiGetActno());
        String company = this.xmlElement("company", account.uiGetCompany());
        String no = this.xmlElement("sno", MessageBuilderBase.generateOrderNo());
        // Any condition that is not an OrderQueryFilter throws ClassCastException here.
        String mtype = this.xmlElement("mtype", ((OrderQueryFilter)condition).mtype);
        String querytype = this.xmlElement("querytype", ((OrderQueryFilter)condition).queryType);
        String ostatus = this.xmlElement("ostatus", ((OrderQueryFilter)condition).ostatus);
        String comtype = this.xmlElement("comtype", ((OrderQueryFilter)condition).comtype);
        String wora = this.xmlElement("wora", ((OrderQueryFilter)condition).wora);
        String idNo = this.xmlElement("idno", condition.idNo);




        // Elements are joined in this fixed order with no separators.
        String inner = functionCode
                + actno
                + bhno
                + cseq
                + company
                + no
                + mtype
                + querytype
                + ostatus
                + comtype
                + wora
                + idNo;

        return this.xmlElement("root", inner);
    }

    @Override
    public OrderFormatBase parseResponse(String body) {

        return new OrderResponseParser(body).getResult();
    }

}
