/*
 * Builds the XML strings sent for futures and option orders: a new order, a change, a cancel and a
 * query. Each public build method casts the given FuturesOrderBase to one expected subclass. It
 * then returns a root element holding fcode, bhno, cseq, a signature block and a request element.
 * The signature block signs a comma-joined key/value text built from the same inputs as the
 * request. For that reason, each pair of builders must stay in step: buildAmendParams with
 * buildAmendOrderXml, buildCancelParams with buildOrderXml, and buildOrderFields with
 * buildOrderBody. Existing orders are read field by field from an OrderRecord, and queries are
 * read from a FuturesOrderDetail with its list of legs.
 */
package telbeVik.format.FuturesOrder;

import android.annotation.SuppressLint;

import util.log.Logger;
import telbeVik.format.FOrder.FOrderResDataEnumType_Garvario;
import telbeVik.format.FOrder.OrderRecord;
import telbeVik.format.UserCert.UserCertBase;
import telbeVik.format.UserCert.UserCertRes_Garvario;
import telbeVik.format.UserLogin.AccountData;

/**
 * Every envelope has the same layout and differs only in fcode, the signed text and the request
 * payload. The helpers keyValue, xmlElement, xmlElementWithAttr and getTimestamp are not declared
 * here, so they are inherited.
 */
public class FuturesOrderEncoder extends FuturesOrderFormatter {

    /**
     * Passed through String.valueOf as the fcode of buildNewOrder, so that envelope carries "16".
     */
    @Override
    public byte getTradeType() {
        return 16;
    }

    /**
     * Passed through String.valueOf as the fcode of buildCancelOrder, so that envelope carries
     * "9".
     */
    @Override
    public byte getSessionType() {
        return 9;
    }

    /**
     * Passed through String.valueOf as the fcode of buildQueryOrder, so that envelope carries "8".
     */
    @Override
    public short getPriority() {
        return 8;
    }

    @Override
    public String buildNewOrder(AccountData accountData, UserCertBase userCertBase, FuturesOrderBase futuresOrderBase) {
        // Any subclass other than OrderRequestParams throws ClassCastException here. The request's
        // cmd becomes 1 or 2 depending on whether orderQty equals the record's Remqty.
        OrderRequestParams orderRequestParams = (OrderRequestParams)futuresOrderBase;
        return buildEnvelope(orderRequestParams.orderResult, orderRequestParams.orderQty, String.valueOf(getTradeType()), accountData, userCertBase, orderRequestParams.orderNo, futuresOrderBase.accountNo);
    }

    @Override
    public String buildChangeOrder(AccountData accountData, UserCertBase userCertBase, FuturesOrderBase futuresOrderBase) {
        // The arguments map by position onto buildCancelEnvelope. reference becomes the record,
        // price becomes action (sent as effknd), quantity becomes priceEff (sent as ordtype) and
        // symbol becomes priceMax (sent as p1).
        FuturesOrderRequest futuresOrderRequest = (FuturesOrderRequest)futuresOrderBase;
        return buildCancelEnvelope(futuresOrderRequest.reference, futuresOrderRequest.price, futuresOrderRequest.quantity, futuresOrderRequest.symbol, accountData, userCertBase, futuresOrderRequest.orderNo, futuresOrderBase.accountNo);
    }

    @Override
    public String buildCancelOrder(AccountData accountData, UserCertBase userCertBase, FuturesOrderBase futuresOrderBase) {
        // orderNoToCancel sits in the orderQty position. It is therefore written as ordqty in both
        // the signed text and the request, and it is compared with Remqty to choose cmd 1 or 2.
        FuturesCancelOrder cancelOrder = (FuturesCancelOrder)futuresOrderBase;
        return buildEnvelope(cancelOrder.reference, cancelOrder.orderNoToCancel, String.valueOf(getSessionType()), accountData, userCertBase, cancelOrder.orderNo, futuresOrderBase.accountNo);
    }

    @Override
    public String buildQueryOrder(AccountData accountData, UserCertBase userCertBase, FuturesOrderBase futuresOrderBase) {
        // buildOrderFields casts the same object again, so the signed text and the request both
        // describe this one FuturesOrderDetail.
        FuturesOrderDetail futuresOrderDetail = (FuturesOrderDetail)futuresOrderBase;
        return xmlElement("root",
                xmlElement("fcode", String.valueOf(getPriority())) + xmlElement("bhno", accountData.uiGetCompany()) + xmlElement("cseq", accountData.uiGetActno()) +
                        buildSignatureBlock(futuresOrderBase.accountNo, userCertBase, buildOrderFields(accountData, futuresOrderBase)) +
                        buildOrderRequestXml(accountData, futuresOrderDetail));
    }

