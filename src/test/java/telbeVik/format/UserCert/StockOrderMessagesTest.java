/*
 * Checks the XML that GarvarioOrderHandler builds for a new stock order, and the parsing of pushed
 * order reports. The account comes from a minimal login reply. A certificate holder with a freshly
 * generated RSA key signs the order, so the test can check that the plaintext list of order fields
 * goes out with a non-empty ciphertext beside it. The push tests feed accepted, filled and refused
 * reports to PushSOrderFormat and check the texts each one yields.
 */
package telbeVik.format.UserCert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import telbeVik.format.PushSOrder.PushSOrderFormat;
import telbeVik.format.PushSOrder.PushSOrderRes_Garvario;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserLogin.LoginResult;
import telbeVik.format.UserLogin.XmlLoginFormat;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.order.garvario.GarvarioOrderForm;
import telbeVik.order.garvario.GarvarioOrderHandler;

/** Stock order (fcode 1): the signed order XML the handler builds, and the pushed order reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StockOrderMessagesTest {

    /**
     * A minimal login reply with one type 0 account. Its bhno, cseq and aeno reappear in the order
     * as bhno, cseq and sales.
     */
    private static AccountData account() {
        String reply = "<root><errorcode>0000</errorcode><idno>A123456789</idno><account_detail><type>0</type><bhno>9A95</bhno>"
                + "<idno>A123456789</idno><cseq>0012345</cseq><aeno>0001</aeno></account_detail></root>";
        return ((LoginResult) new XmlLoginFormat().parseResponse(reply)).getStockAccounts().get(0);
    }

    @Test
    public void newOrderIsSignedAndSent() {
        CertificateData_Garvario data = new CertificateData_Garvario();
        data.m_strCN = "A123456789";
        data.m_strSerialNumber = "5F3A";
        UserCertRes_Garvario cert = new UserCertRes_Garvario(null, data);
        // The key is generated before the order is built, because the test expects a non-empty
        // ciphertext from it.
        cert.uiGenerateRSAKey();

        GarvarioOrderForm form = new GarvarioOrderForm();
        form.idno = "A123456789";
        form.clientIp = "127.0.0.1";
        // With ltypeFlag set, the order carries ltype 0.
        form.ltypeFlag = true;
        form.stockCode = "2330";
        form.quantity = "2";
        form.priceText = "600";
        // The enum names are passed as text. The assertions fix that full_trade, normal and Buy
        // become etype 0, ttype 0 and bs B.
        form.exchangeType = UserDefine_Garvario.ETypes.full_trade.toString();
        form.rifType = UserDefine_Garvario.TTypes.normal.toString();
        form.bsType = UserDefine_Garvario.BSTypes.Buy.toString();
        form.pcond = "0";
        form.ordKind = UserDefine_Garvario.RifType.ROD;

        String xml = new GarvarioOrderHandler().buildFOrder(account(), cert, form);
        assertTrue(xml, xml.startsWith("<root><fcode>1</fcode><ltype>0</ltype><orign>13</orign><version>DSORDER</version>"
                + "<clientip>127.0.0.1</clientip><ischaseorder>N</ischaseorder><stockorder><bhno>9A95</bhno><idno>A123456789</idno>"
                + "<cseq>0012345</cseq><sales>0001</sales><currency>NTD</currency><otype>I</otype><ttype>0</ttype><etype>0</etype>"
                + "<stock>2330</stock><tqty>2</tqty><price>600</price><bs>B</bs><pcond>0</pcond><netno>"));
        // cano carries the certificate's serial number. The plaintext repeats the order fields as
        // comma-separated key=value pairs, plus comkind, recmdbroker and setl_mthd, which the form
        // does not set.
        assertTrue(xml, xml.contains("<cano>5F3A</cano><plaintext>idno=A123456789,cseq=0012345,sales=0001,otype=I,ttype=0,etype=0,"
                + "stock=2330,tqty=2,price=600,bs=B,pcond=0,comkind=T,recmdbroker=A,setl_mthd=1</plaintext><ciphertext>"));
        // This only checks that something was signed, since the signature changes with each
        // generated key.
        assertFalse(xml, xml.contains("<ciphertext></ciphertext>"));
        assertTrue(xml, xml.endsWith("<mtype>T</mtype></stockorder></root>"));
    }

    private static PushSOrderRes_Garvario push(String xml) {
        // Runs the text through UTF-8 bytes and back before calling parse2.
        return (PushSOrderRes_Garvario) new PushSOrderFormat().parse2(new String(xml.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
    }

    @Test
    public void pushedReportsOfAcceptedFilledAndRefusedOrders() {
        PushSOrderFormat format = new PushSOrderFormat();
        // isValidKind accepts function code 1 and rejects 128.
        assertTrue(format.isValidKind("1"));
        assertFalse(format.isValidKind("128"));

        PushSOrderRes_Garvario accepted = push("<root><fcode>1</fcode><errorcode>0000</errorcode><errormsg></errormsg><otype>I</otype>"
                + "<stock>2330</stock><stocknm>台積電</stocknm><tqty>2</tqty><price>600</price><bs>B</bs><statustext></statustext>"
                + "<netseq>A0001</netseq></root>");
        // fcode 1 is labelled as an order report. With errorcode 0000 and an empty statustext, it
        // reads as a successful order.
        assertEquals("委託回報", accepted.getOrderTypeText());
        assertEquals("委託成功", accepted.getStatusText());

        PushSOrderRes_Garvario filled = push("<root><fcode>2</fcode><errorcode>0000</errorcode><otype>I</otype><statustext>F</statustext></root>");
        // fcode 2 is labelled as a fill report, and statustext F gives the filled status text.
        assertEquals("成交回報", filled.getOrderTypeText());
        assertEquals("委託成交", filled.getStatusText());

        PushSOrderRes_Garvario refused = push("<root><fcode>1</fcode><errorcode>0301</errorcode><errormsg>庫存不足</errormsg><otype>I</otype>"
                + "<statustext>庫存不足</statustext></root>");
        // On a refusal with errorcode 0301, the status text is the reply's own statustext, and the
        // reply is not taken as a disconnect.
        assertEquals("庫存不足", refused.getStatusText());
        assertFalse(refused.isDisconnected());
    }
}
