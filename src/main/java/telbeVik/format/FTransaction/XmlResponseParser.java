/*
 * Turns an XML transaction reply into an FTransactionResponse as soon as the parser is
 * constructed. parse reads the root element's direct children, passing the code and message values
 * to the response and handing each fill element to fillFields. fillFields starts a fresh
 * ResponseRecord, copies the known child elements into it and sends each leg element to fillLegs.
 * fillLegs writes leg 1 or leg 2 fields into that same record and is the only place a record is
 * added to the response, so the order of legs inside a fill decides when a record is finished.
 */
package telbeVik.format.FTransaction;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import util.log.Logger;

public class XmlResponseParser {
	/**
	 * Reply text given to the constructor; parse reads it again on every call.
	 */
	private String xml=null;
	/**
	 * Record under construction for the current fill element; fillFields replaces it at each fill,
	 * and fillLegs receives it as a parameter of the same name.
	 */
	private ResponseRecord result=null;
	/**
	 * Created before parse runs, so every parse call adds to this one object, which getResponse
	 * hands out.
	 */
	private FTransactionResponse response;
	
	/**
	 * Parsing happens here, so a reply that is not well-formed XML makes the constructor throw the
	 * IllegalArgumentException raised in parse.
	 */
	public XmlResponseParser(String xml){
		this.xml=xml;
		response=new FTransactionResponse();
		parse();
	}
	
