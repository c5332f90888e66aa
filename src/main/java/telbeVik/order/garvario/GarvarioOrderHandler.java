/*
 * Turns order requests into XML order messages that carry a signed plaintext block. buildCOrder
 * and buildDOrder rebuild an earlier order from its OrderResultData through buildStockOrderXmlB,
 * which writes a quantity as tqty and a price of "0". buildPOrder goes through buildStockOrderXml
 * with a new price and pcond. buildFOrder builds the whole order from a GarvarioOrderForm. Each
 * path joins selected fields into a comma-separated string that buildCertPayload signs, then wraps
 * a fixed header layer and a stockorder element inside root. Request and certificate arguments are
 * cast to concrete types, so other types throw ClassCastException.
 */
package telbeVik.order.garvario;

import telbeVik.format.SOrder.OrderResultData;
import telbeVik.format.SOrder.SOrderResDataEnumType_Garvario;
import telbeVik.format.UserCert.UserCertBase;
import telbeVik.format.UserCert.UserCertRes_Garvario;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.MTypes;
import telbeVik.request.MessageBuilderBase;

public class GarvarioOrderHandler extends OrderRequestHandler {

	/**
	 * The category, order type and kind identifiers are all fixed at 1 for this handler.
	 */
	@Override
	public short getCategory() {
		return 1;
	}

	@Override
	public byte getOrderType() {
		return 1;
	}

	@Override
	public short getKind() {
		return 1;
	}

	@Override
	public short checkParam(OrderRequestBase orderRequestBase) {
		
		// Casts to GarvarioOrderForm, so any other request type throws ClassCastException, and a
		// null comKind throws NullPointerException. Otherwise the result is 1.
		String comKind = ((GarvarioOrderForm)orderRequestBase).comKind;
		comKind.equals("S");
		return 1;
	}

	@Override
	public String buildCOrder(AccountData accountDataRes,
			UserCertBase userCertRes, OrderRequestBase orderRequestBase) {
		// The second argument, which buildStockOrderXmlB writes as tqty, is the symbol, and otype
		// is "C". Every other order field comes from the stored orderResult.
		StockOrderRequest stockOrderRequest = (StockOrderRequest)orderRequestBase;
		
		return buildStockOrderXmlB(stockOrderRequest.orderResult, stockOrderRequest.symbol, "C", accountDataRes, userCertRes, stockOrderRequest);
	}

	@Override
	public String buildPOrder(AccountData accountDataRes,
			UserCertBase userCertRes, OrderRequestBase orderRequestBase) {
		OrderRequestP orderRequestP = (OrderRequestP)orderRequestBase;
		// The price becomes the new price, while the other order fields come from the stored
		// orderResult.
		String price = orderRequestP.price;
		// rifCondition must be non-null, since its toString() supplies the pcond text.
		String pcond = orderRequestP.rifCondition.toString();		
		
		return this.buildStockOrderXml(orderRequestP.orderResult, price , pcond, "P", accountDataRes, userCertRes ,orderRequestP);
	}

	@Override
	public String buildDOrder(AccountData accountDataRes,
			UserCertBase userCertRes, OrderRequestBase orderRequestBase) {
		OrderRequestD orderRequestD = (OrderRequestD)orderRequestBase;
		OrderResultData orderResultData = orderRequestD.orderResult;
		String tQty = orderResultData.toCell(SOrderResDataEnumType_Garvario.TQtyData).getValue();
		String mQty = orderResultData.toCell(SOrderResDataEnumType_Garvario.MQtyData).getValue();
		String cQty = orderResultData.toCell(SOrderResDataEnumType_Garvario.CQtyData).getValue();
		// The remaining quantity is the total minus the MQty and CQty cells: tqty 10, mqty 3 and
		// cqty 2 give "5". A non-numeric or empty cell makes parseInt throw NumberFormatException.
		String newTQty = "" + ( Integer.parseInt(tQty) - Integer.parseInt(mQty) - Integer.parseInt(cQty) );	
		// The remaining quantity is sent as tqty with otype "D" and price "0".
		return buildStockOrderXmlB(orderRequestD.orderResult, newTQty, "D", accountDataRes, userCertRes, orderRequestD);
	}

