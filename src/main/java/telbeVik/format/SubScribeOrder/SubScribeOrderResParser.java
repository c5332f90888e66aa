/*
 * Parses a subscription-order reply into a SubScribeOrderRes with the platform DOM parser. Parsing
 * runs once, inside the constructor, so getResult only hands back the already filled object. The
 * reply is read as a root element whose direct children are named fields, and each known name
 * copies its trimmed text into the matching field.
 */
package telbeVik.format.SubScribeOrder;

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

public class SubScribeOrderResParser
{
  private String xml = null;
  /**
   * Created together with the parser, so a reply that fails to parse still yields a result with
   * empty fields.
   */
  private SubScribeOrderRes result = new SubScribeOrderRes();
  
  public SubScribeOrderResParser(String xml )
  {
    this.xml = xml;
    parseXml();
  }
  
  private void parseXml()
  {
    InputSource input = new InputSource(new StringReader(xml));
    DocumentBuilderFactory  dbf = DocumentBuilderFactory.newInstance();  
    try {
      // refuse DOCTYPE declarations so no external entities are resolved
      dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    } catch (ParserConfigurationException e) {
      // parser does not support the feature; continue with its defaults
    }
    // Each failure below is logged and returns early, leaving every field at its empty default.
    // A reply that does not parse also gets "-" as its error code, so hasError reports it.
    DocumentBuilder db = null;
      try {
        db = dbf.newDocumentBuilder();
      } catch (ParserConfigurationException e1) {
        Logger.d("RDLog:", e1);
        return;
      }  
    Document documentResult = null;
      try {
        documentResult = db.parse(input);
      } catch (SAXException e) {
        Logger.d("RDLog:", e);
        result.setField(SubScribeOrderResEnumType.ErrCode, "-");
        return;
      } catch (IOException e) {
        Logger.d("RDLog:", e);
        result.setField(SubScribeOrderResEnumType.ErrCode, "-");
        return;
      }  
      // 得到根节点
      Node documentNode = documentResult.getChildNodes().item(0); 
      // Only the root's direct children are scanned; deeper elements are never visited, and tag
      // names are matched case-sensitively.
      NodeList details = documentNode.getChildNodes();
      for (int i = 0; i < details.getLength(); i++) 
      {
        Node currentNode = details.item(i);
        // An element with no child, such as an empty msg element, is skipped, so that field keeps
        // its empty default.
        if (currentNode.getFirstChild() == null)
        {
          continue;
        }
        
        // Unknown tag names fall through every branch and are ignored, and a repeated tag
        // overwrites the earlier value, so the last one wins. Example: an errcode element holding
        // " 0000 " stores "0000" after trimming, which hasError treats as success.
        if (currentNode.getNodeName().equals("fcode"))
        {
          result.setField(SubScribeOrderResEnumType.FCode, currentNode.getFirstChild().getNodeValue().trim());
        }
        else if (currentNode.getNodeName().equals("tseq"))
        {
          result.setField(SubScribeOrderResEnumType.Tseq, currentNode.getFirstChild().getNodeValue().trim());
        }
        else if (currentNode.getNodeName().equals("netseq"))
        {
          result.setField(SubScribeOrderResEnumType.Netseq, currentNode.getFirstChild().getNodeValue().trim());
        }
        else if (currentNode.getNodeName().equals("errcode"))
        {
          result.setField(SubScribeOrderResEnumType.ErrCode, currentNode.getFirstChild().getNodeValue().trim());
        }
        else if (currentNode.getNodeName().equals("msg"))
        {
          result.setField(SubScribeOrderResEnumType.Msg, currentNode.getFirstChild().getNodeValue().trim());
        }
        else if (currentNode.getNodeName().equals("bhno"))
        {
          result.setField(SubScribeOrderResEnumType.Bhno, currentNode.getFirstChild().getNodeValue().trim());
        }
        else if (currentNode.getNodeName().equals("account"))
        {
          result.setField(SubScribeOrderResEnumType.Account, currentNode.getFirstChild().getNodeValue().trim());
        }
        else if (currentNode.getNodeName().equals("netno"))
        {
          result.setField(SubScribeOrderResEnumType.Netno, currentNode.getFirstChild().getNodeValue().trim());
        }
        else if (currentNode.getNodeName().equals("sno"))
        {
          result.setField(SubScribeOrderResEnumType.Sno, currentNode.getFirstChild().getNodeValue().trim());
        }
      }
  }
  
  /**
   * Returns the same instance on each call, so a change a caller makes through setField is seen by
   * every other holder of this result.
   */
  public SubScribeOrderResBase getResult()
  {
    return result;
  }
}
