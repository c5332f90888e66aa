/*
 * Builds XML gateway messages for orders from three request shapes: buildDOrder reads a
 * StockOrderRequest's SBOrderDataRecord, buildPOrder reads an OrderRequestP's OrderResultData, and
 * buildFOrder reads the plain fields of an OrderRequestData. Each wraps a req_head (fcode 301,
 * sender ids and a fresh generateOrderNo serial) and a req_body whose order element ends with a
 * ca_* certificate block from buildCaVerify. That block carries a separate push string, not the
 * XML itself. The timestamp field is shared state: updateTimestamp must run before any push string
 * that reads it is built, and buildDOrder and buildFOrder both do this.
 */
package telbeVik.request.gateway;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import util.log.Logger;
import telbeVik.request.MessageBuilderBase;
import telbeVik.format.SBOrder.SBOrderDataRecord;
import telbeVik.format.SBOrder.SBOrderResDataEnumType_GarvarioG;
import telbeVik.format.SOrder.OrderResultData;
import telbeVik.format.SOrder.SOrderResDataEnumType_Garvario;
import telbeVik.format.UserCert.UserCertBase;
import telbeVik.format.UserCert.UserCertRes_Garvario;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.order.garvario.OrderRequestBase;
import telbeVik.order.garvario.OrderRequestHandler;
import telbeVik.order.garvario.OrderRequestP;

public class OrderRequestBuilder extends OrderRequestHandler {

    private String passThrough(String cond){
        return cond;
    }

    /**
     * Every variable text value goes through here so that its XML special characters are escaped
     * before wrapping. Only fixed tags and already-built nested elements bypass it by calling
     * xmlElement directly.
     */
    private String textElement(String tag, String text){
        return xmlElement(tag, escapeXml(text));
    }