    /**
     * Used only by buildCancelEnvelope, which serves buildChangeOrder, so that envelope's fcode is
     * "18".
     */
    public byte getCancelCode() {
        return 18;
    }

    /**
     * Casts certBase to UserCertRes_Garvario, so other certificate types fail here. Empty plaintext
     * is not signed and yields an empty ciphertext element. The plaintext element carries the same
     * string that was signed.
     */
    public String buildSignatureBlock(String userId, UserCertBase certBase, String cipherSource) {
        UserCertRes_Garvario certRes = (UserCertRes_Garvario)certBase;
        String signatureData = (cipherSource.length() > 0) ? certRes.uiGetPureSignData(cipherSource) : "";
        // The elements are emitted in the order cano, idno, plaintext, ciphertext. idno here is
        // the userId argument, which callers take from the order base's accountNo, not
        // accountData's idno inside the signed text.
        return xmlElement("cano", certRes.uiGetCertSerialNumber()) +
                xmlElement("idno", userId) +
                xmlElement("plaintext", cipherSource) +
                xmlElement("ciphertext", signatureData);
    }

    /**
     * Produces the signed text for a query as keyValue pairs joined by commas, with no trailing
     * comma. Keys do not follow field names: type takes tradeDate, cmd takes orderFlag, mtype
     * takes orderKind, ordqty takes remark, ordtype takes errorCode, p1 takes errorMsg, dtrade
     * takes autoFlag, effknd takes extra and open takes actionCode.
     */
    private String buildOrderFields(AccountData accountData, FuturesOrderBase futuresOrderBase) {
        FuturesOrderDetail futuresOrderDetail = (FuturesOrderDetail)futuresOrderBase;
        String clientSeq = getTimestamp();

        String fields =
                keyValue("idno", accountData.uiGetIdno()) + "," +
                        keyValue("type", futuresOrderDetail.tradeDate) + "," +
                        keyValue("cmd", futuresOrderDetail.orderFlag) + "," +
                        keyValue("mtype", futuresOrderDetail.orderKind) + "," +
                        keyValue("client_seq", clientSeq) + "," +
                        keyValue("firm", accountData.uiGetCompany()) + "," +
                        keyValue("actno", accountData.uiGetActno()) + "," +
                        keyValue("ae", "A") + "," +
                        keyValue("ordqty", futuresOrderDetail.remark) + "," +
                        keyValue("ordtype", futuresOrderDetail.errorCode) + "," +
                        keyValue("p1", futuresOrderDetail.errorMsg) + "," +
                        keyValue("dtrade", futuresOrderDetail.autoFlag) + "," +
                        keyValue("effknd", futuresOrderDetail.extra) + "," +
                        keyValue("open", futuresOrderDetail.actionCode);

        int legCount = futuresOrderDetail.legs.size();
        // Legs are numbered from 1 in list order. With two legs, the keys run leg1exh through
        // leg1callput, then leg2exh through leg2callput. An empty list adds nothing. Key order
        // within a leg matches the element order in buildLegsXml.
        for (int i = 1; i <= legCount; i++) {
            String legPrefix = "leg" + i;
            FuturesOrderLeg leg = futuresOrderDetail.legs.get(i - 1);
            fields = fields + "," +
                keyValue(legPrefix + "exh", leg.market) + "," +
                keyValue(legPrefix + "comno", leg.account) + "," +
                keyValue(legPrefix + "comym", leg.subAccount) + "," +
                keyValue(legPrefix + "ps", leg.side) + "," +
                keyValue(legPrefix + "currency", leg.currency) + "," +
                keyValue(legPrefix + "stkprc", leg.priceType) + "," +
                keyValue(legPrefix + "callput", leg.autoClose);
        }

        return fields;
    }

    /**
     * Wraps buildOrderXml with a fixed dtype of 0; only the change path through
     * buildCancelEnvelope reaches this.
     */
    private String buildOrderRequest(AccountData accountData, OrderRecord orderResult, String action, String priceEff, String priceMax, String orderNo) {
        return String.format("<request type=\"single\" dtype=\"0\">%s</request>",
                new Object[]{buildOrderXml(accountData, orderResult, action, priceEff, priceMax, orderNo)});
    }

