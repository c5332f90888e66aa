/*
 * Reads an XML certificate response and writes its values into the certificate data object of a
 * UserCertRes_Garvario. The constructor does all the work. parseResponse finds the fcode text by
 * plain string search and clears the fields that task can fill. It then walks the XML with a pull
 * parser and hands each element's text to that task's setter. Apply and renew responses carry a
 * certificate string that parseCertificate decodes into subject, serial number and validity dates,
 * while a query response supplies those as separate elements.
 */
package telbeVik.format.UserCert;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import util.log.Logger;

class CertResponseParser {
    /**
     * The object returned by the result's uiGetCertFileObject; every setter and reset writes into
     * it directly, and nothing is copied here.
     */
    private CertificateData_Garvario certData;

    /**
     * def must be a UserCertRes_Garvario or the cast throws ClassCastException; parsing finishes
     * before the constructor returns.
     */
    public CertResponseParser(String resp, UserCertBase def){
        UserCertRes_Garvario res = (UserCertRes_Garvario)def;
        certData = (CertificateData_Garvario) res.uiGetCertFileObject();
        parseResponse(resp);
    }

    private void parseResponse(String xmlResponse){
        // A response without fcode leaves the task empty and skips XML parsing, so no field is
        // reset or set.
        if(xmlResponse.contains("<fcode>")){
            // 7 is the length of "<fcode>", so iBegin points just past the tag; for "<fcode> 226
            // </fcode>" the substring is " 226 " and trim gives "226".
            int iBegin = xmlResponse.indexOf("<fcode>")+7;
            int iEnd = xmlResponse.indexOf("</fcode>");
            certData.m_strCertTask = xmlResponse.substring(iBegin, iEnd).trim();
            // Clearing comes before parsing so a value from an earlier response does not survive
            // when the new one omits that element. The five codes are the ones
            // UserCertHandler.taskCode sends; any other code clears nothing and later sets
            // nothing.
            if(certData.m_strCertTask.equals("224"))
                resetApplyState();
            else if(certData.m_strCertTask.equals("225"))
                resetRenewState();
            else if(certData.m_strCertTask.equals("226"))
                resetQueryState();
            else if(certData.m_strCertTask.equals("227"))
                resetRevokeState();
            else if(certData.m_strCertTask.equals("228"))
                resetRegisterState();
        }else{
            certData.m_strCertTask = "";
            return;
        }

        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(xmlResponse));

            // Each text node belongs to the most recent start tag; parsing stops at </rb>
            String field = null;
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Only the latest tag name is kept, so tags are matched by name wherever
                        // they sit in the document.
                        field = parser.getName();
                        break;

                    case XmlPullParser.END_TAG:
                        // Elements after </rb> are never read.
                        if (parser.getName().equals("rb")) {
                            return;
                        }
                        break;