	@Override
	public String buildFOrder(AccountData accountDataRes,
			UserCertBase userCertRes, OrderRequestBase orderRequestBase) {
		// Unlike the other paths, every order field comes from the form rather than from a stored
		// result. Only cseq, sales, bhno and the signed idno come from the account data.
		GarvarioOrderForm garvarioOrderForm = (GarvarioOrderForm)orderRequestBase;		
		String idnoG = keyValue("idno", accountDataRes.uiGetIdno());
		String cseqG = keyValue("cseq", accountDataRes.uiGetActno());
		String salesG = keyValue("sales", accountDataRes.uiGetAeno());
		String otypeG = keyValue("otype", garvarioOrderForm.otype);
		String ttypeG = keyValue("ttype", garvarioOrderForm.rifType);
		String etypeG = keyValue("etype", garvarioOrderForm.exchangeType);
		String stockG = keyValue("stock", garvarioOrderForm.stockCode);
		String tqtyG = keyValue("tqty", garvarioOrderForm.quantity);
		String priceG = keyValue("price", garvarioOrderForm.priceText);
		String bsG = keyValue("bs", garvarioOrderForm.bsType);
		passThrough(garvarioOrderForm.pcond);
		String pcondG = keyValue("pcond", garvarioOrderForm.pcond);
		String commkindG = keyValue("comkind", garvarioOrderForm.comKind);
		String recmdbrokerG = keyValue("recmdbroker", garvarioOrderForm.recmdBroker);
		String mthodG = keyValue("setl_mthd", garvarioOrderForm.setlMethod); 

		// The signed plaintext has fourteen comma-joined pieces in a fixed order, ending with
		// pcond, comkind, recmdbroker and setl_mthd. Its idno comes from the account data, whereas
		// the idno element below uses the form's idno.
		String gStr = idnoG + "," + cseqG + "," + salesG + "," + otypeG + "," + ttypeG + "," + etypeG + "," + stockG + "," + tqtyG + "," + priceG + "," + bsG + "," + pcondG + "," + commkindG + "," + recmdbrokerG + "," + mthodG;
				
		// Common order elements. currency is fixed at NTD and bhno is taken from the account's
		// company.
		String SubCommXml = xmlElement("bhno", accountDataRes.uiGetCompany())+ 
		xmlElement("idno", garvarioOrderForm.idno) + 
		xmlElement("cseq", accountDataRes.uiGetActno()) + 
		xmlElement("sales", accountDataRes.uiGetAeno())+ 
		xmlElement("currency", "NTD") +
		xmlElement("otype", garvarioOrderForm.otype) +
		xmlElement("ttype", garvarioOrderForm.rifType) +
		xmlElement("etype", garvarioOrderForm.exchangeType) +
		xmlElement("stock", garvarioOrderForm.stockCode) +
		xmlElement("tqty", garvarioOrderForm.quantity) +
		xmlElement("price", garvarioOrderForm.priceText) +
		xmlElement("bs", garvarioOrderForm.bsType) +
		xmlElement("pcond", passThrough(garvarioOrderForm.pcond));
		
		// netno is produced by MessageBuilderBase.generateOrderNo() on each build. ordKind must be
		// set first, since toString() on its null default throws. The settlement method appears as
		// setlmhd here but as setl_mthd in the signed text. mtype is picked from comKind: a match
		// with the text of MTypes.EMBR gives EMBR, a match with OTC gives OTC, and anything else
		// gives TWSE.
		String subOrderXml = xmlElement(
				"stockorder", 
				SubCommXml +
				xmlElement("netno", MessageBuilderBase.generateOrderNo()) + 
				xmlElement("operators", "") + 
				xmlElement("comkind", garvarioOrderForm.comKind) + 
				xmlElement("recmdbroker", garvarioOrderForm.recmdBroker) + 
				xmlElement("setlmhd", garvarioOrderForm.setlMethod) + 
				xmlElement("ordknd", garvarioOrderForm.ordKind.toString()) + 
				buildCertPayload(gStr, userCertRes) + 

				xmlElement(
						"mtype", 
						((garvarioOrderForm.comKind.equals(MTypes.EMBR.toString())) ? MTypes.EMBR 
								: (garvarioOrderForm.comKind.equals(MTypes.OTC.toString())) ? MTypes.OTC 
										: MTypes.TWSE ).toString()
				) );

		// A true ltypeFlag sends ltype "0" and a false one sends "1". buildStockOrderXmlB keeps
		// the same mapping with the test inverted.
		String ltype = orderRequestBase.ltypeFlag ? "0" : "1" ;
		// Header layer with fixed fcode, orign, version and ischaseorder values plus the client
		// IP. It comes before the stockorder element inside root.
		String layer1 = xmlElement("fcode", "1") + 
		xmlElement("ltype", ltype) + 
		xmlElement("orign", "13") + 
		xmlElement("version", "DSORDER") + 
		xmlElement("clientip", orderRequestBase.clientIp) + 
		xmlElement("ischaseorder", "N");

		return xmlElement("root", layer1 + subOrderXml);
	}

