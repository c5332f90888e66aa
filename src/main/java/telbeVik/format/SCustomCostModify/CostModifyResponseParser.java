/*
 * Parses a cost-modify response XML string into a CostModifyResult, doing all the work in the
 * constructor so getResult is ready as soon as construction ends. Only the direct children of the
 * root element are read, and each known tag's trimmed text is passed to setField; unknown tags are
 * ignored. A builder or parse failure is logged and leaves the result in its initial state, which
 * getResult still returns.
 */
package telbeVik.format.SCustomCostModify;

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

public class CostModifyResponseParser {
	private String responseXml = null;
	private CostModifyResult result = null;
	public CostModifyResponseParser(String _responseXml) {
		this.result = new CostModifyResult();
		this.responseXml = _responseXml;
		parseXml();
	}
	private void parseXml(){
		InputSource is = new InputSource(new StringReader(responseXml));
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// 禁止 DOCTYPE，避免載入外部實體
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 解析器不支援此設定時沿用預設
		}
		DocumentBuilder         db = null;
		Document               doc = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			Logger.d("RDLog:", e);
			return ;
		}
		try {
			doc        = db.parse(is);
		} catch (SAXException e) {
			Logger.d("RDLog:", e);
			return ;
		} catch (IOException e) {
			Logger.d("RDLog:", e);
			return ;
		}
		// The document's first child node is taken as the root, and only its direct children are
		// scanned, so nested tags are never reached.
		NodeList nodeList = doc.getChildNodes();
		nodeList=nodeList.item(0).getChildNodes(); //取得第一次子節點。即第一次解析後的文件
		for(int ii = 0 ; ii < nodeList.getLength() ; ii++){
			Node nodeX = nodeList.item(ii);
			// Whitespace text nodes between tags have no children, so this check drops them as
			// well as empty leaf tags.
			if(null==nodeX.getFirstChild()){
				//無內容的標籤略過
				continue;
			}
			// Tag names are matched case-sensitively; for example <errorcode>0000</errorcode> sets
			// the result code to 0000, which isSuccess treats as success.
			if(nodeX.getNodeName().equals("fcode")){
				result.setField(SCustomCostModifyResEnumType_Garvario.FCode,nodeX.getFirstChild().getNodeValue().trim());
			}
			else if(nodeX.getNodeName().equals("sid")){
				result.setField(SCustomCostModifyResEnumType_Garvario.Sid,nodeX.getFirstChild().getNodeValue().trim());
			}
			else if(nodeX.getNodeName().equals("sip")){
				result.setField(SCustomCostModifyResEnumType_Garvario.Sip,nodeX.getFirstChild().getNodeValue().trim());
			}
			else if(nodeX.getNodeName().equals("comp")){
				result.setField(SCustomCostModifyResEnumType_Garvario.Comp,nodeX.getFirstChild().getNodeValue().trim());
			}
			else if(nodeX.getNodeName().equals("bhno")){
				result.setField(SCustomCostModifyResEnumType_Garvario.Bhno,nodeX.getFirstChild().getNodeValue().trim());
			}
			else if(nodeX.getNodeName().equals("cseq")){
				result.setField(SCustomCostModifyResEnumType_Garvario.Cseq,nodeX.getFirstChild().getNodeValue().trim());
			}
			else if(nodeX.getNodeName().equals("errorcode")){
				result.setField(SCustomCostModifyResEnumType_Garvario.ErrorCode,nodeX.getFirstChild().getNodeValue().trim());
			}
			else if(nodeX.getNodeName().equals("errormsg")){
				result.setField(SCustomCostModifyResEnumType_Garvario.ErrorMsg,nodeX.getFirstChild().getNodeValue().trim());
			}
		}
	}
	/**
	 * Returns the instance created in the constructor, so the result is never null.
	 */
	public CostModifyResultBase getResult() {
		return (CostModifyResultBase)result;
	}
}