                    case XmlPullParser.TEXT:
                        if (field != null) {
                            if(certData.m_strCertTask.equals("224"))
                                setApplyField(field, parser.getText());
                            else if(certData.m_strCertTask.equals("225"))
                                setRenewField(field, parser.getText());
                            else if(certData.m_strCertTask.equals("226"))
                                setQueryField(field, parser.getText());
                            else if(certData.m_strCertTask.equals("227"))
                                setRevokeField(field, parser.getText());
                            else if(certData.m_strCertTask.equals("228"))
                                setRegisterField(field, parser.getText());
                            // Only the first text event after a start tag is taken as that tag's
                            // value.
                            field = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // A malformed document is logged, and fields set before the error keep their values.
            Logger.exception("RDLog:", e);
        }
    }

    private void setApplyField(String field, String value){
        if (field.equals("cd")) certData.m_strErrorCode = value;
        else if (field.equals("mg")) certData.m_strErrorMessage = value;
        else if (field.equals("ca")) {
            // Storing the certificate and then decoding it refreshes subject, serial number and
            // dates together.
            certData.m_strX509 = value;
            parseCertificate();
        }
    }

    /**
     * Here the certificate text is stored without decoding; serial number and dates come from
     * their own cs, ad and ed elements, and the subject is left as is.
     */
    private void setQueryField(String field, String value){
        if (field.equals("cd")) certData.m_strErrorCode = value;
        else if (field.equals("mg")) certData.m_strErrorMessage = value;
        else if (field.equals("cn")) certData.m_strCN = value;
        else if (field.equals("ca")) certData.m_strX509 = value;
        else if (field.equals("st")) certData.m_strStatus = value;
        else if (field.equals("cs")) certData.m_strSerialNumber = value;
        else if (field.equals("ad")) certData.m_strStartDate = value;
        else if (field.equals("ed")) certData.m_strEndDate = value;
    }

    private void setRegisterField(String field, String value){
        if (field.equals("cd")) certData.m_strErrorCode = value;
        else if (field.equals("mg")) certData.m_strErrorMessage = value;
    }

    private void setRenewField(String field, String value){
        if (field.equals("cd")) certData.m_strErrorCode = value;
        else if (field.equals("mg")) certData.m_strErrorMessage = value;
        else if (field.equals("ca")) {
            certData.m_strX509 = value;
            parseCertificate();
        }
    }

    private void setRevokeField(String field, String value){
        if (field.equals("cd")) certData.m_strErrorCode = value;
        else if (field.equals("mg")) certData.m_strErrorMessage = value;
    }
    private void resetApplyState(){
        certData.m_strErrorCode = "";
        certData.m_strErrorMessage = "";
        certData.m_strX509 = "";
        // With m_strX509 just emptied, this blanks subject, serial number and both dates too.
        parseCertificate();
    }
    private void resetQueryState(){
        certData.m_strErrorCode = "";
        certData.m_strErrorMessage = "";
        certData.m_strCN = "";
        certData.m_strX509 = "";
        certData.m_strStatus = "";
        certData.m_strSerialNumber = "";
        certData.m_strStartDate = "";
        certData.m_strEndDate = "";
    }
    private void resetRegisterState(){
        certData.m_strErrorCode = "";
        certData.m_strErrorMessage = "";
    }

    private void resetRenewState(){
        certData.m_strErrorCode = "";
        certData.m_strErrorMessage = "";
        certData.m_strX509 = "";
        parseCertificate();
    }

    private void resetRevokeState(){
        certData.m_strErrorCode = "";
        certData.m_strErrorMessage = "";
    }

    private void parseCertificate(){
        // Without a certificate the four derived fields are blanked rather than left from an older
        // one.
        if(certData.m_strX509.isEmpty()){
            certData.m_strSubject = "";
            certData.m_strSerialNumber = "";
            certData.m_strStartDate = "";
            certData.m_strEndDate = "";
            return;
        }
        // After each reader call its last error is logged, but a failure does not stop the later
        // calls.
        com.miterio.jpki.b.CertificateReader certReader = new pki.cert.util.impl.X509CertUtil();

        certData.m_strSubject = certReader.getSubject(certData.m_strX509);
        Logger.debug("RDTest","[tangerine] UserCertResParser_Garvario CertGetSubject " + certReader.getLastError());
        Logger.debug("RDTest","[tangerine] UserCertResParser_Garvario 取得憑證主旨 " + certData.m_strSubject);

        certData.m_strSerialNumber = certReader.getSerialNumber(certData.m_strX509);
        Logger.debug("RDTest","[tangerine] UserCertResParser_Garvario CertGetSerialNumber " + certReader.getLastError());
        Logger.debug("RDTest","[tangerine] UserCertResParser_Garvario 取得憑證序號 " + certData.m_strSerialNumber);

        certData.m_strStartDate = certReader.getNotBeforeString(certData.m_strX509);
        Logger.debug("RDTest","[tangerine] UserCertResParser_Garvario CertGetNotBeforeString " + certReader.getLastError());
        Logger.debug("RDTest","[tangerine] UserCertResParser_Garvario 取得憑證之有效起始時間 " + certData.m_strStartDate);

        certData.m_strEndDate = certReader.getNotAfterString(certData.m_strX509);
        Logger.debug("RDTest","[tangerine] UserCertResParser_Garvario CertGetNotAfterString " + certReader.getLastError());
        Logger.debug("RDTest","[tangerine] UserCertResParser_Garvario 取得憑證之有效截止時間 " + certData.m_strEndDate);

    }

    public CertificateData_Garvario getCertData() {
        return certData;
    }
}
