/*
 * Parses a condition push response string into a ConditionPushResponse using a DOM parser. The
 * constructor creates the response and runs parse at once, so getResponse is only a getter. parse
 * hands the root element's children to parseRoot. parseRoot sends alertset and newsset elements to
 * their own walkers and passes the trimmed text of every other known tag to response.setValue.
 * Both walkers set their section's time from dtime and build a ConditionItem from each condition
 * element through parseCondition.
 */
package telbeVik.format.UserPushService;

import android.text.TextUtils;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import util.log.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 解析回傳的XML字串封包
 *
 * 透過狀況選擇，將 response 填入各項資料
 * 
 */
public class ConditionXmlParser
{
    
    /** 回應資料 */
    private ConditionPushResponse response = null;
    
    /**
     * 建構子
     * @param xmlString 回應的訊息
     */
    public ConditionXmlParser(String xmlString)
    {
        response = new ConditionPushResponse();
        
        this.parse(xmlString);
    }
    
    /**
     * 解析警示回應訊息，將資料填入  response      
     * @param list
     */
    private void parseAlertSet(NodeList list)
    {
        int len = list.getLength();
        
        for (int i = 0; i < len; i++)
        {
            Node node = list.item(i);
            // convertToType returns null for names it does not know, including those of text and
            // whitespace nodes, which the check below skips.
            UserPushConditionSettingResEnumType_Garvario nodeType = UserPushConditionSettingResEnumType_Garvario.convertToType(node.getNodeName());

            if (nodeType == null)
            {
                continue;
            }
            
            switch (nodeType)
            {
                case Dtime:
                {
                    // An empty dtime element leaves alertTime as it was rather than setting it to
                    // null.
                    if (node.getFirstChild() == null)
                    {
                        break;
                    }
                    String value = node.getFirstChild().getNodeValue();
                    // Only non-empty text is trimmed; a null value stays null and is stored as is.
                    if (true != TextUtils.isEmpty(value))
                    {
                        value = value.trim();
                    }

                    response.alertTime = value;
                }
                    break;
                    
                case Condition:
                {
                    // Each condition element yields a new item, even one with no recognised
                    // children, so the alert list keeps one entry per condition tag.
                    ConditionItem item = parseCondition(node.getChildNodes());
                    response.addAlertItem(item);
                }
                    break;
                    
                default:

                    break;
            }                        
        }
    }
    
    /**
     * 解析根目錄的回應訊息，將資料填入  response  
     * @param list
     */
    private void parseRoot(NodeList list)
    {
        int len = list.getLength();

        for (int i = 0; i < len; i++)
        {
            Node node = list.item(i);
            UserPushConditionSettingResEnumType_Garvario nodeType = UserPushConditionSettingResEnumType_Garvario.convertToType(node.getNodeName());

            // An element with no children, or whose first child has no node value, gives an empty
            // string rather than null, so setValue never receives null from here.
            String strValue = "";
            if( (node.getFirstChild() != null) && (node.getFirstChild().getNodeValue() != null) )
            {
            	strValue = node.getFirstChild().getNodeValue().trim();
            }
            
            if (nodeType == null)
            {
                continue;
            }
            
            switch (nodeType)
            {
                case Alertset:  // 設定 警示種類開關
                	parseAlertSet(node.getChildNodes());
                    break;
                
                case Newsset:   // 設定 消息開關
                	parseNewsSet(node.getChildNodes());
                    break;
                    
                default:
                    
                    // 其他資料直接填入 response
                    response.setValue(nodeType, strValue);
                    break;
            }            
        }
    }
    
    /**
     * 解析消息回應訊息，將資料填入  response      
     * @param list
     */
    private void parseNewsSet(NodeList list)
    {
        int len = list.getLength();
        
        for (int i = 0; i < len; i++)
        {
            Node node = list.item(i);
            
            // Unlike parseAlertSet, any childless node is skipped before its type is checked,
            // which also covers an empty dtime.
            if( node.getFirstChild() == null )
            {
            	continue;
            }
            
            UserPushConditionSettingResEnumType_Garvario nodeType = UserPushConditionSettingResEnumType_Garvario.convertToType(node.getNodeName());

            if (nodeType == null)
            {
                continue;
            }
            
            switch (nodeType)
            {
                case Dtime:
                {
                    String value = node.getFirstChild().getNodeValue();
                    if (true != TextUtils.isEmpty(value))
                    {
                        value = value.trim();
                    }

                    response.newsTime = value;
                }
                    break;
                    
                case Condition:
                {
                    ConditionItem item = parseCondition(node.getChildNodes());
                    response.addNewsItem(item);
                }
                    break;
                    
                default:

                    break;
            }                        
        }
    }
    
    /**
     * 解析回應訊息中，條件類型的 XML，將資料填入新的條件項目
     * @param list
     */
    private ConditionItem parseCondition(NodeList list)
    {        
        // A new item is made on each call; fields with no matching child keep their defaults, e.g.
        // op stays "0".
        ConditionItem item = new ConditionItem();
        int len = list.getLength();
        for (int i = 0; i < len; i++)
        {
            Node node = list.item(i);
            // Childless elements are skipped, so an empty tag such as an empty op leaves the
            // field's default instead of clearing it.
            if( node.getFirstChild() == null )
            {
            	continue;
            }
            
            UserPushConditionSettingResEnumType_Garvario nodeType = UserPushConditionSettingResEnumType_Garvario.convertToType(node.getNodeName());
            
            String strValue = node.getFirstChild().getNodeValue();  // 查詢物件的標籤值
            // Missing text is turned into "", so setField never gets null from this loop; a child
            // whose first child is an element contributes "" because that node's value is null.
            if( true != TextUtils.isEmpty(strValue) )
            {
                strValue = strValue.trim();
            }
            else
            {
                strValue = "";
            }
            
            if( nodeType == null )
            {
                continue;
            }

            // Tags outside the condition set, such as errorcode, are still passed to setField,
            // whose switch ignores anything but the six condition tags.
            item.setField(nodeType, strValue);
        }
        
        return item;
    }

    /**
     * 解析回應的XML字串， 並將資料填入 Response 準備回應 (初始化)
     * @param xmlString 伺服器回應的XML字串
     */
    public void parse(String xmlString)
    {
        InputSource is = new InputSource(new StringReader(xmlString));
        
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        
        // 禁止DOCTYPE宣告，避免載入外部實體
        try
        {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }
        catch (ParserConfigurationException e)
        {
            // 解析器不支援此設定時維持預設
        }
        
        DocumentBuilder builder = null;
        try
        {
            builder = factory.newDocumentBuilder();
        }
        catch (ParserConfigurationException e)
        {
            Logger.logException("RDLog", e);
        }
        
        Document document = null;
        try
        {
            // A parse failure is logged and leaves document null, so the early return below leaves
            // response with only its constructor defaults.
            document = builder.parse(is);
        }
        catch (SAXException e1)
        {
            Logger.logException("RDLog", e1);
        }
        catch (IOException e1)
        {
            Logger.logException("RDLog", e1);
        }
        
        if (document == null)
        {
            return;
        }
        
        // The document's first child is taken as the root element, and its children are the
        // top-level response tags.
        Node root = document.getChildNodes().item(0);   // 根目錄節點
        NodeList rootElements = root.getChildNodes();
        parseRoot(rootElements);                    // 解析  
    }
    
    /**
     * 取得已經填入的  response
     * @return response
     */
    public ConditionPushResponse getResponse()
    {
        return response;
    }
}
