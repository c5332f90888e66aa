/*
 * Parses the stock lookup reply into a StkTrsResult. The constructor runs parse, which sends the
 * root's first child element to parseHeader and the second to parseBody. The header yields the
 * error code and message. The body stores plain values and hands the symbs element to
 * parseSymbols, which builds one ResponseRecord per symb through parseSymbol and passes it to
 * result.addSymbol. The fields member is scratch state that is reset for every symb.
 */
package telbeVik.format.StkTrs;

import android.annotation.SuppressLint;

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

@SuppressLint("DefaultLocale")
public class StkTrsResponseParser {
    private String xml = null;
    /**
     * Holds only the record currently being built. After addSymbol has it, the next parseSymbol
     * points this at a fresh record, so earlier entries are not overwritten.
     */
    private ResponseRecord fields = null;
    private StkTrsResult result = null;
    
    public StkTrsResponseParser(String xml) {
        result = new StkTrsResult();
        this.xml = xml;
        parse();
    }
    
    private void parseBody(NodeList nodesChildren) {
        for (int i = 0; i < nodesChildren.getLength(); i++) {     //處理 Body 內容
            Node n = nodesChildren.item(i);
            if (n.getFirstChild() != null) {
                // Names missing from the enum return null and are skipped. symbs is descended
                // into, and any other known name is stored as its trimmed text.
                E_StkTrsResEnumType_GarvarioG enmKey = E_StkTrsResEnumType_GarvarioG.convertToType(n.getNodeName());
                if (enmKey != null) {
                    switch (enmKey) {
                    case NodeSymbols:
                        parseSymbols(n.getChildNodes());
                        break;
                    default: {
                        String strValue = n.getFirstChild().getNodeValue().trim();
                        result.putValue(enmKey, strValue);
                        break;
                    }
                    }
                }
            }
        }
    }
    
    /**
     * Builds one ResponseRecord from a symb element. The record reaches result when the element's
     * last child is read, even if that last node is empty.
     */
    private void parseSymbol(NodeList nodesLSymb)
    {
        fields = new ResponseRecord();
        
        for (int i = 0; i < nodesLSymb.getLength(); ++i)
        {
            Node n = nodesLSymb.item(i);
            // Whitespace text nodes and empty elements have no first child. In
            // <symb><stk>2330</stk>\n</symb>, the trailing newline text is the last node, so this
            // branch is the one that adds the record.
            if (n.getFirstChild() == null) {
                if (n.getNextSibling() == null) {
                    result.addSymbol(fields);
                }
                continue;
            }
            
            // A child name missing from the enum gives a null key, which the record's HashMap
            // accepts.
            E_StkTrsResEnumType_GarvarioG enmKey = E_StkTrsResEnumType_GarvarioG.convertToType(n.getNodeName());
            String strValue = n.getFirstChild().getNodeValue().trim();
            fields.putField(enmKey, strValue);
            
            if (n.getNextSibling() == null) {
                result.addSymbol(fields);
            }
        }
    }
    
    private void parseSymbols(NodeList nodesSymbs)
    {
        for (int i = 0; i < nodesSymbs.getLength(); ++i)
        {
            Node n = nodesSymbs.item(i);
            if (n.getFirstChild() == null)
                continue;
            
            E_StkTrsResEnumType_GarvarioG enmKey = E_StkTrsResEnumType_GarvarioG.convertToType(n.getNodeName());
            if (enmKey != null) {
                switch (enmKey) {
                case NodeSymbol:
                    parseSymbol(n.getChildNodes());
                    break;
                }
            }
            
            // Logs when the final node is reached: the raw node count, which includes whitespace
            // text, and the size of group 0. If the final node has no children, the continue above
            // skips the log.
            if (result.getSymbolGroups().size() != 0) {
                if (i == nodesSymbs.getLength() - 1) {// last one
                    Logger.logMessage("RDLOG", "資料總數：" + nodesSymbs.getLength() + "有效資料總數：" + result.getSymbolGroups().get(0).size());
                }
            }
        }
    }
    
    private void parseHeader(NodeList nodesChildren) {
        for (int i = 0; i < nodesChildren.getLength(); i++) {     //處理 Header 內容
            Node n = nodesChildren.item(i);
            if (n.getFirstChild() != null) {
                E_StkTrsResEnumType_GarvarioG enmKey = E_StkTrsResEnumType_GarvarioG.convertToType(n.getNodeName());
                // errorCode and errorMessage are set directly, and putValue then stores the value
                // too. For ErrCode, putValue assigns errorCode again, while errorMessage is filled
                // only here.
                String strContent = n.getFirstChild().getNodeValue().trim();
                
                if (enmKey != null) {
                    switch (enmKey) {
                    case ErrCode:
                        result.errorCode = strContent;
                        break;
                    case ErrMsg:
                        result.errorMessage = strContent;
                        break;
                    }
                    
                    result.putValue(enmKey, strContent);
                }
            }
        }
    }
    
    public void parse() {
        InputSource stream = new InputSource(new StringReader(xml));
        Document dom = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // the parser does not support this feature
        }
        DocumentBuilder builder = null;

        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            Logger.logException("RDLog:", e);
        }

        try {
            dom = builder.parse(stream);
        } catch (SAXException | IOException e) {
            Logger.logException("RDLog:", e);
        }

        // A builder or parse failure has already been logged, and result keeps its constructor
        // defaults.
        if (dom == null)
            return;

        // Header and body are the first and second child elements of the root; whitespace text
        // between elements is skipped.
        NodeList parts = dom.getChildNodes().item(0).getChildNodes();
        // Elements after the second are ignored. For example, with children [text, req_head, text,
        // req_body], req_head goes to parseHeader and req_body to parseBody.
        for (int p = 0, seen = 0; p < parts.getLength() && seen < 2; p++) {
            if (parts.item(p).getNodeType() != Node.ELEMENT_NODE)
                continue;
            if (seen++ == 0)
                parseHeader(parts.item(p).getChildNodes());  // 處理 Header 內容
            else
                parseBody(parts.item(p).getChildNodes());
        }
    }
    
    public StkTrsResult getResult() {
        return result;
    }

}