	private String buildCertPayload(String gStr , UserCertBase userCertRes) {
		UserCertRes_Garvario userCertRes_Garvario = (UserCertRes_Garvario)userCertRes;
		// Casts the certificate to UserCertRes_Garvario, so other certificate types throw
		// ClassCastException. An empty gStr gives an empty ciphertext without signing. Every
		// caller here passes a comma-joined string, so signing runs for all of them.
		String signed = gStr.length() > 0 ? userCertRes_Garvario.uiGetPureSignData(gStr) : "";
		// The certificate serial, the unsigned text and its signature are emitted side by side, in
		// that order.
		return xmlElement("cano", userCertRes_Garvario.uiGetCertSerialNumber()) +xmlElement("plaintext", gStr) +xmlElement("ciphertext", signed);
	}

	// ********************** Helper **********************
	private String buildStockOrderXml(OrderResultData orderResultData , String price , String pcond ,String otypeVal , AccountData accountDataRes , UserCertBase userCertRes ,OrderRequestBase orderRequestBase) {
		// Rebuilds an order from a stored result with a price and pcond given by the caller. All
		// other order fields, including tqty, are read from the OrderResultData cells.
		String idnoRes = accountDataRes.uiGetIdno();

		String bhno = orderResultData.toCell(SOrderResDataEnumType_Garvario.Bhno).getValue();
		String ttype = orderResultData.toCell(SOrderResDataEnumType_Garvario.TType).getValue();
		String etype = orderResultData.toCell(SOrderResDataEnumType_Garvario.EType).getValue();
		String stock = orderResultData.toCell(SOrderResDataEnumType_Garvario.Stock).getValue();
		String bs = orderResultData.toCell(SOrderResDataEnumType_Garvario.BSType).getValue();
		String tqty = orderResultData.toCell(SOrderResDataEnumType_Garvario.TQtyData).getValue();
		String netseq = orderResultData.toCell(SOrderResDataEnumType_Garvario.NetSeq).getValue();
		String dseq = orderResultData.toCell(SOrderResDataEnumType_Garvario.DSeq).getValue();
		String tdate = orderResultData.toCell(SOrderResDataEnumType_Garvario.TDate).getValue();
		String ttime = orderResultData.toCell(SOrderResDataEnumType_Garvario.TTime).getValue();
		String mtype = orderResultData.toCell(SOrderResDataEnumType_Garvario.MType).getValue();
		// ordknd is read from the RifType cell, not from a separate order-kind field.
		String ordknd = orderResultData.toCell(SOrderResDataEnumType_Garvario.RifType).getValue();

		String gStr = "";

		String scBhnoG = keyValue("bhno", bhno)  ;
		String scIdnoG = keyValue("idno", idnoRes)  ;
		String scCseqG = keyValue("cseq", accountDataRes.uiGetActno())  ;
		String scSalesG = keyValue("sales", accountDataRes.uiGetAeno())  ;
		String scOytpeG = keyValue("otype", otypeVal)  ;
		String scTtypeG = keyValue("ttype", ttype)  ;
		String scEtypeG = keyValue("etype", etype)  ;
		String scStockG = keyValue("stock", stock)  ;
		String scTqtyG = keyValue("tqty", tqty)  ;
		String scPriceG = keyValue("price", price)  ;
		String scBsG = keyValue("bs", bs)  ;
		String pcondCB = passThrough(pcond);
		keyValue("pcond", pcondCB)  ;

		// The signed plaintext has eleven pieces, starting at bhno and ending at bs. pcond appears
		// in the XML below but not in the signed text.
		gStr = scBhnoG + "," + scIdnoG + "," + scCseqG + "," + scSalesG + "," + scOytpeG + "," + scTtypeG + "," + scEtypeG + "," + scStockG + "," + scTqtyG + "," + scPriceG + "," + scBsG ;

		String SubCommXml = xmlElement("bhno", bhno)+ 
		xmlElement("idno", orderRequestBase.idno) + 
		xmlElement("cseq", accountDataRes.uiGetActno()) + 
		xmlElement("sales", accountDataRes.uiGetAeno())+ 
		xmlElement("currency", "NTD") +
		xmlElement("otype", otypeVal) +
		xmlElement("ttype", ttype) +
		xmlElement("etype", etype) +
		xmlElement("stock", stock) +
		xmlElement("tqty", tqty) +
		xmlElement("price", price) +
		xmlElement("bs", bs) +
		xmlElement("pcond", passThrough(pcond));

		// The stored netseq, dseq, tdate and ttime are echoed back unchanged with a fresh netno,
		// and recmdbroker is fixed at "A". comkind is "S" only when the stored mtype is "S",
		// otherwise "T".
		String layer2 = xmlElement("stockorder", SubCommXml +xmlElement("netseq", netseq) + xmlElement("dseq", dseq) + xmlElement("tdate", tdate) + xmlElement("ttime", ttime) + xmlElement("mtype", mtype) + xmlElement("netno", MessageBuilderBase.generateOrderNo()) + xmlElement("recmdbroker", "A") + xmlElement("ordknd", ordknd) + ((mtype.equals("S")) ? xmlElement("comkind", mtype) : xmlElement("comkind", "T")) + buildCertPayload(gStr, userCertRes));

		String ltype = orderRequestBase.ltypeFlag ? "0" : "1" ;
		String layer1 = xmlElement("fcode", "1") + 
		xmlElement("ltype", ltype) + 
		xmlElement("orign", "13") + 
		xmlElement("version", "DSORDER") + 
		xmlElement("clientip", orderRequestBase.clientIp ) + 
		xmlElement("ischaseorder", "N");

		return xmlElement("root", layer1 + layer2);
	}