    /**
     * Wraps buildAmendOrderXml with a fixed dtype of 0; it serves buildEnvelope and therefore both
     * the new-order and cancel paths.
     */
    private String buildAmendRequest(AccountData accountData, OrderRecord orderResult, String orderQty, String orderNo) {
        return String.format("<request type=\"single\" dtype=\"0\">%s</request>",
                new Object[]{buildAmendOrderXml(accountData, orderResult, orderQty, orderNo)});
    }

    private String buildOrderRequestXml(AccountData accountData, FuturesOrderDetail futuresOrderDetail) {
        // Unlike the two wrappers above, the dtype and an optional stype come from the order
        // detail through buildDtypeAttr.
        return String.format("<request type=\"single\" %s>%s</request>", new Object[]{buildDtypeAttr(futuresOrderDetail), buildOrderBody(accountData, futuresOrderDetail)});
    }

    /**
     * The signature covers buildAmendParams while the request carries buildAmendOrderXml. Both
     * take the same orderResult and orderQty, so ordqty, p1 and cmd agree between the signed text
     * and the sent XML.
     */
    @SuppressLint({"DefaultLocale"})
    private String buildEnvelope(OrderRecord orderResult, String orderQty, String fcode, AccountData accountData, UserCertBase certBase, String orderNo, String userId) {
        return xmlElement("root",
                xmlElement("fcode", fcode) +
                        xmlElement("bhno", accountData.uiGetCompany()) +
                        xmlElement("cseq", accountData.uiGetActno()) +
                        buildSignatureBlock(userId, certBase, buildAmendParams(orderResult, orderQty, accountData)) +
                        buildAmendRequest(accountData, orderResult, orderQty, orderNo));
    }

    /**
     * The signed text comes from buildCancelParams and the request from buildOrderXml. Both place
     * action, priceEff and priceMax into effknd, ordtype and p1, and both fix cmd at 3.
     */
    private String buildCancelEnvelope(OrderRecord orderResult, String action, String priceEff, String priceMax, AccountData accountData, UserCertBase certBase, String orderNo, String userId) {
        return xmlElement("root",
                xmlElement("fcode", String.valueOf(getCancelCode())) +
                        xmlElement("bhno", accountData.uiGetCompany()) +
                        xmlElement("cseq", accountData.uiGetActno()) +
                        buildSignatureBlock(userId, certBase, buildCancelParams(orderResult, action, priceEff, priceMax, accountData)) +
                        buildOrderRequest(accountData, orderResult, action, priceEff, priceMax, orderNo));
    }

    // Falls back to "0" when the stored price is not numeric
    private String getValidPrice(OrderRecord orderResult) {
        String priceText = orderResult.getField(FOrderResDataEnumType_Garvario.Ordprice1).getValue();
        // The parse only validates; the original text is returned unchanged, so "12.50" stays
        // "12.50" rather than becoming "12.5". Any exception, including NullPointerException for a
        // null value, is logged and the price becomes "0".
        try {
            Double.parseDouble(priceText);
        } catch (Exception exception) {
            Logger.error("RDLog:", exception);
            priceText = "0";
        }
        return priceText;
    }

    @SuppressLint({"DefaultLocale"})
    private String buildLegsXml(FuturesOrderDetail futuresOrderDetail) {
        // Legs are numbered from 1 in list order, and an empty list returns "". The no value is
        // built with its quote marks included, as appendOrderLegs also passes it.
        int legCount = futuresOrderDetail.legs.size();
        String legsXml = "";
        for (int i = 1; i <= legCount; i++) {
            String legNoValue = String.format("\"%d\"", new Object[]{Integer.valueOf(i)});
            FuturesOrderLeg leg = futuresOrderDetail.legs.get(i - 1);
            String legBody = xmlElement("exh", leg.market) +
                    xmlElement("comno", leg.account) +
                    xmlElement("comym", leg.subAccount) +
                    xmlElement("ps", leg.side) +
                    xmlElement("currency", leg.currency) +
                    xmlElement("stkprc", leg.priceType) +
                    xmlElement("callput", leg.autoClose);
            legsXml = legsXml + xmlElementWithAttr("leg", "no", legNoValue, legBody);
        }
        return legsXml;
    }

