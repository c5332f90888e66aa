/*
 * Parses a switch push response string into a SwitchPushResponse with a DOM parser; the
 * constructor runs parse, so getResponse only hands back the result. parseResult walks the root's
 * children, sending settings elements to parseSettings and the trimmed text of other known tags to
 * response.setValue. parseSettings reads type and act from one settings element and stores them
 * with setPushType when it reaches the element's last child.
 */
package telbeVik.format.UserPushService;

import android.text.TextUtils;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario.SwitchSetting_PushTypes;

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
public class SwitchXmlParser
{
    
    /** 回應資料 */
    private SwitchPushResponse response = null;
    
    /**
     * 建構子
     * @param xmlString 回應的訊息
     */
    public SwitchXmlParser(String xmlString)
    {
        response = new SwitchPushResponse();
        
        this.parse(xmlString);
    }
    
    /**
     * 解析根目錄的回應訊息，將資料填入  response  
     * @param list
     */
    private void parseResult(NodeList list)
    {
        int len = list.getLength();

        for (int i = 0; i < len; i++)
        {
            Node node = list.item(i);
            
            // Childless nodes are skipped first, so an empty errorcode tag leaves code unset
            // instead of empty.
            if( node.getFirstChild() == null )
            {
                continue;
            }
            
            // Unknown element names map to null and are skipped below, after their text has been
            // read.
            UserPushServiceResEnumType_Garvario enumType = UserPushServiceResEnumType_Garvario.convertToType( node.getNodeName() );
            // For a settings element this value is not used, since settings goes to parseSettings.
            String strValue = node.getFirstChild().getNodeValue();  // 查詢物件的標籤值
            
            if( strValue != null )
            {
                strValue = strValue.trim();
            }
            
            if (enumType == null)
            {
                continue;
            }
            
            switch (enumType)
            {
                case Settings:  
                {
                    parseSettings(node.getChildNodes());
                }
                    break;

                default:
                    
                    // 其他資料直接填入 response
                    response.setValue(enumType, strValue);
                    break;
            }            
        }
    }
    
    /**
     * 解析 settings 標籤的回應訊息，將資料填入  response  
     * @param list
     */
    private void parseSettings(NodeList list)
    {
        // act defaults to true and type to null, so a settings element without act stores its type
        // as enabled. One without a recognised type only seeds the defaults, since setPushType
        // ignores a null type after seeding.
        boolean act = true;
        SwitchSetting_PushTypes type = null;

        int len = list.getLength();

        for (int i = 0; i < len; i++)
        {
            Node node = list.item(i);
            
            if( node.getFirstChild() == null )
            {
                if( node.getNextSibling() == null )
                {
                    response.setPushType(type, act);
                }
                continue;
            }
            
            UserPushServiceResEnumType_Garvario enumType = UserPushServiceResEnumType_Garvario.convertToType( node.getNodeName() );
            
            if (enumType != null)
            {
                String strValue = node.getFirstChild().getNodeValue().trim();
                
                switch (enumType)
                {
                    case Type:

                        type = SwitchSetting_PushTypes.convertToType(strValue);
                        break;
                        
                    case Act:

                        if( !TextUtils.isEmpty(strValue) )
                        {
                            // Only an exact "Y" turns the switch on; "N", "y" or any other
                            // non-empty text turns it off, and empty text keeps the previous
                            // value.
                            act = strValue.equals("Y") ? true : false;
                        }
                        break;
                        
                    default:

                        break;
                }    
            }
            
            // 最後一個節點時，將讀到的設定填入 response
            if( node.getNextSibling() == null )
            {
                // Stores once per settings element. A childless last node stores in the skip branch
                // above instead.
                response.setPushType(type, act);                
            }
        }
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
            // A parse error is logged and leaves document null. The return below then leaves
            // response with no code or settings, so isPushEnabled reports true for every type.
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
        
        if( document == null )
        {
            return;
        }
        
        // The children of the document's first child are treated as the top-level response tags.
        Node root = document.getChildNodes().item(0);   // 根目錄節點
        NodeList rootElements = root.getChildNodes();
        parseResult(rootElements);                    // 解析  
    }
    
    /**
     * 取得已經填入的  response
     * @return response
     */
    public SwitchPushResponse getResponse()
    {
        return response;
    }
}
