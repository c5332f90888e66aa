/*
 * Builds the commodity request as a root element of account and parameter fields, and parses
 * replies through CommodityResponseParser.
 */
package telbeVik.format.FCommodity;

import telbeVik.format.UserLogin.AccountData;

public class DefaultCommodityService extends CommodityService {
    @Override
    public String buildRequest(AccountData accountData, CommodityParams params) {
        String bhno = "";
        String cseq = "";
        // A null account yields empty bhno and cseq rather than failing, but params must be
        // non-null because its fields are read directly.
        if (accountData != null) {
            bhno = accountData.uiGetCompany();
            cseq = accountData.uiGetActno();
        }

        String subRoot = "";
        subRoot += xmlElement(E_FCommodityResEnumType_Garvario.FunctionCode.sgetValue(), getFunctionCodeText());
        subRoot += xmlElement("bhno", bhno);
        subRoot += xmlElement("cseq", cseq);
        // Company and actno repeat the bhno and cseq values under the tag names taken from the
        // response enum.
        subRoot += xmlElement(E_FCommodityResEnumType_Garvario.Company.sgetValue(), bhno);
        subRoot += xmlElement(E_FCommodityResEnumType_Garvario.ActNo.sgetValue(), cseq);
        subRoot += xmlElement(E_FCommodityResEnumType_Garvario.Idno.sgetValue(), params.idno);
        subRoot += xmlElement(E_FCommodityResEnumType_Garvario.Comno.sgetValue(), params.comno);

        return xmlElement("root", subRoot);
    }
    @Override
    public CommodityResponseBase parseResponse(String res) {
        // The parser works inside its constructor, so the result is ready here; if the XML cannot
        // be read, the response still comes back with its empty defaults.
        return new CommodityResponseParser(res).getResult();
    }
}