    @SuppressLint({"DefaultLocale"})
    private String buildDtypeAttr(FuturesOrderDetail futuresOrderDetail) {
        // A quantityType of "0" gives only dtype="0". Any other value, for example "1" with seqNo
        // "2", gives dtype="1" stype="2". A null quantityType throws NullPointerException.
        if (futuresOrderDetail.quantityType.equals("0")) {
            return String.format("dtype=\"%s\"", new Object[]{futuresOrderDetail.quantityType});
        }
        return String.format("dtype=\"%s\" stype=\"%s\"", new Object[]{futuresOrderDetail.quantityType, futuresOrderDetail.seqNo});
    }

    private String buildOrderXml(AccountData accountData, OrderRecord orderResult, String action, String priceEff, String priceMax, String orderNo) {
        String clientSeq = getTimestamp();
        // ordqty comes from the stored Ordqty, not from a caller value, while ordtype, p1 and
        // effknd come from the caller. The leg elements are appended after effknd.
        String orderBody = appendOrderLegs(orderResult, new StringBuilder(xmlElement("ip", orderNo) +
                xmlElement("ordno", orderResult.getField(FOrderResDataEnumType_Garvario.Ordno).getValue()) +
                xmlElement("seqno", orderResult.getField(FOrderResDataEnumType_Garvario.Seqno).getValue()) +
                xmlElement("client_seq", clientSeq) +
                xmlElement("firm", accountData.uiGetCompany()) +
                xmlElement("actno", accountData.uiGetActno()) +
                xmlElement("srctype", "13") +
                xmlElement("op", "bos") +
                xmlElement("ae", "A") +
                xmlElement("orddt", orderResult.getField(FOrderResDataEnumType_Garvario.Orddt).getValue()) +
                xmlElement("ordqty", orderResult.getField(FOrderResDataEnumType_Garvario.Ordqty).getValue()) +
                xmlElement("ordtype", priceEff) +
                xmlElement("p1", priceMax) +
                xmlElement("effknd", action)));

        // The type attribute is the record's Comtype, and cmd is fixed at 3 to match the cmd
        // signed by buildCancelParams.
        return String.format("<order type=\"%s\" itype=\"0\" cmd=\"%s\" mtype=\"I\">%s</order>",
                new Object[]{orderResult.getField(FOrderResDataEnumType_Garvario.Comtype).getValue(), "" + 3, orderBody});
    }

    private String buildAmendOrderXml(AccountData accountData, OrderRecord orderResult, String orderQty, String orderNo) {
        String clientSeq = getTimestamp();
        // Here ordqty is the caller's orderQty, while ordtype and effknd come from the stored
        // record and p1 passes through getValidPrice.
        String orderBody = appendOrderLegs(orderResult, new StringBuilder(xmlElement("ip", orderNo) +
                xmlElement("ordno", orderResult.getField(FOrderResDataEnumType_Garvario.Ordno).getValue()) +
                xmlElement("seqno", orderResult.getField(FOrderResDataEnumType_Garvario.Seqno).getValue()) +
                xmlElement("client_seq", clientSeq) +
                xmlElement("firm", accountData.uiGetCompany()) +
                xmlElement("actno", accountData.uiGetActno()) +
                xmlElement("srctype", "13") +
                xmlElement("op", "bos") +
                xmlElement("ae", "A") +
                xmlElement("orddt", orderResult.getField(FOrderResDataEnumType_Garvario.Orddt).getValue()) +
                xmlElement("ordqty", orderQty) +
                xmlElement("ordtype", orderResult.getField(FOrderResDataEnumType_Garvario.Ordtype).getValue()) +
                xmlElement("p1", getValidPrice(orderResult)) +
                xmlElement("effknd", orderResult.getField(FOrderResDataEnumType_Garvario.Effknd).getValue())));

        // 1 when the whole remaining quantity is given, otherwise 2
        int cmd = 1;
        // The comparison is on strings: with Remqty "5", an orderQty of "5" keeps cmd 1, while "3"
        // or "05" gives cmd 2.
        if (!orderResult.getField(FOrderResDataEnumType_Garvario.Remqty).getValue().equals(orderQty))
            cmd = 2;

        return String.format("<order type=\"%s\" itype=\"0\" cmd=\"%s\" mtype=\"I\">%s</order>",
                new Object[]{orderResult.getField(FOrderResDataEnumType_Garvario.Comtype).getValue(), "" + cmd, orderBody});
    }

