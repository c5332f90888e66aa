/*
 * Parses the server's XML reply into an FClosePositionResponse as soon as it is constructed.
 * Direct children of the root element whose names match known header tags become header values.
 * Each offset child becomes one FClosePositionDataRow, added in document order. Every value is the
 * trimmed text of an element's first child, and elements with no children or with unlisted names
 * are skipped. Failures to build a parser or to parse the text are logged and rethrown as
 * IllegalStateException, so callers get either a filled response or an exception.
 */
package telbeVik.format.FClosePosition;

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

public class FClosePositionResParser {

    private String xml = null;
    /**
     * Holds only the most recently parsed row; each parseDataRow call replaces it after the
     * previous row has already been added to response.
     */
    private FClosePositionDataRow dataRow = null;
    private FClosePositionResponse response;

    /**
     * Parsing runs here, so construction either completes with a filled response or throws
     * IllegalStateException. Calling parse again would append the same rows a second time to this
     * response.
     */
    public FClosePositionResParser(String xml) {
        this.xml = xml;
        response = new FClosePositionResponse();
        parse();
    }

    public void parse() {
        InputSource inXml = new InputSource(new StringReader(xml));
        Document mDoc = null;
        DocumentBuilderFactory mBdFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder mBuilder = null;

        //不解析外部實體
        try {
            // Both entity features are set before newDocumentBuilder, because a builder takes the
            // factory settings in force when it is made. If the factory rejects a feature, the
            // error is only logged and parsing continues with the factory defaults.
            mBdFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            mBdFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ex) {
            Logger.d("RDLog:", ex);
        }

        try {
            mBuilder = mBdFactory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            Logger.d("RDLog:", ex);
            // Without a builder nothing can be parsed, so the checked exception is wrapped and
            // rethrown unchecked.
            throw new IllegalStateException(ex);
        }

        try {
            // SAX and IO errors are wrapped the same way, so the exception type alone does not
            // tell a malformed reply from a read failure; the original stays as the cause.
            mDoc = mBuilder.parse(inXml);
        } catch (SAXException ex) {
            Logger.d("RDLog:", ex);
            throw new IllegalStateException(ex);
        } catch (IOException ex) {
            Logger.d("RDLog:", ex);
            throw new IllegalStateException(ex);
        }

        // item(0) is the document's first child, which is the root element when nothing such as a
        // comment precedes it. Its child list also holds whitespace text nodes between tags.
        NodeList root_lvl_list = mDoc.getChildNodes().item(0).getChildNodes();

        for(int i=0;i<root_lvl_list.getLength();i++){

            Node mNode = root_lvl_list.item(i);
            // Whitespace text nodes and empty elements have no first child, so the null check
            // below skips them; for example, <errormsg/> leaves that header untouched.
            Node mChildNode = mNode.getFirstChild();

            if (mChildNode != null) {

                // For <root><errorcode>0</errorcode><offset><side>B</side></offset></root>, this
                // loop sets the code to "0" and adds one row whose side is "B".
                if (mNode.getNodeName().equals("errorcode")) {
                    response.setHeaderValue(FClosePositionResEnumType_Garvario.errorcode, mChildNode.getNodeValue().trim());
                } else if (mNode.getNodeName().equals("errormsg")) {
                    response.setHeaderValue(FClosePositionResEnumType_Garvario.errormsg, mChildNode.getNodeValue().trim());
                } else if (mNode.getNodeName().equals("actno")) {
                    response.setHeaderValue(FClosePositionResEnumType_Garvario.actno, mChildNode.getNodeValue().trim());
                } else if (mNode.getNodeName().equals("company")) {
                    response.setHeaderValue(FClosePositionResEnumType_Garvario.company, mChildNode.getNodeValue().trim());
                } else if (mNode.getNodeName().equals("tprtlos")) {
                    // tprtlos fills tprtlos_ntd, r_tprtlos fills tprtlos_cny and u_tprtlos fills
                    // tprtlos_usd; a repeated tag overwrites the earlier value.
                    response.setHeaderValue(FClosePositionResEnumType_Garvario.tprtlos_ntd, mChildNode.getNodeValue().trim());
                } else if (mNode.getNodeName().equals("r_tprtlos")) {
                    response.setHeaderValue(FClosePositionResEnumType_Garvario.tprtlos_cny, mChildNode.getNodeValue().trim());
                } else if (mNode.getNodeName().equals("u_tprtlos")) {
                    response.setHeaderValue(FClosePositionResEnumType_Garvario.tprtlos_usd, mChildNode.getNodeValue().trim());
                } else if (mNode.getNodeName().equals("type")) {
                    response.setHeaderValue(FClosePositionResEnumType_Garvario.type, mChildNode.getNodeValue().trim());
                }else if(mNode.getNodeName().equals("offset")) {
                //檔data是列表data
                //非上面的單一data
                    NodeList row_list = mNode.getChildNodes();
                    // Each offset element becomes its own row, so three offset blocks yield rows
                    // 0, 1 and 2 in that order. Here the first child only has to exist, whether it
                    // is whitespace or a nested element.
                    parseDataRow(row_list);
                }
            }
        }
    }

