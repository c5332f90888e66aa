/*
 * Turns an XML order query reply into an OrderResponse. The constructor stores the text, creates
 * the response and runs parse at once, so getResponse is meant to be called after construction.
 * parse builds a DOM and reads the summary fields from the root's first child element into the
 * response. It then walks the second child element, handing each entry under orders to
 * parseRecord, which maps recognised tag names onto OrderRecord fields and returns the filled
 * record for addRecord. Builder and parse errors are logged and rethrown unchecked, so
 * construction fails with them.
 */
package telbeVik.format.SBHOrder;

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

import telbeVik.xml.XmlNodes;
import util.log.Logger;

public class OrderResponseParser {
	/**
	 * Raw reply text, read only by parse.
	 */
	private String xml = null;
	/**
	 * Created once in the constructor and written by every parse call, so calling parse a second
	 * time appends the records again and overwrites the summary values.
	 */
	private OrderResponse response;
	/**
	 * Scratch slot reassigned at the start of each parseRecord call; it holds the last record
	 * built and carries nothing from one record to the next.
	 */
	private OrderRecord currentRecord = null;

	public OrderResponseParser(String xml) {
		this.xml = xml;
		response = new OrderResponse();
		// Parsing runs inside the constructor, so an IllegalStateException or
		// IllegalArgumentException from parse escapes from the constructor call itself.
		parse();
	}