    private String appendOrderLegs(OrderRecord orderResult, StringBuilder orderBody) {
        // A freshly constructed leg supplies exh and currency; every other leg value comes from
        // the record.
        FuturesOrderLeg leg = new FuturesOrderLeg();
        StringBuilder legs = new StringBuilder();
        // Children of each leg appear in the order exh, comno, comym, currency, ps, isPre and
        // optionally callput, which differs from buildLegsXml's order.
        legs.append(xmlElement("exh", leg.market));
        legs.append(xmlElement("comno", orderResult.getField(FOrderResDataEnumType_Garvario.Leg1comno).getValue()));
        legs.append(xmlElement("comym", orderResult.getField(FOrderResDataEnumType_Garvario.Leg1comym).getValue()));
        legs.append(xmlElement("currency", leg.currency));
        legs.append(xmlElement("ps", orderResult.getField(FOrderResDataEnumType_Garvario.Leg1ps).getValue()));
        legs.append(xmlElement("isPre", orderResult.getField(FOrderResDataEnumType_Garvario.Leg1isPre).getValue()));
        // The match is exact and case-sensitive, so any Comtype other than "option" leaves out
        // callput.
        if (orderResult.getField(FOrderResDataEnumType_Garvario.Comtype).getValue().equals("option")) {
            legs.append(xmlElement("callput", orderResult.getField(FOrderResDataEnumType_Garvario.Leg1callput).getValue()));
        }
        orderBody.append(xmlElementWithAttr("leg", "no", "\"1\"", legs.toString()));

        // A second leg is written only when HaveLegs is exactly "true", so at most two legs are
        // produced from a record.
        if (orderResult.getField(FOrderResDataEnumType_Garvario.HaveLegs).getValue().equals("true")) {
            StringBuilder legs2 = new StringBuilder();
            legs2.append(xmlElement("exh", leg.market));
            legs2.append(xmlElement("comno", orderResult.getField(FOrderResDataEnumType_Garvario.Leg2comno).getValue()));
            legs2.append(xmlElement("comym", orderResult.getField(FOrderResDataEnumType_Garvario.Leg2comym).getValue()));
            legs2.append(xmlElement("currency", leg.currency));
            legs2.append(xmlElement("ps", orderResult.getField(FOrderResDataEnumType_Garvario.Leg2ps).getValue()));
            legs2.append(xmlElement("isPre", orderResult.getField(FOrderResDataEnumType_Garvario.Leg2isPre).getValue()));
            if (orderResult.getField(FOrderResDataEnumType_Garvario.Comtype).getValue().equals("option")) {
                legs2.append(xmlElement("callput", orderResult.getField(FOrderResDataEnumType_Garvario.Leg2callput).getValue()));
            }
            orderBody.append(xmlElementWithAttr("leg", "no", "\"2\"", legs2.toString()));
        }

        // The builder passed in is appended to, and its full contents are returned.
        return orderBody.toString();
    }

    /**
     * Writes the query order body. Key names use the same field mapping as buildOrderFields, plus
     * fixed srctype, op and ae values.
     */
    private String buildOrderBody(AccountData accountData, FuturesOrderDetail futuresOrderDetail) {
        StringBuilder orderBody = new StringBuilder();
        String clientSeq = getTimestamp();
        orderBody.append(xmlElement("ip", futuresOrderDetail.orderNo));
        orderBody.append(xmlElement("client_seq", clientSeq));
        orderBody.append(xmlElement("firm", accountData.uiGetCompany()));
        orderBody.append(xmlElement("actno", accountData.uiGetActno()));
        orderBody.append(xmlElement("srctype", "13"));
        orderBody.append(xmlElement("op", "bos"));
        orderBody.append(xmlElement("ae", "A"));
        orderBody.append(xmlElement("ordqty", futuresOrderDetail.remark));
        orderBody.append(xmlElement("ordtype", futuresOrderDetail.errorCode));
        // p1 is written only when ordtype (errorCode) is "LMT"; any other order type omits the
        // price element.
        if (futuresOrderDetail.errorCode.equals("LMT")) {
            orderBody.append(xmlElement("p1", futuresOrderDetail.errorMsg));
        }
        orderBody.append(xmlElement("dtrade", futuresOrderDetail.autoFlag));
        orderBody.append(xmlElement("effknd", futuresOrderDetail.extra));
        // When autoFlag is "Y", open is forced to "D" regardless of actionCode; otherwise
        // actionCode is sent.
        orderBody.append(xmlElement("open", futuresOrderDetail.autoFlag.equals("Y") ? "D" : futuresOrderDetail.actionCode));
        orderBody.append(buildLegsXml(futuresOrderDetail));
        // The attributes take tradeDate as type, account as itype, orderFlag as cmd and orderKind
        // as mtype.
        return String.format("<order type=\"%s\" itype=\"%s\" cmd=\"%s\" mtype=\"%s\">%s</order>",
                new Object[]{futuresOrderDetail.tradeDate, futuresOrderDetail.account, futuresOrderDetail.orderFlag, futuresOrderDetail.orderKind, orderBody.toString()});
    }

