/*
 * Decodes a service 334 reply into a DeliveryQueryResult in one pass started by the constructor,
 * so getResult is ready as soon as the object exists. The XML text is parsed into a DOM, and the
 * fields under req_head are passed to the result through applyField. Each non-empty entry under
 * req_body's day_settles becomes a DeliverySettleItem built by parseSettleItem and is added as
 * adddata. If the parser cannot be built or the text cannot be parsed, the error is logged and the
 * result is returned with no field applied.
 */
package telbeVik.format.SBDelivery;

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

class DeliveryResponseParser {

	private String mXML = null;
	private DeliveryQueryResult result = null;
	private DeliverySettleItem tmpSettleItem = null;

	/**
	 * result is created before parseDocument runs, so even an early return leaves getResult
	 * non-null.
	 */
	DeliveryResponseParser(String mmm) {
		result = new DeliveryQueryResult();
        mXML = mmm;
        parseDocument();
	}
	private void parseDocument(){
        InputSource inputStream = new InputSource(new StringReader(mXML));
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
                // Rejects any DOCTYPE declaration, so the reply cannot define or pull in external
                // entities; a parser lacking this feature throws, and parsing then goes on with
                // its defaults.
                documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
                // 解析器不支援此設定時沿用預設行為
        }
        DocumentBuilder documentBuilder = null;
        Document document =null;
        try {
                documentBuilder = documentBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e1) {
                Logger.d("RDLog:", e1);
                return;
        }

        try {
                // Both parse errors and read errors end parsing here, leaving result with nothing
                // applied.
                document = documentBuilder.parse(inputStream);
        } catch (SAXException e) {
                Logger.d("RDLog:", e);
                return;
        } catch (IOException e) {
                Logger.d("RDLog:", e);
                return;
        }
        
        // Expects root's child element 0 to be req_head and child element 1 to be req_body;
        // whitespace between them is skipped. Any other layout misplaces the fields or throws.
        Node root = document.getDocumentElement();
        Node req_body = XmlNodes.elementChild(root, 1);
        Node req_head = XmlNodes.elementChild(root, 0);
        
        
        NodeList req_headlist = req_head.getChildNodes();
        NodeList req_bodylist = req_body.getChildNodes();

        for(int i=0; i < req_headlist.getLength() ; i++ ){
                Node head = req_headlist.item(i);
                // Whitespace text between elements and empty elements have no first child, so they
                // are skipped; for the rest, the first child's text is trimmed and passed on.
                if( head.getFirstChild() == null){
                        continue;
                }
                // Names not listed are ignored; of those listed, DeliveryQueryResult.applyField
                // keeps only err_code and err_msg.
                switch ( head.getNodeName()){
                        case "bhno":
                                result.applyField(SDeliveryMoneyResEnumType_GarvarioG.bhno, head.getFirstChild().getNodeValue().trim());
                                break;
                        case "cseq":
                                result.applyField(SDeliveryMoneyResEnumType_GarvarioG.cseq, head.getFirstChild().getNodeValue().trim());
                                break;
                        case "err_code":
                                result.applyField(SDeliveryMoneyResEnumType_GarvarioG.errorcode, head.getFirstChild().getNodeValue().trim());
                                break;
                        case "err_msg":
                                result.applyField(SDeliveryMoneyResEnumType_GarvarioG.errormsg, head.getFirstChild().getNodeValue().trim());
                                break;
                        case "sno": 
                        		result.applyField(SDeliveryMoneyResEnumType_GarvarioG.SNo, head.getFirstChild().getNodeValue().trim());
                        		break;
                        case "idno": 
                        		result.applyField(SDeliveryMoneyResEnumType_GarvarioG.IdNo, head.getFirstChild().getNodeValue().trim());
                        		break;
                        case "resp_time": 
                        		result.applyField(SDeliveryMoneyResEnumType_GarvarioG.RespTime, head.getFirstChild().getNodeValue().trim());
                        		break;
                }
        }
        

        
        
        // Only day_settles is read from the body; other body elements are ignored.
        for(int i=0; i < req_bodylist.getLength() ; i++ ){
                Node body = req_bodylist.item(i);
                if( body.getFirstChild() == null){
                        continue;
                }
                switch ( body.getNodeName()){

                        case "day_settles" : 
                        		NodeList nodes = body.getChildNodes();
                        		// Each child of day_settles that has content becomes one settle
                        		// item, in document order, so the result list keeps the reply's
                        		// order.
                        		for(int j=0 ; j<nodes.getLength(); ++j){
                        			Node node = nodes.item(j);
                        			 if( node.getFirstChild() == null){
                                         continue;
                        			 }
                        			 result.applyField(SDeliveryMoneyResEnumType_GarvarioG.adddata, parseSettleItem(node));
                        		}
                        		break;
                }
        }
	}
	
	/**
	 * Builds one item from an entry's children: each known tag name picks an index, and the index
	 * picks the detail field to set with the trimmed text. For example, <pay_amt> 1500 </pay_amt>
	 * sets index 1 and stores "1500" as PayAmt. A tag missing from the entry leaves that field at
	 * its empty default.
	 */
	private DeliverySettleItem parseSettleItem(Node body){
		int index = 0;
		// The field is replaced on every call, so each returned item is a distinct object even
		// though the field is shared.
		tmpSettleItem = new DeliverySettleItem();
		NodeList settle = body.getChildNodes();
		for( int j=0 ; j<settle.getLength() ; ++j ){
			Node node = settle.item(j);
			if( node.getFirstChild() == null){
                continue;
			}
			String nodeName = node.getNodeName();
			switch(nodeName){
			case "pay_date" : 
				index = 0 ;
				break ;
			case "pay_amt" : 
				index = 1 ;
				break ;
			case "curr" :
				index = 2;
				break ;
			case "curr_txt" :
				index = 3 ;
				break ;
			case "pay_amt_ntd" :
				index = 4 ;
				break;
			// continue moves to the next child node, not just out of the switch, so an unknown tag
			// never reuses the index left by the previous tag.
			default :
				continue;
			}
			
			switch (index){
			case 0 :
				tmpSettleItem.setDetailValue(SDeliveryMoneyResDetailDataEnumType_GarvarioG.PayDate,node.getFirstChild().getNodeValue().trim());					
				break ;
			case 1 : 
				tmpSettleItem.setDetailValue(SDeliveryMoneyResDetailDataEnumType_GarvarioG.PayAmt, node.getFirstChild().getNodeValue().trim());
				break ;
			case 2 : 
				tmpSettleItem.setDetailValue(SDeliveryMoneyResDetailDataEnumType_GarvarioG.Curr, node.getFirstChild().getNodeValue().trim());
				break ;
			case 3 : 
				tmpSettleItem.setDetailValue(SDeliveryMoneyResDetailDataEnumType_GarvarioG.CurrTXT, node.getFirstChild().getNodeValue().trim());
				break ;
			case 4 : 
				tmpSettleItem.setDetailValue(SDeliveryMoneyResDetailDataEnumType_GarvarioG.PayAmtNtd, node.getFirstChild().getNodeValue().trim());
				break ;
			}
		}
		return tmpSettleItem;
	}

	public DeliveryResult getResult() {
		return result;
	}

}
