/*
 * Parses a settlement query response XML string into a DeliveryResult during construction. Direct
 * children of the root supply the account, error and rate fields by tag name. Each NetPayments
 * child is read by parseNetPayments into a fresh DeliveryMoneyDetail, which is appended to the
 * result's detail list. A parse or builder failure is logged, and the result is returned as first
 * created, with no details.
 */
package telbeVik.format.SDelivery;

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

public class DeliveryResponseParser {
	private String responseXml = null;
	private DeliveryResult result = null;
	/**
	 * Points at the detail built for the most recent NetPayments element and is replaced on each
	 * new one.
	 */
	private DeliveryMoneyDetail details = null;

	public DeliveryResponseParser(String _responseXml) {
		this.result = new DeliveryResult();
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
		 // Only the root's direct children are scanned; tags nested anywhere except inside
		 // NetPayments are not read.
		 NodeList nodeList = doc.getChildNodes();
		 nodeList=nodeList.item(0).getChildNodes(); //取得第一次子節點。即第一次解析後的文件
		 for(int ii = 0 ; ii < nodeList.getLength() ; ii++){
			 Node nodeX = nodeList.item(ii);
			 // Whitespace text nodes have no children, so this check skips them as well as empty
			 // leaf tags.
			 if(null==nodeX.getFirstChild()){
				 //無內容的標籤略過
			   continue;
			   }
			 if(nodeX.getNodeName().equals("cseq")){
				 result.setField(SDeliveryMoneyResEnumType_Garvario.cseq,nodeX.getFirstChild().getNodeValue().trim());
			 }
			 else if(nodeX.getNodeName().equals("bhno")){
				 result.setField(SDeliveryMoneyResEnumType_Garvario.bhno,nodeX.getFirstChild().getNodeValue().trim());
			 }
			 else if(nodeX.getNodeName().equals("errorcode")){
				 result.setField(SDeliveryMoneyResEnumType_Garvario.errorcode,nodeX.getFirstChild().getNodeValue().trim());
			 }
			 else if(nodeX.getNodeName().equals("errormsg")){
				 result.setField(SDeliveryMoneyResEnumType_Garvario.errormsg,nodeX.getFirstChild().getNodeValue().trim());
			 }
			 else if(nodeX.getNodeName().equals("rate")){
				 result.setField(SDeliveryMoneyResEnumType_Garvario.rate,nodeX.getFirstChild().getNodeValue().trim());
			 }
			 else if(nodeX.getNodeName().equals("NetPayments")){
				 NodeList netPayments = nodeX.getChildNodes();
				 parseNetPayments(netPayments);
			 }
		 }
	}
	/**
	 * Each call builds a new detail, so a response with two NetPayments elements yields two list
	 * entries; tags inside are matched case-sensitively and unknown ones are ignored.
	 */
	private void parseNetPayments(NodeList nodeList){
		details = new DeliveryMoneyDetail();
		for(int ii = 0 ; ii < nodeList.getLength() ; ii++){
			 Node nodeX = nodeList.item(ii);
			 if(null==nodeX.getFirstChild()){
				 //無內容的標籤略過
			   continue;
			   }
			 if(nodeX.getNodeName().equals("paydate")){
				 details.setValue(SDeliveryMoneyResDetailDataEnumType_Garvario.paydate,nodeX.getFirstChild().getNodeValue().trim());
			 }
			 else if(nodeX.getNodeName().equals("payamt")){
				 details.setValue(SDeliveryMoneyResDetailDataEnumType_Garvario.payamt,nodeX.getFirstChild().getNodeValue().trim());
			 }
			 else if(nodeX.getNodeName().equals("preamt")){
				 details.setValue(SDeliveryMoneyResDetailDataEnumType_Garvario.preamt,nodeX.getFirstChild().getNodeValue().trim());
			 }
			 else if(nodeX.getNodeName().equals("netamt")){
				 details.setValue(SDeliveryMoneyResDetailDataEnumType_Garvario.netamt,nodeX.getFirstChild().getNodeValue().trim());
			 }
			 else if(nodeX.getNodeName().equals("retamt")){
				 details.setValue(SDeliveryMoneyResDetailDataEnumType_Garvario.retamt,nodeX.getFirstChild().getNodeValue().trim());
			 }
			 
		 }
		// The detail is added even when none of its tags matched, in which case all its fields
		// stay empty.
		result.setField(SDeliveryMoneyResEnumType_Garvario.adddata, details);
	}
	/**
	 * Returns the instance created in the constructor, so the result is never null.
	 */
	public DeliveryResultBase getResult() {
		return (DeliveryResultBase)result;
	}

}