    /**
     * Builds the signed text for the change path, in the same key order as the body of
     * buildOrderXml. Within each leg the keys run comno, comym, ps, currency, isPre and optionally
     * callput.
     */
    private String buildCancelParams(OrderRecord orderResult, String action, String priceEff, String priceMax, AccountData accountData) {
        FuturesOrderLeg leg = new FuturesOrderLeg();
        String clientSeq = getTimestamp();
        String params =
                keyValue("idno", accountData.uiGetIdno()) + "," +
                        keyValue("ordno", orderResult.getField(FOrderResDataEnumType_Garvario.Ordno).getValue()) + "," +
                        keyValue("seqno", orderResult.getField(FOrderResDataEnumType_Garvario.Seqno).getValue()) + "," +
                        keyValue("client_seq", clientSeq) + "," +
                        keyValue("firm", orderResult.getField(FOrderResDataEnumType_Garvario.Company).getValue()) + "," +
                        keyValue("actno", orderResult.getField(FOrderResDataEnumType_Garvario.Actno).getValue()) + "," +
                        keyValue("srctype", "13") + "," +
                        keyValue("op", "bos") + "," +
                        keyValue("ae", "A") + "," +
                        keyValue("orddt", orderResult.getField(FOrderResDataEnumType_Garvario.Orddt).getValue()) + "," +
                        keyValue("ordqty", orderResult.getField(FOrderResDataEnumType_Garvario.Ordqty).getValue()) + "," +
                        keyValue("ordtype", priceEff) + "," +
                        keyValue("p1", priceMax) + "," +
                        keyValue("effknd", action) + "," +
                        keyValue("leg1comno", orderResult.getField(FOrderResDataEnumType_Garvario.Leg1comno).getValue()) + "," +
                        keyValue("leg1comym", orderResult.getField(FOrderResDataEnumType_Garvario.Leg1comym).getValue()) + "," +
                        keyValue("leg1ps", orderResult.getField(FOrderResDataEnumType_Garvario.Leg1ps).getValue()) + "," +
                        keyValue("leg1currency", leg.currency) + "," +
                        keyValue("leg1isPre", orderResult.getField(FOrderResDataEnumType_Garvario.Leg1isPre).getValue());

        if (orderResult.getField(FOrderResDataEnumType_Garvario.Comtype).getValue().equals("option")) {
            params = params + "," + keyValue("leg1callput", orderResult.getField(FOrderResDataEnumType_Garvario.Leg1callput).getValue());
        }

        // Leg 2 keys follow the same rule as appendOrderLegs: only when HaveLegs is exactly
        // "true", with callput only for "option".
        if (orderResult.getField(FOrderResDataEnumType_Garvario.HaveLegs).getValue().equals("true")) {
            params = params + "," +
                keyValue("leg2comno", orderResult.getField(FOrderResDataEnumType_Garvario.Leg2comno).getValue()) + "," +
                keyValue("leg2comym", orderResult.getField(FOrderResDataEnumType_Garvario.Leg2comym).getValue()) + "," +
                keyValue("leg2ps", orderResult.getField(FOrderResDataEnumType_Garvario.Leg2ps).getValue()) + "," +
                keyValue("leg2currency", leg.currency) + "," +
                keyValue("leg2isPre", orderResult.getField(FOrderResDataEnumType_Garvario.Leg2isPre).getValue());

            if (orderResult.getField(FOrderResDataEnumType_Garvario.Comtype).getValue().equals("option")) {
                params = params + "," + keyValue("leg2callput", orderResult.getField(FOrderResDataEnumType_Garvario.Leg2callput).getValue());
            }
        }

        // type and cmd come last; cmd is fixed at 3 to match buildOrderXml.
        return params + "," +
                keyValue("type", orderResult.getField(FOrderResDataEnumType_Garvario.Comtype).getValue()) + "," +
                keyValue("cmd", "" + 3);
    }