	/**
	 * Works like buildStockOrderXml except that the argument named price is written as tqty in
	 * both the signed text and the XML, price is fixed at "0", and pcond comes from the stored
	 * PCond cell. For a remaining quantity of "5", the message carries tqty 5 and price 0.
	 */
	private String buildStockOrderXmlB(OrderResultData orderResultData, String price,
			String otypeVal, AccountData accountDataRes, UserCertBase userCertRes,OrderRequestBase orderRequestBase) {
		String idnoRes = accountDataRes.uiGetIdno();

		String bhno = orderResultData.toCell(SOrderResDataEnumType_Garvario.Bhno).getValue();
		String ttype = orderResultData.toCell(SOrderResDataEnumType_Garvario.TType).getValue();
		String etype = orderResultData.toCell(SOrderResDataEnumType_Garvario.EType).getValue();
		String stock = orderResultData.toCell(SOrderResDataEnumType_Garvario.Stock).getValue();
		String bs = orderResultData.toCell(SOrderResDataEnumType_Garvario.BSType).getValue();
		String pcond = orderResultData.toCell(SOrderResDataEnumType_Garvario.PCond).getValue();
		String netseq = orderResultData.toCell(SOrderResDataEnumType_Garvario.NetSeq).getValue();
		String dseq = orderResultData.toCell(SOrderResDataEnumType_Garvario.DSeq).getValue();
		String tdate = orderResultData.toCell(SOrderResDataEnumType_Garvario.TDate).getValue();
		String ttime = orderResultData.toCell(SOrderResDataEnumType_Garvario.TTime).getValue();
		String mtype = orderResultData.toCell(SOrderResDataEnumType_Garvario.MType).getValue();
		String ordknd = orderResultData.toCell(SOrderResDataEnumType_Garvario.RifType).getValue();

		String gStr = "";

		String scBhnoG = keyValue("bhno", bhno);
		String scIdnoG = keyValue("idno", idnoRes);
		String scCseqG = keyValue("cseq", accountDataRes.uiGetActno());
		String scSalesG = keyValue("sales", accountDataRes.uiGetAeno());
		String scOytpeG = keyValue("otype", otypeVal);
		String scTtypeG = keyValue("ttype", ttype);
		String scEtypeG = keyValue("etype", etype);
		String scStockG = keyValue("stock", stock);
		String scTqtyG = keyValue("tqty", price);
		String scPriceG = keyValue("price", "0");
		String scBsG = keyValue("bs", bs);
		String passThroughCB = passThrough(pcond);
		keyValue("pcond", passThroughCB);

		gStr = scBhnoG + "," + scIdnoG + "," + scCseqG + "," + scSalesG + "," + scOytpeG + "," + scTtypeG + "," + scEtypeG
				+ "," + scStockG + "," + scTqtyG + "," + scPriceG + "," + scBsG ;

		String SubCommXml = xmlElement("bhno", bhno) + 
		xmlElement("idno", orderRequestBase.idno) + 
		xmlElement("cseq", accountDataRes.uiGetActno()) +
		xmlElement("sales", accountDataRes.uiGetAeno()) + 
		xmlElement("currency", "NTD") + xmlElement("otype", otypeVal) + 
		xmlElement("ttype", ttype) + 
		xmlElement("etype", etype) + 
		xmlElement("stock", stock) + 
		xmlElement("tqty", price) + 
		xmlElement("price", "0") +
		xmlElement("bs", bs) + 
		xmlElement("pcond", passThrough(pcond));

		// The stockorder tail matches buildStockOrderXml: stored sequence and time fields echoed,
		// a fresh netno, recmdbroker "A", and comkind "S" only for mtype "S".
		String layer2 = xmlElement("stockorder", 
				SubCommXml + 
				xmlElement("netseq", netseq) + 
				xmlElement("dseq", dseq) + 
				xmlElement("tdate", tdate) + 
				xmlElement("ttime", ttime) + 
				xmlElement("mtype", mtype) + 
				xmlElement("netno", MessageBuilderBase.generateOrderNo()) + 
				xmlElement("recmdbroker", "A") + 
				xmlElement("ordknd", ordknd) + 
				((mtype.equals("S")) ? xmlElement("comkind", mtype) : xmlElement("comkind", "T")) + 
				buildCertPayload(gStr, userCertRes));

		String ltype = !orderRequestBase.ltypeFlag ? "1" : "0";
		String layer1 = xmlElement("fcode", "1") + 
		xmlElement("ltype", ltype) + 
		xmlElement("orign", "13") +
		xmlElement("version", "DSORDER") +
		xmlElement("clientip", orderRequestBase.clientIp) + 
		xmlElement("ischaseorder", "N");

		return xmlElement("root", layer1 + layer2);
	}

	// Returns the condition text unchanged.
	private String passThrough(String text) {
		return text;
	}
}
