/*
 * Turns an XML reply string into an OpenPositionResult as soon as the parser is constructed, so
 * getResult only returns what the constructor already built. parseDocument walks the direct
 * children of the root element: summary tags become result fields, and each "position" element
 * goes to parsePosition. parsePosition builds one OpenPositionResData in the shared
 * currentPosition field, and hands each of its "leg" children to parsePositionLegs to fill more
 * columns on that same object. A reply that fails to parse leaves the result with only its
 * constructor defaults.
 */
package telbeVik.format.FOpenPosition;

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

public class OpenPositionParser {
    /**
     * Kept only so parseDocument can read it; the constructor sets it before parsing starts.
     */
    private String xml = null;
    private OpenPositionResult result;
    /**
     * The position being filled; parsePosition replaces it for each position element, and
     * parsePositionLegs writes into the object it is handed.
     */
    private OpenPositionResData currentPosition = null;

    public OpenPositionParser(String xml) {
        this.xml = xml;
        result = new OpenPositionResult();
        parseDocument();
    }

    private void parseDocument() {
        InputSource is = new InputSource(new StringReader(xml));
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // With DOCTYPE declarations refused, a reply that carries one fails in parse, leaves
            // document null and so produces an empty result.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // a parser without this feature keeps its defaults
        }
        DocumentBuilder db = null;
        Document document = null;
        try {
            db = dbf.newDocumentBuilder();

        } catch (ParserConfigurationException e) {
            // The failure is only logged, and parsing continues with db still null.
            Logger.d("RDLog:",e);
        }
        try {
            document = db.parse(is);
        } catch (SAXException | IOException e) {
            // Any parse or read failure is logged here and leaves document null, which ends
            // parsing just below.
            Logger.d("RDLog:",e);
        }
        if (document == null) {
            return;
        }

