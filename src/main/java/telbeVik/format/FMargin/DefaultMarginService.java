/*
 * Builds the margin request under function code 50 and hands replies to MarginResponseParser.
 */
package telbeVik.format.FMargin;

import telbeVik.format.UserLogin.AccountData;

public class DefaultMarginService extends MarginService {

    public DefaultMarginService() {
    }

    @Override
    public short getFunctionCode() {
        return 50;
    }

    @Override
    public String buildRequest(AccountData accoutData, MarginParams param) {
        String subRoot = "";
        subRoot += xmlElement("functioncode", getFunctionCodeText());
        subRoot += xmlElement("company", accoutData.uiGetCompany());
        subRoot += xmlElement("actno", accoutData.uiGetActno());

        // Currency is "NTD" unless the params carry one, and an empty currency also falls back:
        // MarginParamsWithCurrency("") sends "NTD", while MarginParamsWithCurrency("USD") sends
        // "USD".
        String tempCurrency = "NTD";

        if (param instanceof MarginParamsWithCurrency)
            tempCurrency = ((MarginParamsWithCurrency) param).getCurrency();

        subRoot += xmlElement("curr_type", !tempCurrency.isEmpty() ? tempCurrency : "NTD");
        // sno takes whatever generateOrderNo from the base builder returns for this build.
        subRoot += xmlElement("sno", generateOrderNo());
        // bhno and cseq repeat the company and actno values already written above.
        subRoot += xmlElement("bhno", accoutData.uiGetCompany());
        subRoot += xmlElement("cseq", accoutData.uiGetActno());
        subRoot += xmlElement("idno", param.idno);

        return xmlElement("root", subRoot);
    }

    @Override
    public String getFunctionCodeText() {
        return String.valueOf(getFunctionCode());
    }

    @Override
    public MarginResponseBase parseResponse(String res) {
        return new MarginResponseParser(res).getResult();
    }


}
