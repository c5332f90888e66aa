/*
 * Turns an XML response string into an SBUnrealizedGainsResult as soon as the parser is
 * constructed. parseXml builds a DOM and copies the trimmed text of each header element into the
 * result under enum keys. It then walks every sqtys element of the data block and hands each
 * non-empty child to parseDetail. parseDetail fills one SBUnrealizedGainsDetail, which goes to the
 * result's AddData slot. A configuration or parse failure is logged and stops the work, so
 * getResult then returns a result with nothing set by this parser.
 */
package telbeVik.format.SBUnrealized;
import telbeVik.xml.XmlNodes;
import util.log.Logger;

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

public class UnrealizedGainsParser {
	private String xml = null;
	private SBUnrealizedGainsResult result = null;
	/**
	 * Scratch slot that parseDetail replaces on each call; after parsing it still refers to the
	 * last detail built.
	 */
	private SBUnrealizedGainsDetail currentDetail = null;
	
	/**
	 * Package-private, and it does the whole parse, so getResult needs no further call. The result
	 * exists before parsing starts, so a failed parse still leaves a non-null result.
	 */
	UnrealizedGainsParser(String xml) {
		result = new SBUnrealizedGainsResult();
		this.xml = xml;
		parseXml();
	}
	
	private void parseXml() {
		InputSource stream = new InputSource(new StringReader(xml));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document doc = null;
		
		try {
			// Do not resolve external entities in the response document
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// Feature not supported by this parser; keep its defaults
		}
		// Without a builder nothing can be read: the error goes to Logger.d and the result keeps
		// its defaults.
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			util.log.Logger.d("RDLog:", e);
			return;
		}
		// Malformed XML or a read error ends parsing the same way, before any value reaches the
		// result.
		try {
			doc = builder.parse(stream);
		} catch (SAXException e) {
			util.log.Logger.d("RDLog:", e);
			return;
		} catch (IOException e) {
			util.log.Logger.d("RDLog:", e);
			return;
		}
		
		// The header and data blocks are taken by position: first and second child element of the
		// root element, not looked up by name. Text between elements is not counted, and a
		// missing data block is read as empty.
		NodeList errNodeList = XmlNodes.elementChild(doc.getDocumentElement(), 0).getChildNodes();
		Node dataNode = XmlNodes.elementChild(doc.getDocumentElement(), 1);
		// A response with only a header block gives a null list here, which the guard in the data
		// loop treats as zero items.
		NodeList dataNodeList = dataNode == null ? null : dataNode.getChildNodes();
		
		// Whitespace text between header elements has no child, so the getFirstChild check skips
		// it, and it skips empty elements such as <err_msg/> too. Tags not listed below are
		// ignored. Values are trimmed, so <err_code> 0 </err_code> stores "0".
		for (int i=0;i<errNodeList.getLength();i++) {
			Node node = errNodeList.item(i);
			
			if (node.getFirstChild() == null) {
				continue;
			}
			String nodeName = node.getNodeName();
			switch (nodeName) {
			case "err_code":
				result.setValue(SBUnSolmeFenResEnumType_GarvarioG.ErrorCode, 
						node.getFirstChild().getNodeValue().trim());
				break;
			case "err_msg":
				result.setValue(SBUnSolmeFenResEnumType_GarvarioG.ErrorMsg, 
						node.getFirstChild().getNodeValue().trim());
				break;
			// The cseq tag is stored under the Account key, not under a key of its own name.
			case "cseq":
				result.setValue(SBUnSolmeFenResEnumType_GarvarioG.Account, 
						node.getFirstChild().getNodeValue().trim());
				break;
			case "resp_time":
				result.setValue(SBUnSolmeFenResEnumType_GarvarioG.RespTime, 
						node.getFirstChild().getNodeValue().trim());
				break;
			case "idno":
				result.setValue(SBUnSolmeFenResEnumType_GarvarioG.IdNo, 
						node.getFirstChild().getNodeValue().trim());
				break;
			case "sno":
				result.setValue(SBUnSolmeFenResEnumType_GarvarioG.SNo, 
						node.getFirstChild().getNodeValue().trim());
				break;
			case "bhno":
				result.setValue(SBUnSolmeFenResEnumType_GarvarioG.Bhno, 
						node.getFirstChild().getNodeValue().trim());
				break;
			}
		}
		
		// Only children named sqtys are read; if the data block holds several, the details of all
		// of them are passed to the result in document order.
		for (int i=0;dataNodeList != null && i<dataNodeList.getLength();i++) {
			Node node = dataNodeList.item(i);
			
			if (node.getFirstChild() == null) {
				continue;
			}
			String nodeName = node.getNodeName();
			if (!nodeName.equals("sqtys")) {
				continue;
			}
			
			NodeList detailNodeList = node.getChildNodes();
			
			// Each non-empty child of sqtys is treated as one record, whatever its tag name.
			for (int j=0;j<detailNodeList.getLength();j++) {
				Node detailNode = detailNodeList.item(j);
				if (detailNode.getFirstChild() == null) {
					continue;
				}
				result.setValue(SBUnSolmeFenResEnumType_GarvarioG.AddData, 
						parseDetail(detailNode));
			}
		}
	}
	
	/**
	 * Starts a fresh detail on every call, so records never share state. Tags absent from the
	 * record leave that field at the detail's own default, and unknown tags are skipped. For
	 * example, a record whose children are <stk>ABC</stk> and <cost> 12.5 </cost> yields Stock
	 * "ABC" and Cost "12.5".
	 */
	private SBUnrealizedGainsDetail parseDetail(Node node) {
		currentDetail = new SBUnrealizedGainsDetail();
		
		for (int i=0;i<node.getChildNodes().getLength();i++) {
			Node itemNode = node.getChildNodes().item(i);
			
			if (itemNode.getFirstChild() == null) {
				continue;
			}
			String nodeName = itemNode.getNodeName();
			switch (nodeName) {
			case "stk":
				currentDetail.setDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Stock, 
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			case "stk_src":
				currentDetail.setDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.StkSrc, 
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			case "stk_nm":
				currentDetail.setDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Stocknm, 
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			case "m_type":
				currentDetail.setDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.mType, 
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			case "m_type_txt":
				currentDetail.setDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.mTypeTXT, 
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			case "cost":
				currentDetail.setDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Cost, 
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			case "cs_cn_qty":
				currentDetail.setDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.CsCnQty,
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			case "r_cn_qty":
				currentDetail.setDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.RCnQty,
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			case "y_cn_sqty":
				currentDetail.setDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.YCnSqty,
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			case "o_b_cn_qty":
				currentDetail.setDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.OBCnQty,
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			case "o_s_cn_qty":
				currentDetail.setDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.OSCnQtyOOO,
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			case "m_b_cn_qty":
				currentDetail.setDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.MBCnQty,
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			case "m_s_cn_qty":
				currentDetail.setDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.MSCnQty,
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			case "curr":
				currentDetail.setDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Curr, 
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			case "curr_txt":
				currentDetail.setDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.CurrTXT, 
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			case "rt_qty":
				currentDetail.setDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.RtQty, 
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			case "int_ratio":
				currentDetail.setDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.IntRatio, 
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			}
		}
		return currentDetail;

	}
	
	/**
	 * Returns the same result object on each call, typed as ErrorHandlerK, which
	 * SBUnrealizedGainsResult therefore extends or implements.
	 */
	public telbeVik.order.variantK.ErrorHandlerK getResult() {
		return result;
	}
}