    /**
     * Builds one row from the children of a single offset element and always appends it to
     * response. If none of its tags match, the row holds only empty strings.
     */
    public void parseDataRow(NodeList mNodeList) {
        //列表data解析
        dataRow = new FClosePositionDataRow();

                    for (int i = 0; i < mNodeList.getLength(); i++) {

                        Node mNode = mNodeList.item(i);
                        Node mChildNode = mNode.getFirstChild();

                        if (mChildNode != null) {

                            // Only the listed tags are read, so company and actno inside an offset
                            // are ignored and those row columns stay empty. Tag order within the
                            // block does not matter, and a repeated tag keeps the last value.
                            if (mNode.getNodeName().equals("ostrddt")) {
                                dataRow.setValue(FClosePositionResDataEnumType_Garvario.ostrddt, mChildNode.getNodeValue().trim());
                            } else if (mNode.getNodeName().equals("osordno")) {
                                dataRow.setValue(FClosePositionResDataEnumType_Garvario.osordno, mChildNode.getNodeValue().trim());
                            } else if (mNode.getNodeName().equals("osqty")) {
                                dataRow.setValue(FClosePositionResDataEnumType_Garvario.osqty, mChildNode.getNodeValue().trim());
                            } else if (mNode.getNodeName().equals("rprice")) {
                                dataRow.setValue(FClosePositionResDataEnumType_Garvario.rprice, mChildNode.getNodeValue().trim());
                            } else if (mNode.getNodeName().equals("trddt")) {
                                dataRow.setValue(FClosePositionResDataEnumType_Garvario.trddt, mChildNode.getNodeValue().trim());
                            } else if (mNode.getNodeName().equals("ordno")) {
                                dataRow.setValue(FClosePositionResDataEnumType_Garvario.ordno, mChildNode.getNodeValue().trim());
                            } else if (mNode.getNodeName().equals("qty")) {
                                dataRow.setValue(FClosePositionResDataEnumType_Garvario.qty, mChildNode.getNodeValue().trim());
                            } else if (mNode.getNodeName().equals("price")) {
                                dataRow.setValue(FClosePositionResDataEnumType_Garvario.price, mChildNode.getNodeValue().trim());
                            } else if (mNode.getNodeName().equals("comno")) {
                                dataRow.setValue(FClosePositionResDataEnumType_Garvario.comno, mChildNode.getNodeValue().trim());
                            } else if (mNode.getNodeName().equals("cname")) {
                                dataRow.setValue(FClosePositionResDataEnumType_Garvario.cname, mChildNode.getNodeValue().trim());
                            } else if (mNode.getNodeName().equals("comym")) {
                                dataRow.setValue(FClosePositionResDataEnumType_Garvario.comym, mChildNode.getNodeValue().trim());
                            } else if (mNode.getNodeName().equals("callput")) {
                                dataRow.setValue(FClosePositionResDataEnumType_Garvario.callput, mChildNode.getNodeValue().trim());
                            } else if (mNode.getNodeName().equals("stkprice")) {
                                dataRow.setValue(FClosePositionResDataEnumType_Garvario.stkprice, mChildNode.getNodeValue().trim());
                            } else if (mNode.getNodeName().equals("side")) {
                                dataRow.setValue(FClosePositionResDataEnumType_Garvario.side, mChildNode.getNodeValue().trim());
                            } else if (mNode.getNodeName().equals("osprtlos")) {
                                dataRow.setValue(FClosePositionResDataEnumType_Garvario.osprtlos, mChildNode.getNodeValue().trim());
                            } else if (mNode.getNodeName().equals("currency")) {
                                dataRow.setValue(FClosePositionResDataEnumType_Garvario.currency, mChildNode.getNodeValue().trim());
                            } else if (mNode.getNodeName().equals("exh")) {
                                dataRow.setValue(FClosePositionResDataEnumType_Garvario.exh, mChildNode.getNodeValue().trim());
                            } else if (mNode.getNodeName().equals("tflag")) {
                                dataRow.setValue(FClosePositionResDataEnumType_Garvario.tflag, mChildNode.getNodeValue().trim());
                            } else if (mNode.getNodeName().equals("fee")) {
                                dataRow.setValue(FClosePositionResDataEnumType_Garvario.fee, mChildNode.getNodeValue().trim());
                            } else if (mNode.getNodeName().equals("tax")) {
                                dataRow.setValue(FClosePositionResDataEnumType_Garvario.tax, mChildNode.getNodeValue().trim());
                            } else if (mNode.getNodeName().equals("prtlos")) {
                                dataRow.setValue(FClosePositionResDataEnumType_Garvario.prtlos, mChildNode.getNodeValue().trim());
                            } else if (mNode.getNodeName().equals("osbscode")) {
                                dataRow.setValue(FClosePositionResDataEnumType_Garvario.osbscode, mChildNode.getNodeValue().trim());
                            }
                }
        }

        //新增rowData到一個dataList中
        response.addRow(dataRow);
    }

    /**
     * Returns the same response object on every call, typed as FClosePositionResBase though the
     * parser always creates an FClosePositionResponse.
     */
    public FClosePositionResBase getResponse() {
        return response;
    }
}
