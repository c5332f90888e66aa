/*
 * Parses an XML order-query reply into an OrderResult as soon as the parser is constructed.
 * parseResponse builds a DOM with external entities turned off and hands the header fields under
 * the root's first child element to the result. For every child of an "orders" element under the
 * second child element, it calls parseOrder, which fills a new SBOrderDataRecord from that order's
 * child tags. parseOrder leaves the record in the currentOrder field, and parseResponse reads it
 * straight away to also add modifiable orders to the detail list.
 */
package telbeVik.format.SBOrder;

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
	 * The raw response text; parseResponse reads it each time it runs.
	 */
	private String xml = null;	
	/**
	 * Record most recently built by parseOrder; parseResponse reads it right after each parseOrder
	 * call to decide whether that same record also goes into the detail list.
	 */
	private SBOrderDataRecord currentOrder = null;
	/**
	 * Created once per parser, so everything parseResponse finds collects in this one object that
	 * getResult hands out.
	 */
	private OrderResult result;
	
	/**
	 * Parsing runs inside the constructor, so getResult is ready once construction returns;
	 * calling parseResponse again parses the same text and appends its orders to the same result a
	 * second time.
	 */
	public OrderResponseParser(String response){
		xml = response;	
		result = new OrderResult();
		parseResponse();
	}

	/**
	 * Expected layout: the root's first child element holds header fields, and its second child
	 * element holds an "orders" element whose children are single orders. Whitespace between the
	 * root's child elements is skipped.
	 */
	public void parseResponse(){
		InputSource xmlInput = new InputSource(new StringReader(xml));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance ( ) ;	
		try {
			// Turning off external general and parameter entities keeps the parser from reading
			// outside content that a DTD in the reply might name.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support these features and does not load external entities
		}
		// Entity references stay as reference nodes in the tree instead of being replaced by their
		// text.
		factory.setExpandEntityReferences(false);
		
		DocumentBuilder docBuilder = null;
		try {
			docBuilder = factory.newDocumentBuilder ( ) ;
		} catch (ParserConfigurationException e) {
			Logger.d("RDLog:",e);
		}
		
		Document doc = null;
        try {
			doc = docBuilder.parse( xmlInput );
		} catch (SAXException e) {
			Logger.d("RDLog:",e);
			
		} catch (IOException e) {
			Logger.d("RDLog:",e);
		}
		// A SAX or I/O failure is logged above and leaves doc null, so returning here leaves the
		// result with no code, message or orders.
		if (doc == null)
			return;
		
		// The local named result shadows the field, so the loops below reach the field through
		// this.result; index 0 is the header element and index 1 the element that holds orders.
		NodeList result  = XmlNodes.elementChild(doc.getDocumentElement(), 0).getChildNodes();
		NodeList orderresult  = XmlNodes.elementChild(doc.getDocumentElement(), 1).getChildNodes();
		
		// Header children are matched by tag name; OrderResult.setResponseField keeps only ErrCode
		// and Errormsg, so cseq, bhno and detail_flag reach the result but do not change it.
		for(int i =0 ;i< result.getLength();i++){
			Node item = result.item(i);
			// Whitespace text and empty elements have no first child and are skipped, so an empty
			// err_code tag leaves the code unset.
			if(item.getFirstChild() != null){
				if(item.getNodeName().equals("err_code"))
					this.result.setResponseField(SBOrderResEnumType_GarvarioG.ErrCode, item.getFirstChild().getNodeValue().trim());
				else if(item.getNodeName().equals("err_msg"))
					this.result.setResponseField(SBOrderResEnumType_GarvarioG.Errormsg, item.getFirstChild().getNodeValue().trim());
				else if(item.getNodeName().equals("cseq"))
					this.result.setResponseField(SBOrderResEnumType_GarvarioG.Account, item.getFirstChild().getNodeValue().trim());
				else if(item.getNodeName().equals("bhno"))
					this.result.setResponseField(SBOrderResEnumType_GarvarioG.Bhno, item.getFirstChild().getNodeValue().trim());
				else if(item.getNodeName().equals("detail_flag"))
					this.result.setResponseField(SBOrderResEnumType_GarvarioG.xmltype, item.getFirstChild().getNodeValue().trim());
			}
		}
		

		for(int i =0 ;i< orderresult.getLength();i++){
			Node item = orderresult.item(i);
			
			if(item.getFirstChild() != null){
				
				// Only an element named orders is read; any other child of the second element is
				// ignored.
				if(item.getNodeName().equals("orders")){
					NodeList order   = item.getChildNodes();
					for(int r =0;r<order.getLength();r++){
					
						Node orderitem = order.item(r);
						
						// Whitespace text between order elements has no child nodes and is skipped
						// here.
						if(orderitem.getFirstChild() != null){
							this.result.addOrder(this.parseOrder(orderitem));
							
							// currentOrder is the record parseOrder just returned, so a modifiable
							// order sits as the same object in both the order list and the detail
							// list.
							if(currentOrder.isModifiable()){
								this.result.addDetailOrder(currentOrder);
							}
						}
						
					}
					
				}	
			}
		}
		
	}
	
	/**
	 * Builds a fresh record, stores it in currentOrder and returns it; each value is the trimmed
	 * text of the tag's first child, and tags not listed below are ignored.
	 */
	public SBOrderDataRecord parseOrder(Node item){
		currentOrder = new SBOrderDataRecord();
		for(int i=0;i<item.getChildNodes().getLength();i++){
			
			Node innnode = item.getChildNodes().item(i);
			if(innnode.getFirstChild() != null){
		
				if(innnode.getNodeName().equals("bs"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.BSType, innnode.getFirstChild().getNodeValue().trim());				
				else if(innnode.getNodeName().equals("o_price"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.Price, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("o_org_qty"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.TQtyData, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("stk"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.Stock, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("stk_src"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.StkSrc, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("stk_nm"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.Stocknm, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("o_no"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.ONo, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("t_seq"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.TSeq, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("st_date"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.TDate, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("st_time"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.TTime, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("st_qty"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.MQtyData, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("st_price"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.MPrice, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("del_qty"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.CQtyData, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("t_type")){
					// trade types "1" and "2" are stored as "3" and "4"
					String tradeType = innnode.getFirstChild().getNodeValue().trim(); 
					// The two tests run one after the other, but "3" never equals "2", so "1" ends
					// as "3"; any value other than "1" or "2", such as "5", is stored as received.
					if(tradeType.equals("1"))
						tradeType = "3";
					if(tradeType.equals("2"))
						tradeType = "4";
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.TType,tradeType );
				}else if(innnode.getNodeName().equals("e_type"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.EType, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("o_status"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.Status, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("o_status_msg"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.StatusTxt, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("pcond"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.PCond, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("bhno"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.Bhno, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("ck_no"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.ChkNo, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("o_rlt_msg"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.QerRMsg, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("m_type"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.MType, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("m_type_txt"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.MTypeTEXT, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("ipodr_flag"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.ispre, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("st_ny_qty"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.wkqtyData, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("dseq"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.DSeq, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("o_orign"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.origin, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("cd_flag"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.cdflag, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("curr"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.Curr, innnode.getFirstChild().getNodeValue().trim());	
				else if(innnode.getNodeName().equals("curr_txt"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.CurrTXT, innnode.getFirstChild().getNodeValue().trim());	
				else if(innnode.getNodeName().equals("st_avg_price"))					
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.StAvgPrice, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("o_date"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.ODate, innnode.getFirstChild().getNodeValue().trim());
				else if(innnode.getNodeName().equals("o_time"))
					currentOrder.setData(SBOrderResDataEnumType_GarvarioG.OTime, innnode.getFirstChild().getNodeValue().trim());

			}
		}
		// The same object stays in currentOrder until the next parseOrder call replaces it.
		return currentOrder;
	}
	
	/**
	 * Typed as the base class, so a caller that needs getOrders or getDetailOrders must cast to
	 * OrderResult.
	 */
	public SBOrderDisconnectErrorBase getResult(){
		return result;
	}

}