        // The document's first child node is taken as the root element whose children are scanned.
        Node root = document.getChildNodes().item(0);
        NodeList topTags = root.getChildNodes();
        for (int i =0; i < topTags.getLength(); i++) {
            Node n = topTags.item(i);
            // Whitespace text between elements has no child node, so it is skipped here, as are
            // empty elements such as <errormsg/>.
            if(n.getFirstChild() == null) {
                continue;
            }
            if(n.getNodeName().equals("errorcode")) {
                // Only the first child's text is used, trimmed, so "<errorcode> 0 </errorcode>"
                // stores "0".
                result.setField(FOpenPositionResEnumType_Garvario.errorcode,n.getFirstChild().getNodeValue().trim());
            }else if(n.getNodeName().equals("errormsg")) {
                result.setField(FOpenPositionResEnumType_Garvario.errormsg,n.getFirstChild().getNodeValue().trim());

            }else if(n.getNodeName().equals("actno")) {
                result.setField(FOpenPositionResEnumType_Garvario.actno,n.getFirstChild().getNodeValue().trim());

            }else if(n.getNodeName().equals("company")) {
                result.setField(FOpenPositionResEnumType_Garvario.company,n.getFirstChild().getNodeValue().trim());

            }else if(n.getNodeName().equals("tprtlos")) {
                // The three profit tags map to three currency slots: tprtlos to tprtlos_ntd,
                // r_tprtlos to tprtlos_cny and u_tprtlos to tprtlos_usd.
                result.setField(FOpenPositionResEnumType_Garvario.tprtlos_ntd,n.getFirstChild().getNodeValue().trim());

            }else if(n.getNodeName().equals("r_tprtlos")) {
                result.setField(FOpenPositionResEnumType_Garvario.tprtlos_cny,n.getFirstChild().getNodeValue().trim());

            }else if(n.getNodeName().equals("u_tprtlos")) {
                result.setField(FOpenPositionResEnumType_Garvario.tprtlos_usd,n.getFirstChild().getNodeValue().trim());

            }else if(n.getNodeName().equals("position")) {
                // Each position element gets its own OpenPositionResData, so the result holds one
                // entry per position element, in document order.
                parsePosition( n.getChildNodes());
            }

        }

    }

    /**
     * Copies one leg's fields onto the given position.
     */
    private void parsePositionLegs(NodeList legsTags, OpenPositionResData position) {

        // Tag names and column names do not always match: mktpre1 fills mprice and trdprc1 fills
        // avgprice, while the other tags fill the column of the same name.
        for (int i =0; i < legsTags.getLength(); i++) {
            Node n = legsTags.item(i);
            if(n.getFirstChild() == null) {
                continue;
            }

            if(n.getNodeName().equals("ordno")) {
                position.setColumnValue(FOpenPositionResDataEnumType_Garvario.ordno,n.getFirstChild().getNodeValue().trim());

            }else if(n.getNodeName().equals("comno")) {
                position.setColumnValue(FOpenPositionResDataEnumType_Garvario.comno,n.getFirstChild().getNodeValue().trim());

            }else if(n.getNodeName().equals("comname")) {
                position.setColumnValue(FOpenPositionResDataEnumType_Garvario.comname,n.getFirstChild().getNodeValue().trim());

            }else if(n.getNodeName().equals("callput")) {
                position.setColumnValue(FOpenPositionResDataEnumType_Garvario.callput,n.getFirstChild().getNodeValue().trim());

            }else if(n.getNodeName().equals("ps")) {
                position.setColumnValue(FOpenPositionResDataEnumType_Garvario.ps,n.getFirstChild().getNodeValue().trim());

            }else if(n.getNodeName().equals("prtlos")) {
                position.setColumnValue(FOpenPositionResDataEnumType_Garvario.prtlos,n.getFirstChild().getNodeValue().trim());

            }else if(n.getNodeName().equals("mktpre1")) {
                position.setColumnValue(FOpenPositionResDataEnumType_Garvario.mprice,n.getFirstChild().getNodeValue().trim());

            }else if(n.getNodeName().equals("mvalue")) {
                position.setColumnValue(FOpenPositionResDataEnumType_Garvario.mvalue,n.getFirstChild().getNodeValue().trim());

            }else if(n.getNodeName().equals("trdprc1")) {
                position.setColumnValue(FOpenPositionResDataEnumType_Garvario.avgprice,n.getFirstChild().getNodeValue().trim());

            }else if(n.getNodeName().equals("currency")) {
                position.setColumnValue(FOpenPositionResDataEnumType_Garvario.currency,n.getFirstChild().getNodeValue().trim());

            }

        }
        // The position is added to the result by parsePosition, once per position element.
    }
    private void parsePosition(NodeList positionTags) {
        // A fresh object per call keeps one position's columns from carrying into the next.
        currentPosition = new OpenPositionResData();
        for (int i =0; i < positionTags.getLength(); i++) {
            Node n = positionTags.item(i);
            if(n.getFirstChild() == null) {
                continue;
            }
            if(n.getNodeName().equals("company")) {
                currentPosition.setColumnValue(FOpenPositionResDataEnumType_Garvario.company,n.getFirstChild().getNodeValue().trim());
            }else if(n.getNodeName().equals("actno")) {
                currentPosition.setColumnValue(FOpenPositionResDataEnumType_Garvario.actno,n.getFirstChild().getNodeValue().trim());
            }else if(n.getNodeName().equals("trddt")) {
                currentPosition.setColumnValue(FOpenPositionResDataEnumType_Garvario.trddt,n.getFirstChild().getNodeValue().trim());
            }else if(n.getNodeName().equals("qty")) {
                currentPosition.setColumnValue(FOpenPositionResDataEnumType_Garvario.qty,n.getFirstChild().getNodeValue().trim());
            }else if(n.getNodeName().equals("leg")) {
                // Every leg writes into the same position object, so when a position has two legs
                // with the same tag, the later leg's value overwrites the earlier one.
                parsePositionLegs(n.getChildNodes(),currentPosition);
            }

        }
        // The position is added even when none of its child tags matched, which gives an entry
        // whose columns are all unset.
        result.addPosition(currentPosition);

    }

    /**
     * The declared return type is the base class; the position and summary accessors need a cast
     * to OpenPositionResult.
     */
    public OpenPositionErrorBase getResult() {

        return result;
    }
}