	public void parse() {
		InputSource bais = new InputSource(new StringReader(xml));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Keep external entities out of the parsed response
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// If the factory rejects either feature, the failure is only logged and parsing goes
			// on with the factory's default entity handling.
			Logger.d("RDLog:", e);
		}
		DocumentBuilder builder = null;
		Document doc = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			Logger.d("RDLog:", e);
			// Without a builder nothing can be parsed, so the configuration error is rethrown as
			// an unchecked exception.
			throw new IllegalStateException(e);
		}
		try {
			doc = builder.parse(bais);
		} catch (SAXException | IOException e) {
			Logger.d("RDLog:", e);
			// Malformed XML or a read error is treated as bad input and surfaces as an
			// IllegalArgumentException wrapping the cause.
			throw new IllegalArgumentException(e);
		}

		// The layout is positional: the root's first child element holds the summary fields and
		// its second child element holds detail_flag and orders. Whitespace between them is skipped.
		NodeList listOveral = XmlNodes.elementChild(doc.getDocumentElement(), 0).getChildNodes();
		NodeList listRecord = XmlNodes.elementChild(doc.getDocumentElement(), 1).getChildNodes();

		// Summary pass: each child of the first element is matched by exact tag name, unknown tags
		// are ignored, and matched values are trimmed, so an err_code holding " 0000 " stores
		// "0000".
		for (int i = 0; i < listOveral.getLength(); i++) {
			// Empty elements and whitespace text nodes have no first child, so they are skipped
			// and the matching response field keeps its previous value.
			if (listOveral.item(i).getFirstChild() != null) {
				Node node = listOveral.item(i);
				// err_code and err_msg land in the response's code and name; cseq and bhno are
				// passed as Account and Bhno, which OrderResponse.setValue does not store.
				if (node.getNodeName().equals("err_code"))
					response.setValue(SBHOrderResEnumType_GarvarioG.ErrCode, node.getFirstChild()
							.getNodeValue().trim());
				else if (node.getNodeName().equals("err_msg"))
					response.setValue(SBHOrderResEnumType_GarvarioG.Errormsg, node.getFirstChild()
							.getNodeValue().trim());
				else if (node.getNodeName().equals("cseq"))
					response.setValue(SBHOrderResEnumType_GarvarioG.Account, node.getFirstChild()
							.getNodeValue().trim());
				else if (node.getNodeName().equals("bhno"))
					response.setValue(SBHOrderResEnumType_GarvarioG.Bhno, node.getFirstChild().getNodeValue()
							.trim());
			}
		}

		// Detail pass over the second element: only the orders and detail_flag children are read,
		// in whatever order they appear.
		for (int i = 0; i < listRecord.getLength(); i++) {
			if (listRecord.item(i).getFirstChild() != null) {
				Node node = listRecord.item(i);
				if (node.getNodeName().equals("orders")) {
					NodeList list = node.getChildNodes();
					// Every child of orders that has content becomes one record, whatever its tag
					// name; for example two record elements separated by whitespace give exactly
					// two records, because the whitespace text nodes have no first child.
					for (int j = 0; j < list.getLength(); j++) {
						if (list.item(j).getFirstChild() != null) {
							Node recordNode = list.item(j);
							response.addRecord(parseRecord(recordNode));
						}
					}
				} else if (node.getNodeName().equals("detail_flag")) {
					// detail_flag is passed as xmltype, which OrderResponse.setValue ignores, so
					// its value does not reach the response.
					response.setValue(SBHOrderResEnumType_GarvarioG.xmltype,
							node.getFirstChild().getNodeValue().trim());
				}
			}
		}
	}

	/**
	 * Builds one OrderRecord from the child elements of a single entry under orders; it is public,
	 * and a direct call only overwrites currentRecord without adding anything to the response.
	 */
	public OrderRecord parseRecord(Node listrecord) {
		// A fresh record per call keeps the fields of one order from leaking into the next.
		currentRecord = new OrderRecord();
		for (int i = 0; i < listrecord.getChildNodes().getLength(); i++) {
			Node node = listrecord.getChildNodes().item(i);
			// Children without content, including whitespace between tags, are skipped, so
			// setField is never called for them.
			if (node.getFirstChild() != null) {
				// Each tag is compared exactly and case-sensitively against the chain below and an
				// unrecognised tag is ignored; the sales tag maps to the Salse constant, and this
				// record-level err_code is separate from the summary err_code stored on the
				// response.
				if (node.getNodeName().equals("ts_date"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.TsDate, node.getFirstChild()
							.getNodeValue().trim());
				else if (node.getNodeName().equals("t_seq"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.TSeq,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("m_type"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.MType,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("m_type_txt"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.MTypeTXT, node.getFirstChild()
							.getNodeValue().trim());
				else if (node.getNodeName().equals("cseq"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.Cseq,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("status"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.Status,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("o_rlt_msg"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.ORltMsg, node.getFirstChild()
							.getNodeValue().trim());
				else if (node.getNodeName().equals("o_no"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.ONo, node.getFirstChild().getNodeValue()
							.trim());
				else if (node.getNodeName().equals("stk"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.Stk,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("stk_src"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.StkSrc, node.getFirstChild().getNodeValue()
							.trim());
				else if (node.getNodeName().equals("stk_nm"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.StkNm, node.getFirstChild().getNodeValue()
							.trim());
				else if (node.getNodeName().equals("o_orign"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.OOrign, node.getFirstChild().getNodeValue()
							.trim());
				else if (node.getNodeName().equals("o_orign_txt"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.OOrignTXT, node.getFirstChild()
							.getNodeValue().trim());
				else if (node.getNodeName().equals("t_type"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.TType,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("e_type"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.EType,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("o_cdt"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.OCdt,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("bs"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.Bs,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("bs_txt"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.BsTXT, node.getFirstChild().getNodeValue()
							.trim());
				else if (node.getNodeName().equals("o_org_qty"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.OOrgQty, node.getFirstChild()
							.getNodeValue().trim());
				else if (node.getNodeName().equals("o_price"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.OPrice, node.getFirstChild().getNodeValue()
							.trim());
				else if (node.getNodeName().equals("del_qty"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.DelQty,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("aft_qty"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.AftQty,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("st_qty"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.StQty,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("st_ny_qty"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.StNyQty, node.getFirstChild()
							.getNodeValue().trim());
				else if (node.getNodeName().equals("st_price"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.StPrice, node.getFirstChild()
							.getNodeValue().trim());
				else if (node.getNodeName().equals("st_avg_price"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.StAvgPrice, node.getFirstChild()
							.getNodeValue().trim());
				else if (node.getNodeName().equals("st_amt"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.StAmt,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("st_date"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.StDate,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("st_time"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.StTime,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("m_t_seq"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.MTSeq,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("o_time"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.OTime,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("o_date"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.ODate,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("t_date"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.TDate,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("t_time"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.TTime,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("err_code"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.ErrCode,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("pcond"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.Pcond,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("o_type"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.OType,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("o_status"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.OStatus, node.getFirstChild()
							.getNodeValue().trim());
				else if (node.getNodeName().equals("o_status_txt"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.OStatusTXT, node.getFirstChild()
							.getNodeValue().trim());
				else if (node.getNodeName().equals("o_status_msg"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.OStatusMsg, node.getFirstChild()
							.getNodeValue().trim());
				else if (node.getNodeName().equals("tax"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.Tax,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("fee"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.Fee,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("net_amt"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.NetAmt,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("share"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.Share,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("ipodr_flag"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.IpodrFlag, node.getFirstChild()
							.getNodeValue().trim());
				else if (node.getNodeName().equals("ipodr_no"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.IpodrNo,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("cd_flag"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.CdFlag, node.getFirstChild().getNodeValue()
							.trim());
				else if (node.getNodeName().equals("curr"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.Curr,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("curr_txt"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.CurrTXT, node.getFirstChild()
							.getNodeValue().trim());
				else if (node.getNodeName().equals("settle_curr"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.SettleCurr, node.getFirstChild()
							.getNodeValue().trim());
				else if (node.getNodeName().equals("sales"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.Salse,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("eff_qty"))
					currentRecord.setField(SBHOrderResDataEnumType_GarvarioG.EffQty,
							node.getFirstChild().getNodeValue().trim());
			}
		}
		// The returned record is the same object currentRecord points to until the next
		// parseRecord call.
		return currentRecord;
	}

	/**
	 * Returns the OrderResponse built in the constructor, typed as its HistoryOrderResult
	 * superclass.
	 */
	public HistoryOrderResult getResponse() {
		return response;
	}
}