    /**
     * Per-character replacement, e.g. "A&B<1" becomes "A&amp;B&lt;1"; text that is already escaped
     * gets escaped again.
     */
    private static String escapeXml(String text){
        // A null input returns null, and String.format in xmlElement then writes the four letters
        // null as the element text.
        if(text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for(char c : text.toCharArray()){
            switch(c){
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Set by updateTimestamp and appended as the last value of the push data in buildDOrder and
     * buildFOrder. It lives on the instance, so it holds whatever the latest build on this object
     * wrote.
     */
    private String timestamp = "";

    /**
     * Casts the certificate to UserCertRes_Garvario, so any other UserCertBase fails here with
     * ClassCastException. The verify data goes into ca_p_txt escaped, and its uiGetPureSignData
     * result goes into ca_c_txt. An empty verify data skips that call and leaves ca_c_txt empty.
     * The block is returned unwrapped so callers can append it inside their own order element.
     */
    private String buildCaVerify(AccountData acctData, String verifyData, UserCertBase userCert){
        UserCertRes_Garvario certRes = (UserCertRes_Garvario)userCert;
        String pure = "";
        if(verifyData.length() > 0)
            pure = certRes.uiGetPureSignData(verifyData);

        String caVerify = xmlElement("ca_verify_type",  "1")+
                textElement("ca_no",  certRes.uiGetCertCN())+
                textElement("ca_cs",   certRes.uiGetCertSerialNumber())+
                textElement("ca_p_txt",   verifyData)+
                textElement("ca_c_txt",  pure);
        return caVerify;
    }

    private void updateTimestamp(){
        Date date = new Date();
        // Gives a fourteen-digit local time string ordered from year down to seconds, so a call at
        // 14:05:09 ends in 140509.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.TAIWAN);
        timestamp = sdf.format(date);
    }

    @Override
    public short getKind() {
        return 301;
    }

    @Override
    public short checkParam(OrderRequestBase orderBase) {
        return 301;
    }

    @Override
    public byte getOrderType() {
        return 1;
    }

    @Override
    public short getCategory() {
        return 301;
    }

    @Override
    public String buildDOrder(AccountData acctData, UserCertBase cert, OrderRequestBase orderBase) {
        // The cast requires a StockOrderRequest; any other OrderRequestBase subtype throws
        // ClassCastException here.
        SBOrderDataRecord sbOrder =((StockOrderRequest)orderBase).sbOrder;

        // Refreshes timestamp first so the push data built below ends with the time of this call.
        updateTimestamp();

        String tradeType = sbOrder.getDisplayData(SBOrderResDataEnumType_GarvarioG.TType).getText();
        String eType = sbOrder.getDisplayData(SBOrderResDataEnumType_GarvarioG.EType).getText();
        String stock = sbOrder.getDisplayData(SBOrderResDataEnumType_GarvarioG.Stock).getText();
        String source = sbOrder.getDisplayData(SBOrderResDataEnumType_GarvarioG.StkSrcOrStk).getText();
        String qty = sbOrder.getDisplayData(SBOrderResDataEnumType_GarvarioG.TQtyData).getText();
        String bsType = sbOrder.getDisplayData(SBOrderResDataEnumType_GarvarioG.BSType).getText();
        String pcond = sbOrder.getDisplayData(SBOrderResDataEnumType_GarvarioG.PCond).getText();
        String oNo = sbOrder.getDisplayData(SBOrderResDataEnumType_GarvarioG.ONo).getText();
        String oSeq = sbOrder.getDisplayData(SBOrderResDataEnumType_GarvarioG.TSeq).getText();
        String odata = sbOrder.getDisplayData(SBOrderResDataEnumType_GarvarioG.ODate).getText();
        String otime = sbOrder.getDisplayData(SBOrderResDataEnumType_GarvarioG.OTime).getText();
        String market = sbOrder.getDisplayData(SBOrderResDataEnumType_GarvarioG.MType).getText();
        String ispre = sbOrder.getDisplayData(SBOrderResDataEnumType_GarvarioG.ispre).getText();
        // A true ltypeFlag becomes "0" and false becomes "1" in the l_flag element.
        String ltypeFlag = orderBase.ltypeFlag ? "0" : "1";
        // Each message gets a new ten-digit serial, written as sno in the header.
        String orderId = MessageBuilderBase.generateOrderNo();

        {
            // Header fields come from the order (idno, and the client ip as sip) and from the
            // account (company as bhno, account number as cseq).
            String headerR = textElement("fcode", String.valueOf(301))
                    +textElement("gw_type", "B")
                    +textElement("idno", orderBase.idno)
                    +textElement("bhno",acctData.uiGetCompany())
                    +textElement("cseq", acctData.uiGetActno())
                    +textElement("sip", orderBase.clientIp)
                    +textElement("sid", "g")
                    +textElement("sno", orderId);
            String bodyR = textElement("l_flag", ltypeFlag)
                    +textElement("o_orign", "g")
                    +textElement("version", "")
                    +textElement("serverip", orderBase.clientIp)
                    +textElement("key", "")
                    +textElement("o_chase_flag", "N");
            // The order element fixes o_type to D and o_price to 0 and leaves o_qty empty; the
            // quantity read above travels only in the push data.
            String order = textElement("bhno", acctData.uiGetCompany())
                    +textElement("cseq", acctData.uiGetActno())
                    +textElement("curr", "")
                    +textElement("m_type", market)
                    +textElement("t_type", tradeType)
                    +textElement("e_type", eType)
                    +textElement("stk", stock)
                    +textElement("stk_src",source)
                    +textElement("o_type", "D")
                    +textElement("o_qty", "")
                    +textElement("o_price", "0")
                    +textElement("bs", bsType)
                    +textElement("pcond", pcond)
                    +textElement("t_seq", oSeq)
                    +textElement("o_no", oNo)
                    +textElement("operators", "")
                    +textElement("sales", acctData.uiGetAeno())
                    +textElement("subaccount","")
                    +textElement("gserialno","")
                    +textElement("gbatchno","")
                    +textElement("com_kind","")
                    +textElement("t_date", odata)
                    +textElement("t_time", otime)
                    +textElement("ipodr_flag", ispre);

            // The push data has two lines: a header of field names, then the values in the same
            // comma order. Company, account number and idno are joined with dots, so A, B, C gives
            // A.B.C. The stock gets .HK appended when the market is H in any case, otherwise .US,
            // so stock 700 with market h gives 700.HK.
            String pushData = "aid.idno,tdate,tt,ot,bs,stockid.Exchid,qty,pricetype,price,cid,clientip\n" +
                    acctData.uiGetCompany()+"."+acctData.uiGetActno()+"."+acctData.uiGetIdno()+","+
                    odata+","+ tradeType+","+
                    "D"+","+bsType+","+
                    stock                               +"."+(market.equalsIgnoreCase("H")?"HK":"US")+","+
                    qty+","+pcond+","+"0"+","+orderBase.clientIp+","+timestamp;

            // The push data is what the certificate block carries, so any change to its layout
            // changes the signed content.
            String caVerify = buildCaVerify(acctData, pushData,cert);
            //caverifyBlock
            bodyR += xmlElement("order",order+caVerify);

            // The final shape is root wrapping req_head then req_body, with the order element and
            // its ca block as the last child of req_body.
            return xmlElement("root", xmlElement("req_head", headerR) + xmlElement("req_body", bodyR));
        }
    }

    @Override
    public String buildPOrder(AccountData acctData, UserCertBase cert, OrderRequestBase orderBase) {

        // The cast requires an OrderRequestP. Its orderResult record supplies most fields, while
        // price and pcond come from the request object itself.
        OrderRequestP orderP = (OrderRequestP)orderBase;

        OrderResultData record = orderP.orderResult;
        // fcode comes from getCategory, so it stays 301 like the headers of the other builders.
        String fcode = String.valueOf(getCategory());
        // The header idno is taken from orderP.symbol, not from orderBase.idno as in the other
        // builders.
        String idno = orderP.symbol;
        String bhno = acctData.uiGetCompany();
        String cseq = acctData.uiGetActno();
        String sip = orderBase.clientIp;
        String orderId =MessageBuilderBase.generateOrderNo();
        String ltypeFlag = orderBase.ltypeFlag ? "0" : "1";

            // m_type is TO when the record's market text equals the string form of the TWSE
            // constant, otherwise S.
            String mType = record.toCell(SOrderResDataEnumType_Garvario.MType).getText().equals(UserDefine_Garvario.MTypes.TWSE.toString())?"TO":"S";
            String tType = record.toCell(SOrderResDataEnumType_Garvario.TType).getText();
            String eType = record.toCell(SOrderResDataEnumType_Garvario.EType).getText();
            String stkID = record.toCell(SOrderResDataEnumType_Garvario.Stock).getText();
            String price  = orderP.price;
            // eff_qty takes EffQty, while del_qty and the signed tqty both take CQtyData.
            String order_qty = record.toCell(SOrderResDataEnumType_Garvario.EffQty).getText();
            String deal_qty = record.toCell(SOrderResDataEnumType_Garvario.CQtyData).getText();
            String BSType = record.toCell(SOrderResDataEnumType_Garvario.BSType).getText();
            String pcond = orderP.rifCondition.toString();
            String t_seq = record.toCell(SOrderResDataEnumType_Garvario.NetSeq).getText();
            String dSeq = record.toCell(SOrderResDataEnumType_Garvario.DSeq).getText();
            String sales = acctData.uiGetAeno();
            String rif_type = record.toCell(SOrderResDataEnumType_Garvario.RifType).getText();
            // expiredate and t_date both read the TDate cell.
            String expiredate = record.toCell(SOrderResDataEnumType_Garvario.TDate).getText();
            String subaccount ="";
            String gSerialNo ="";
            String gBatchNo ="";
            String com_kind ="T";
            String t_date = record.toCell(SOrderResDataEnumType_Garvario.TDate).getText();
            String t_time = record.toCell(SOrderResDataEnumType_Garvario.TTime).getText();
            String recommandBroker = "";
            String settle_type = "1";
            String ispre = record.toCell(SOrderResDataEnumType_Garvario.ispre).getText();

            // When ispre is exactly Y, the o_no element uses the Ipodr_no cell; for any other
            // value, including lowercase y, it uses DSeq.
            String Ipodr_no = ispre.equals("Y")
                    ? record.toCell(SOrderResDataEnumType_Garvario.Ipodr_no).getText()
                    : dSeq;

            record.toCell(SOrderResDataEnumType_Garvario.Account).getText();

            // Unlike buildDOrder, the data to sign is a single line of comma-separated key=value
            // pairs such as bhno=A,idno=X,...,bs=B, with no timestamp; updateTimestamp is not
            // called on this path.
            String pushString = keyValue("bhno", bhno)
                    +","+keyValue("idno",idno)
                    +","+keyValue("cseq", acctData.uiGetActno())
                    +","+keyValue("sales", acctData.uiGetAeno())
                    +","+keyValue("otype", "P")
                    +","+keyValue("ttype", tType)
                    +","+keyValue("etype", eType)
                    +","+keyValue("stock", stkID)
                    +","+keyValue("tqty", deal_qty)
                    +","+keyValue("price", price)
                    +","+keyValue("bs", BSType);

            passThrough(pcond);
            // the pcond pair is built but not added to the signed data
            keyValue("pcond",pcond);

            Logger.debug("RDLOG", "改價要加籤的資料:"+pushString);

            StringBuilder fullDataSrc = new StringBuilder();

            StringBuilder headR = new StringBuilder();
            headR.append(textElement("fcode", fcode));
            // This header uses gw_type SF, and the body below leaves o_orign and serverip empty,
            // unlike the B-type headers of buildDOrder and buildFOrder.
            headR.append(textElement("gw_type", "SF"));
            headR.append(textElement("idno", idno));
            headR.append(textElement("bhno", bhno));
            headR.append(textElement("cseq", cseq));
            headR.append(textElement("sip", sip));
            headR.append(textElement("sid",  "g"));
            headR.append(textElement("sno", orderId));

            StringBuilder bodR = new StringBuilder();
            bodR.append(textElement("l_flag", ltypeFlag));
            bodR.append(textElement("o_orign", ""));
            bodR.append(textElement("version", ""));
            bodR.append(textElement("serverip",""));
            bodR.append(textElement("key", ""));
            bodR.append(textElement("o_chase_flag", "N"));

            StringBuilder currOrderR = new StringBuilder();
            currOrderR.append(textElement("bhno", bhno));
            currOrderR.append(textElement("cseq", cseq));
            // Currency is fixed to NTD on this path.
            currOrderR.append(textElement("curr", "NTD"));
            currOrderR.append(textElement("settle_curr",""));
            currOrderR.append(textElement("m_type", mType));
            currOrderR.append(textElement("o_type", "P"));
            currOrderR.append(textElement("t_type", tType));
            currOrderR.append(textElement("e_type", eType));
            currOrderR.append(textElement("stk", stkID));
            currOrderR.append(textElement("stk_src",""));
            currOrderR.append(textElement("o_qty", ""));
            currOrderR.append(textElement("o_price", price));
            currOrderR.append(textElement("eff_qty", order_qty));
            currOrderR.append(textElement("del_qty", deal_qty));
            currOrderR.append(textElement("bs", BSType));
            currOrderR.append(textElement("pcond", pcond));
            currOrderR.append(textElement("t_seq", t_seq));
            currOrderR.append(textElement("o_no", Ipodr_no));
            currOrderR.append(textElement("operators", ""));
            currOrderR.append(textElement("sales", sales));
            currOrderR.append(textElement("rif_type", rif_type));
            currOrderR.append(textElement("expiredate", expiredate));
            currOrderR.append(textElement("subaccount", subaccount));
            currOrderR.append(textElement("gserialno", gSerialNo));
            currOrderR.append(textElement("gbatchno", gBatchNo));
            currOrderR.append(textElement("com_kind", com_kind));
            currOrderR.append(textElement("t_date", t_date));
            currOrderR.append(textElement("t_time", t_time));
            currOrderR.append(textElement("recmdbroker",recommandBroker));
            currOrderR.append(textElement("settle_type",settle_type));
            currOrderR.append(textElement("ipodr_flag",ispre));

            // The certificate block is appended to the order fields before they are wrapped, so it
            // ends up as the last children of the order element.
            String caVerify = buildCaVerify(acctData, pushString,cert);
            //add ca verify block
            currOrderR.append(caVerify);

            fullDataSrc.append(xmlElement("req_head", headR.toString()));
            // The order element must be appended to bodR before bodR is wrapped as req_body in the
            // next step, or it would fall outside the body.
            bodR.append(xmlElement("order", currOrderR.toString()));

            fullDataSrc.append(xmlElement("req_body", bodR.toString()));
            return xmlElement("root", fullDataSrc.toString());
    }

    @Override
    public String buildCOrder(AccountData acctData, UserCertBase cert, OrderRequestBase orderBase) {
        return null;
    }


    @Override
    public String buildFOrder(AccountData acctData, UserCertBase cert, OrderRequestBase orderBase) {

        // The cast requires an OrderRequestData; every order value below is read straight from its
        // public fields.
        OrderRequestData orderData = (OrderRequestData)orderBase;


        String ltypeFlag = orderBase.ltypeFlag ? "0" : "1";

        // As in buildDOrder, timestamp must be refreshed before pushData reads it.
        updateTimestamp();

        String orderId = MessageBuilderBase.generateOrderNo();

        {
            String headerR = textElement("fcode", String.valueOf(301))
                    +textElement("gw_type", "B")
                    +textElement("idno", orderBase.idno)
                    +textElement("bhno",acctData.uiGetCompany())
                    +textElement("cseq", acctData.uiGetActno())
                    +textElement("sip", orderBase.clientIp)
                    +textElement("sid", "g")
                    +textElement("sno", orderId);
            String bodyR = textElement("l_flag", ltypeFlag)
                    +textElement("o_orign", "g")
                    +textElement("version", "")
                    +textElement("serverip", orderBase.clientIp)
                    +textElement("key", "")
                    +textElement("o_chase_flag", "N");

            // Fields left null on the OrderRequestData, such as stockId or price by default, come
            // out as the text null inside their elements, because escapeXml returns null and
            // String.format prints it.
            String order = textElement("bhno", acctData.uiGetCompany())
                    +textElement("cseq", acctData.uiGetActno())
                    +textElement("curr",orderData.currency)
                    +textElement("m_type", orderData.marketType)
                    +textElement("t_type", orderData.tradeType)
                    +textElement("e_type", orderData.exchangeType)
                    +textElement("stk", orderData.stockId)
                    +textElement("stk_src",orderData.stockSource)
                    +textElement("o_type", orderData.orderCategory)
                    +textElement("o_qty", orderData.quantity)
                    +textElement("o_price", orderData.price)
                    +textElement("bs", orderData.bsType)
                    +textElement("pcond", orderData.priceCondition)
                    +textElement("t_seq", "")
                    +textElement("o_no", "")
                    +textElement("operators", "")
                    +textElement("sales", acctData.uiGetAeno())
                    +textElement("subaccount","")
                    +textElement("gserialno","")
                    +textElement("gbatchno","")
                    +textElement("com_kind","")
                    +textElement("t_date", orderData.orderDate)
                    +textElement("t_time", "")
                    +textElement("ipodr_flag", "");

            // Uses the same two-line layout as buildDOrder, but the ot slot takes orderCategory
            // (default I) and the price slot takes orderData.price. String concatenation turns any
            // null field into null here too. marketType decides the stock suffix, so the default H
            // yields .HK.
            String pushData = "aid.idno,tdate,tt,ot,bs,stockid.Exchid,qty,pricetype,price,cid,clientip\n" +
                    acctData.uiGetCompany()+"."+acctData.uiGetActno()+"."+acctData.uiGetIdno()+","+
                    orderData.orderDate+","+ orderData.tradeType+","+
                    orderData.orderCategory+","+orderData.bsType+","+
                    orderData.stockId                               +"."+(orderData.marketType.equalsIgnoreCase("H")?"HK":"US")+","+
                    orderData.quantity+","+orderData.priceCondition+","+orderData.price+","+orderBase.clientIp+","+timestamp;

            String caVerify = buildCaVerify(acctData, pushData,cert);
            //caverifyBlock
            bodyR += xmlElement("order",order+caVerify);

            return xmlElement("root", xmlElement("req_head", headerR) + xmlElement("req_body", bodyR));
        }
    }
}