	/**
	 * Maps each child of a fill element to its ResponseRecord field by exact, case-sensitive name;
	 * names not listed are skipped. The record reaches the response only through fillLegs, so a
	 * fill with no leg child adds no record.
	 */
	private void fillFields(NodeList list){
		NodeList childs=null;
		Node node;
		result=new ResponseRecord();
		for(int i=0;i<list.getLength();i++){
			node=list.item(i);
			// Text nodes such as the whitespace between elements, and empty elements, have no
			// first child and are skipped here; each kept value is the trimmed text of the
			// element's first child node.
			if(node.getFirstChild()==null) continue;
			if(node.getNodeName().equals("mtype")){
				result.setField(FTransactionResDataEnumType_Garvario.Mtype,list.item(i).getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("comtype")){
				result.setField(FTransactionResDataEnumType_Garvario.Comtype,list.item(i).getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("seqno")){
				result.setField(FTransactionResDataEnumType_Garvario.Seqno,list.item(i).getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("ordno")){
				result.setField(FTransactionResDataEnumType_Garvario.Ordno,list.item(i).getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("exhno")){
				result.setField(FTransactionResDataEnumType_Garvario.Exhno,list.item(i).getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("company")){
				result.setField(FTransactionResDataEnumType_Garvario.Company,list.item(i).getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("actno")){
				result.setField(FTransactionResDataEnumType_Garvario.Actno,list.item(i).getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("aeno")){
				result.setField(FTransactionResDataEnumType_Garvario.Aeno,list.item(i).getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("operator")){
				result.setField(FTransactionResDataEnumType_Garvario.Operator,list.item(i).getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("branchno")){
				result.setField(FTransactionResDataEnumType_Garvario.Branchno,list.item(i).getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("comno")){
				result.setField(FTransactionResDataEnumType_Garvario.Comno,list.item(i).getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("ordtype")){
				result.setField(FTransactionResDataEnumType_Garvario.Ordtype,list.item(i).getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("qty")){
				result.setField(FTransactionResDataEnumType_Garvario.Qty,list.item(i).getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("trddt")){
				result.setField(FTransactionResDataEnumType_Garvario.Trddt,list.item(i).getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("ets")){
				result.setField(FTransactionResDataEnumType_Garvario.Ets,list.item(i).getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("trdtm")){
				result.setField(FTransactionResDataEnumType_Garvario.Trdtm,list.item(i).getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("dtrade")){
				result.setField(FTransactionResDataEnumType_Garvario.Dtrade,list.item(i).getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("effknd")){
				result.setField(FTransactionResDataEnumType_Garvario.Effknd,list.item(i).getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("open")){
				result.setField(FTransactionResDataEnumType_Garvario.Open,list.item(i).getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("srctype")){
				result.setField(FTransactionResDataEnumType_Garvario.Srctype,list.item(i).getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("abdealer")){
				result.setField(FTransactionResDataEnumType_Garvario.Abdealer,list.item(i).getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("orddt")){
				result.setField(FTransactionResDataEnumType_Garvario.Orddt,list.item(i).getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("comname")){
				result.setField(FTransactionResDataEnumType_Garvario.Comname,list.item(i).getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("ordqty")){
				result.setField(FTransactionResDataEnumType_Garvario.Ordqty,list.item(i).getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("etype")){
				result.setField(FTransactionResDataEnumType_Garvario.Etype,list.item(i).getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("leg")){
				// A leg child is not mapped as a flat field; its no attribute picks leg 1 or leg 2
				// in fillLegs. getAttribute gives an empty string when the attribute is absent,
				// which fillLegs treats as leg 1.
				Element  legElement=(Element)list.item(i);
				// Only a following leg element counts, so a leg with no later leg in fill is
				// treated as a single-leg record.
				Node next=list.item(i).getNextSibling();
				while(next!=null && !next.getNodeName().equals("leg")) next=next.getNextSibling();
				// Example: legs numbered 1 then 2 give true for the first and false for the
				// second; a lone leg gives false.
				boolean isComplexStrategy=(next!=null);
				childs=list.item(i).getChildNodes();
				fillLegs(result,childs,isComplexStrategy,legElement.getAttribute("no"));
			}
		}
	}
	
	/**
	 * Leg 1 fills the Leg1 values and records as HaveLegs whether another leg follows; any other
	 * number fills the Leg2 values. Trace for legs 1 and 2: leg 1 sets HaveLegs to true and
	 * returns without adding, then leg 2 fills the Leg2 values and adds the finished record. A
	 * lone leg 1 sets HaveLegs to false and is added at once.
	 */
	private void fillLegs(ResponseRecord result,NodeList list ,boolean isComplexStrategy,String legNum){
		Node node;
		// Only exactly "1" or an empty string select this branch; "2", " 1" or any other text goes
		// to the Leg2 branch.
		if(legNum.equals("1")|| legNum.equals("") || legNum==null){
			for(int i=0;i<list.getLength();i++){
				node=list.item(i);
				if(node.getFirstChild()==null) continue;
				if(node.getNodeName().equals("trdno")){
					result.setField(FTransactionResDataEnumType_Garvario.Leg1trdno,list.item(i).getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("mtype")){
					result.setField(FTransactionResDataEnumType_Garvario.Leg1mtype,list.item(i).getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("exhno")){
					result.setField(FTransactionResDataEnumType_Garvario.Leg1exhno,list.item(i).getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("comno")){
					result.setField(FTransactionResDataEnumType_Garvario.Leg1comno,list.item(i).getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("comym")){
					result.setField(FTransactionResDataEnumType_Garvario.Leg1comym,list.item(i).getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("callput")){
					result.setField(FTransactionResDataEnumType_Garvario.Leg1callput,list.item(i).getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("stkprc")){
					result.setField(FTransactionResDataEnumType_Garvario.Leg1stkprc,list.item(i).getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("ps")){
					result.setField(FTransactionResDataEnumType_Garvario.Leg1ps,list.item(i).getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("abdealer")){
					result.setField(FTransactionResDataEnumType_Garvario.Leg1abdealer,list.item(i).getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("trdprc1")){
					result.setField(FTransactionResDataEnumType_Garvario.Leg1trdprc1,list.item(i).getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("comname")){
					result.setField(FTransactionResDataEnumType_Garvario.Leg1comname,list.item(i).getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("qty")){
					result.setField(FTransactionResDataEnumType_Garvario.Leg1qty,list.item(i).getFirstChild().getNodeValue().trim());
				}
			}
			result.setField(FTransactionResDataEnumType_Garvario.HaveLegs,String.valueOf(isComplexStrategy));
			// a following leg completes the record, so it is added after that leg
			if(isComplexStrategy) return;
		}else{	
			// This branch ignores isComplexStrategy and always reaches the add below, whether or
			// not another leg follows.
			for(int i=0;i<list.getLength();i++){
				node=list.item(i);
				if(node.getFirstChild()==null) continue;
				if(node.getNodeName().equals("trdno")){
					result.setField(FTransactionResDataEnumType_Garvario.Leg2trdno,list.item(i).getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("mtype")){
					result.setField(FTransactionResDataEnumType_Garvario.Leg2mtype,list.item(i).getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("exhno")){
					result.setField(FTransactionResDataEnumType_Garvario.Leg2exhno,list.item(i).getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("comno")){
					result.setField(FTransactionResDataEnumType_Garvario.Leg2comno,list.item(i).getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("comym")){
					result.setField(FTransactionResDataEnumType_Garvario.Leg2comym,list.item(i).getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("callput")){
					result.setField(FTransactionResDataEnumType_Garvario.Leg2callput,list.item(i).getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("stkprc")){
					result.setField(FTransactionResDataEnumType_Garvario.Leg2stkprc,list.item(i).getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("ps")){
					result.setField(FTransactionResDataEnumType_Garvario.Leg2ps,list.item(i).getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("abdealer")){
					result.setField(FTransactionResDataEnumType_Garvario.Leg2abdealer,list.item(i).getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("trdprc1")){
					result.setField(FTransactionResDataEnumType_Garvario.Leg2trdprc1,list.item(i).getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("comname")){
					result.setField(FTransactionResDataEnumType_Garvario.Leg2comname,list.item(i).getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("qty")){
					result.setField(FTransactionResDataEnumType_Garvario.Leg2qty,list.item(i).getFirstChild().getNodeValue().trim());
				}
			}
		}
		// Reached by the single-leg path of the first branch and by every pass through the second;
		// the record object itself is added to the list, so later setField calls on it show in the
		// response.
		response.addRecord(result);
	}
	
	/**
	 * Builds a DOM tree from xml and reads only the root element's direct children; nested
	 * elements are visited only inside fill.
	 */
	public void parse(){
		InputSource input=new InputSource(new StringReader(xml));
		DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document doc=null;
		try {
			// Turns off external general and parameter entity resolution so entity references in
			// the reply do not pull in outside content.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features; keep its defaults
		}
		try {
			builder=factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			Logger.d("RDLog:", e);
		} 
		try {
			doc=builder.parse(input);
		} catch (SAXException | IOException e) {
			Logger.d("RDLog:", e);
			// Malformed or unreadable input is logged and then rethrown as
			// IllegalArgumentException with the cause kept, which ends parsing before any field is
			// set.
			throw new IllegalArgumentException("Reply could not be parsed as XML", e);
		}
		// item(0) of the document's children is taken as the root element; its children are the
		// reply's top-level fields.
		NodeList childs = doc.getChildNodes().item(0).getChildNodes();
		Node node;
		for (int i = 0; i < childs.getLength(); i++) {
			node=childs.item(i);
			if(node.getFirstChild()==null) continue;
			// Two spellings are accepted for each of the code and message fields; if both appear,
			// the later element overwrites the earlier value.
			if(node.getNodeName().equals("errorcode")||node.getNodeName().equals("code")){
				response.setResultField(FTransactionResEnumType_Garvario.ErrCode,node.getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("errormsg")||node.getNodeName().equals("errorText")){
				response.setResultField(FTransactionResEnumType_Garvario.ErrMsg,node.getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("actno")){
				// actno and xmltype are passed as Account and XmlType, which
				// FTransactionResponse.setResultField drops through its default branch, so they
				// are not stored.
				response.setResultField(FTransactionResEnumType_Garvario.Account,node.getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("xmltype")){
				response.setResultField(FTransactionResEnumType_Garvario.XmlType,node.getFirstChild().getNodeValue().trim());
			}else if(node.getNodeName().equals("fill")){
				// Each fill element is handled separately, so a reply with several fills can yield
				// several records.
				fillFields(node.getChildNodes());
			}
		}
	}
	
	/**
	 * Returns the response filled by the constructor's parse; it is the same object on every call.
	 */
	public TransactionResultBase getResponse(){
		return response;
	}
}
