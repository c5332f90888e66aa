/*
 * Parses a bill query reply given as XML text into a BillTable. The constructor runs the whole
 * parse at once, so getResult can be called right after it. parseBill walks the children of the
 * root element and writes top-level values into the result. It hands the accsum element to
 * parseAccountSummary and each profile element to parseProfile, which builds one detail row and
 * appends it. All three walks read an element only if it has a first child, and store only that
 * child's value, trimmed. When the XML cannot be read, the parse stops and the result keeps its
 * empty defaults.
 */
package telbeVik.format.SBillTable;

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

import util.log.Logger;

public class BillTableParser {

	/**
	 * The XML text given to the constructor, kept for parseBill to read.
	 */
	private String xml = null;

	/**
	 * Created before parsing starts, so getResult never returns null, even when the XML fails to
	 * parse.
	 */
	private BillTable result = null;
	/**
	 * The detail row being filled by parseProfile. Each profile element replaces it with a new
	 * object, so after parsing it refers to the last one.
	 */
	private SBillTableResDetailData profile = null;

	public BillTableParser(String xml) {

		this.result = new BillTable();
		this.xml = xml;
		this.parseBill();
	}

	/**
	 * Builds a DOM document from the text and dispatches each child element of the root by name.
	 * Names are matched case-sensitively, so an element named Income would be ignored.
	 */
	private void parseBill() {

		// The string is read as characters, so no byte decoding is involved.
		InputSource in = new InputSource(new StringReader(this.xml));
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		// Refuse DOCTYPE declarations so that external entities are never resolved
		try {

			// disallow-doctype-decl is a parser-specific feature. If the factory does not know it,
			// setFeature throws ParserConfigurationException and the catch falls back to not
			// expanding entity references.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

		} catch (ParserConfigurationException ex) {

			factory.setExpandEntityReferences(false);
		}

		DocumentBuilder builder = null;

		try {

			builder = factory.newDocumentBuilder();

		} catch (ParserConfigurationException ex) {

			// A failure here is only logged. parseBill returns early, and the BillTable keeps its
			// initial "" fields and no detail rows.
			Logger.d("RDLog:", ex);
			return;
		}

		Document doc = null;
		try {

			// Malformed XML raises SAXException and a read failure raises IOException; both are
			// logged and end the parse with nothing stored.
			doc = builder.parse(in);

		} catch (SAXException ex) {

			Logger.d("RDLog:", ex);
			return;

		} catch (IOException ex) {

			Logger.d("RDLog:", ex);
			return;
		}

		// The first child of the document is taken as the root, and only its direct children are
		// examined here; deeper elements are reached only through accsum and profile.
		final Node xmlRootNode = doc.getChildNodes().item(0);
		final NodeList rootChildNodes = xmlRootNode.getChildNodes();

		for (int idx = 0; idx < rootChildNodes.getLength(); idx++) {

			final Node item = rootChildNodes.item(idx);
			// Whitespace text between elements, and empty elements such as <fee/>, have no first
			// child and are skipped. The matching field keeps its previous value, which is "" if
			// it was never set.
			if (null == item.getFirstChild()) {

				continue;
			}

			if (item.getNodeName().equals("income")) {

				// Only the first child's value is stored, trimmed, so " 120.5 " is kept as
				// "120.5"; rounding happens later in BillTable.toCell.
				this.result.setValue(SBillTableResEnumType_Garvario.Income, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("cseq")) {

				// The cseq element fills the Account field.
				this.result.setValue(SBillTableResEnumType_Garvario.Account, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("bhno")) {

				this.result.setValue(SBillTableResEnumType_Garvario.Bhno, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("cost")) {

				this.result.setValue(SBillTableResEnumType_Garvario.Cost, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("netamt")) {

				this.result.setValue(SBillTableResEnumType_Garvario.Netamt, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("fee")) {

				this.result.setValue(SBillTableResEnumType_Garvario.fee, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("tax")) {

				this.result.setValue(SBillTableResEnumType_Garvario.tax, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("errorcode")) {

				// errorcode and errormsg land in the base class fields code and name through
				// setValue.
				this.result.setValue(SBillTableResEnumType_Garvario.errorcode, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("errormsg")) {

				this.result.setValue(SBillTableResEnumType_Garvario.errormsg, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("accsum")) {

				// accsum holds the summary totals, which are stored on the same BillTable, not as
				// a detail row.
				this.parseAccountSummary(item.getChildNodes());
			} else if (item.getNodeName().equals("profile")) {

				// Each profile element becomes its own detail row, so a reply with three profile
				// elements gives three details in document order.
				this.parseProfile(item.getChildNodes());
			}
		}
	}

	/**
	 * Builds one detail row from the children of a profile element and appends it to the result's
	 * details. Child names it does not know are ignored, and an empty child leaves that detail
	 * value unset.
	 */
	private void parseProfile(NodeList profileNodes) {

		// A new object for each call keeps the rows separate; reusing one would make every
		// appended row the same object.
		profile = new SBillTableResDetailData();

		for (int idx = 0; idx < profileNodes.getLength(); idx++) {
			final Node item = profileNodes.item(idx);
			if (null == item.getFirstChild()) {

				continue;
			}

			if (item.getNodeName().equals("stock")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.stock, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("stocknm")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.stocknm, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("etype")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.etype, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("mdate")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.mdate, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("dseq")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.dseq, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("ttype")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.ttype, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("ttypename")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.ttypename, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("bstype")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.bstype, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("bstypename")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.bstypename, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("mprice")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.mprice, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("mqty")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.mqty, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("mamt")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.mamt, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("tax")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.tax, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("fee")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.fee, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("interest")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.interest, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("rvint")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.rvint, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("cramt")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.cramt, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("dbamt")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.dbamt, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("dnamt")) {

				// The element is named dnamt but is stored under the dnamt_d key.
				profile.setValue(SBillTableResDetailDataEnumType_Garvario.dnamt_d, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("gtamt")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.gtamt, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("dbfee")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.dbfee, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("income")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.income, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("cost")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.cost, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("dlfee")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.dlfee, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("netamt")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.netamt, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("pamt")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.pamt, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("intax")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.intax, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("memo")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.memo, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("mtype")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.mtype, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("currency")) {

				profile.setValue(SBillTableResDetailDataEnumType_Garvario.currency, item.getFirstChild().getNodeValue().trim());
			}
		}

		// The row is appended even when none of its children matched a known name, so a profile
		// holding only unknown elements still adds a row.
		this.result.setValue(SBillTableResEnumType_Garvario.add_data, profile);
	}

	/**
	 * Copies the summary totals from the children of accsum into the result as text; they are not
	 * rounded here or later in toCell.
	 */
	private void parseAccountSummary(NodeList accountSummaryNodes) {

		for (int idx = 0; idx < accountSummaryNodes.getLength(); idx++) {

			final Node item = accountSummaryNodes.item(idx);
			if (null == item.getFirstChild()) {

				continue;
			}

			// Summary element names match the enum keys one to one, e.g. the crmv_sum element
			// fills crmv_sum.
			if (item.getNodeName().equals("crmv_sum")) {

				this.result.setValue(SBillTableResEnumType_Garvario.crmv_sum, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("dbmv_sum")) {

				this.result.setValue(SBillTableResEnumType_Garvario.dbmv_sum, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("dnant_sum")) {

				this.result.setValue(SBillTableResEnumType_Garvario.dnant_sum, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("dblimit")) {

				this.result.setValue(SBillTableResEnumType_Garvario.dblimit, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("crlimit")) {

				this.result.setValue(SBillTableResEnumType_Garvario.crlimit, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("gtamt_sum")) {

				this.result.setValue(SBillTableResEnumType_Garvario.gtamt_sum, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("cramt_sum")) {

				this.result.setValue(SBillTableResEnumType_Garvario.cramt_sum, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("dbamt_sum")) {

				this.result.setValue(SBillTableResEnumType_Garvario.dbamt_sum, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("accmrate")) {

				this.result.setValue(SBillTableResEnumType_Garvario.accmrate, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("settlement_t")) {

				this.result.setValue(SBillTableResEnumType_Garvario.settlement_t, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("settlement_yes")) {

				this.result.setValue(SBillTableResEnumType_Garvario.settlement_yes, item.getFirstChild().getNodeValue().trim());
			} else if (item.getNodeName().equals("settlement_net")) {

				this.result.setValue(SBillTableResEnumType_Garvario.settlement_net, item.getFirstChild().getNodeValue().trim());
			}
		}
	}

	/**
	 * Returns the same BillTable on each call; it is complete once the constructor has returned.
	 */
	public BillTable getResult() {
		return this.result;
	}
}
