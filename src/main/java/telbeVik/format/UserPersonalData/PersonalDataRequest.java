/*
 * Builds the XML request for the personal-data query and turns its reply into a PersonalDataModel.
 * buildRequest fills req_head from the account data and the params: sip comes from params.code,
 * idno from params.message, and sno is a newly generated order number on each call. parseError
 * parses the reply, walks the root's first two child elements, and copies each mapped element's
 * trimmed text into the model through FIELDS. A reply that fails to parse gives back a new,
 * unfilled model instead of throwing.
 */
package telbeVik.format.UserPersonalData;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;
import telbeVik.request.typeh.TypeHErrorBase;
import telbeVik.request.typeh.TypeHOrderRequestBase;
import telbeVik.request.typeh.TypeHParams;
import util.log.Logger;

/**
 * Sub-brokerage personal-data query (fcode 70, the MBGW_SB_ACCOUNT service): root > req_head with
 * an empty req_body; the reply's res_head carries err_code, err_msg, cseq and bhno and its
 * res_body one element per raw field of PersonalDataModel.
 */
public class PersonalDataRequest extends TypeHOrderRequestBase {

    // reply element -> model field
    private static final String[][] FIELDS = {
            {"err_code", "ErrCode"}, {"err_msg", "Errormsg"}, {"cseq", "Account"}, {"bhno", "Bhno"},
            {"idno", "Idno"}, {"c_nm", "CNm"}, {"email", "Email"}, {"c_risk", "CRisk"}, {"c_risk_txt", "CRiskTXT"},
            {"settle_kind", "SettleKind"}, {"settle_kind_txt", "SettleKindTXT"}, {"trade_mark", "TradeMark"},
            {"etrade_mark", "EtradeMark"}, {"etrade_mark_txt", "EtradeMarkTXT"}, {"eo_date", "EODate"},
            {"ee_date", "EEDate"}, {"ep_date", "EPDate"}, {"bhno_nm", "BhnoNm"}, {"aeno_nm", "AenoNm"},
            {"p_date", "PDate"}, {"c_date", "CDate"}, {"bk_no", "BkNo"}, {"bk_nm", "BkNm"}, {"bk_bhno", "BkBhno"},
            {"bk_cseq", "BkCseq"}, {"settle_bk_no", "SettleBkNo"}, {"settle_bk_nm", "SettleBkNm"},
            {"settle_bk_bhno", "SettleBkBhno"}, {"settle_bk_cseq", "SettleBkCseq"},
    };

    @Override
    public String buildRequest(AccountData acctData, TypeHParams params) {
        return xmlElement("root",
                xmlElement("req_head",
                        xmlElement("fcode", getName())
                        + xmlElement("gw_type", "B")
                        + xmlElement("bhno", acctData.uiGetCompany())
                        + xmlElement("cseq", acctData.uiGetActno())
                        + xmlElement("sid", "g")
                        + xmlElement("sip", params.code)
                        + xmlElement("sno", MessageBuilderBase.generateOrderNo())
                        + xmlElement("idno", params.message))
                + xmlElement("req_body", ""));
    }

    @Override
    public TypeHErrorBase parseError(String rawMessage) {
        PersonalDataModel result = new PersonalDataModel();
        Document doc = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // This feature makes the parser reject any DOCTYPE, so a reply that declares one
            // throws SAXException, is logged, and leaves doc null.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(new InputSource(new StringReader(rawMessage)));
        } catch (ParserConfigurationException | SAXException | IOException e) {
            Logger.d("RDLog:", e);
        }
        // Parse failures land here; callers get the model with no values set.
        if (doc == null) {
            return result;
        }
        // head then body, the root's first two child elements
        NodeList parts = doc.getDocumentElement().getChildNodes();
        // seen counts only element children, so whitespace text nodes between head and body are
        // skipped. Any element after the second is never read.
        for (int p = 0, seen = 0; p < parts.getLength() && seen < 2; p++) {
            if (parts.item(p).getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            seen++;
            NodeList nodes = parts.item(p).getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                // An empty element such as <err_msg/> has no child, so it is skipped and its field
                // stays unset.
                if (node.getFirstChild() == null) {
                    continue;
                }
                // Element names must match exactly, case included, and unmapped elements are
                // ignored. A name present in both head and body is written twice, and the body
                // value wins because the body is read second.
                for (String[] field : FIELDS) {
                    if (field[0].equals(node.getNodeName())) {
                        // field[1] must name a constant of UserPersonalDataResEnumType_GarvarioG,
                        // or valueOf throws. For example, <cseq> 1234567 </cseq> is stored under
                        // Account as "1234567".
                        result.setValue(UserPersonalDataResEnumType_GarvarioG.valueOf(field[1]),
                                node.getFirstChild().getNodeValue().trim());
                    }
                }
            }
        }
        return result;
    }
}