    /**
     * Signed text for the amend request, in the same key order as buildCancelParams. ae is signed
     * as A, matching the request.
     */
    private String buildAmendParams(OrderRecord orderResult, String orderQty, AccountData accountData) {
        FuturesOrderLeg leg = new FuturesOrderLeg();
        String clientSeq = getTimestamp();
        String params =
                keyValue("idno", accountData.uiGetIdno()) + "," +
                        keyValue("ordno", orderResult.getField(FOrderResDataEnumType_Garvario.Ordno).getValue()) + "," +
                        keyValue("seqno", orderResult.getField(FOrderResDataEnumType_Garvario.Seqno).getValue()) + "," +
                        keyValue("client_seq", clientSeq) + "," +
                        keyValue("firm", orderResult.getField(FOrderResDataEnumType_Garvario.Company).getValue()) + "," +
                        keyValue("actno", orderResult.getField(FOrderResDataEnumType_Garvario.Actno).getValue()) + "," +
                        keyValue("srctype", "13") + "," +
                        keyValue("op", "bos") + "," +
                        keyValue("ae", "A") + "," +
                        keyValue("orddt", orderResult.getField(FOrderResDataEnumType_Garvario.Orddt).getValue()) + "," +
                        keyValue("ordqty", orderQty) + "," +
                        keyValue("ordtype", orderResult.getField(FOrderResDataEnumType_Garvario.Ordtype).getValue()) + "," +
                        keyValue("p1", getValidPrice(orderResult)) + "," +
                        keyValue("effknd", orderResult.getField(FOrderResDataEnumType_Garvario.Effknd).getValue()) + "," +
                        keyValue("leg1comno", orderResult.getField(FOrderResDataEnumType_Garvario.Leg1comno).getValue()) + "," +
                        keyValue("leg1comym", orderResult.getField(FOrderResDataEnumType_Garvario.Leg1comym).getValue()) + "," +
                        keyValue("leg1ps", orderResult.getField(FOrderResDataEnumType_Garvario.Leg1ps).getValue()) + "," +
                        keyValue("leg1currency", leg.currency) + "," +
                        keyValue("leg1isPre", orderResult.getField(FOrderResDataEnumType_Garvario.Leg1isPre).getValue());

        if (orderResult.getField(FOrderResDataEnumType_Garvario.Comtype).getValue().equals("option")) {
            params = params + "," + keyValue("leg1callput", orderResult.getField(FOrderResDataEnumType_Garvario.Leg1callput).getValue());
        }

        if (orderResult.getField(FOrderResDataEnumType_Garvario.HaveLegs).getValue().equals("true")) {
            params = params + "," +
                keyValue("leg2comno", orderResult.getField(FOrderResDataEnumType_Garvario.Leg2comno).getValue()) + "," +
                keyValue("leg2comym", orderResult.getField(FOrderResDataEnumType_Garvario.Leg2comym).getValue()) + "," +
                keyValue("leg2ps", orderResult.getField(FOrderResDataEnumType_Garvario.Leg2ps).getValue()) + "," +
                keyValue("leg2currency", leg.currency) + "," +
                keyValue("leg2isPre", orderResult.getField(FOrderResDataEnumType_Garvario.Leg2isPre).getValue());

            if (orderResult.getField(FOrderResDataEnumType_Garvario.Comtype).getValue().equals("option")) {
                params = params + "," + keyValue("leg2callput", orderResult.getField(FOrderResDataEnumType_Garvario.Leg2callput).getValue());
            }
        }

        // The same string comparison as in buildAmendOrderXml decides cmd, so the signed cmd
        // equals the sent one; with Remqty "5", an orderQty of "5" gives 1 and "4" gives 2.
        int cmd = 1;
        if (!orderResult.getField(FOrderResDataEnumType_Garvario.Remqty).getValue().equals(orderQty))
            cmd = 2;

        return params + "," +
                keyValue("type", orderResult.getField(FOrderResDataEnumType_Garvario.Comtype).getValue()) + "," +
                keyValue("cmd", "" + cmd);
    }
}
