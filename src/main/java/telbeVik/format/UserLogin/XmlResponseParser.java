package telbeVik.format.UserLogin;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import android.text.TextUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario.AccountType;

import util.log.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class XmlResponseParser {
    private AccountData_Garvario account = null;
    private final LoginResult result = new LoginResult();

    XmlResponseParser(String data) {
        parse(data);
    }

    private void parse(String data) {
        InputSource in = new InputSource(new StringReader(data));
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // reject DOCTYPE declarations so no external entities get resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            Logger.logException("RDLog", e);
        }
        Document document = null;
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            Logger.logException("RDLog", e);
        }
        if (builder == null) {
            return;
        }
        try {
            document = builder.parse(in);
        } catch (SAXException e2) {
            Logger.logException("RDLog", e2);
        } catch (IOException e3) {
            Logger.logException("RDLog", e3);
        }
        if (document == null) {
            return;
        }
        NodeList topList = document.getChildNodes().item(0).getChildNodes();
        if (account == null) {
            account = new AccountData_Garvario();
        }
        for (int index = 0; index < topList.getLength(); index++) {
            Node node = topList.item(index);
            String nodeName = node.getNodeName();
            if (node.getFirstChild() != null) {
                switch (nodeName) {
                    case "errormsg":
                        result.errorMessage = node.getFirstChild().getNodeValue().trim();
                        break;
                    case "errorcode":
                        result.errorCode = node.getFirstChild().getNodeValue().trim();
                        break;
                    case "id_first":
                        result.firstLogin = node.getFirstChild().getNodeValue().trim().equals("Y");
                        break;
                    case "idno":
                        AccountData_Garvario account_Garvario = account;
                        String trim = node.getFirstChild().getNodeValue().trim();
                        account_Garvario.m_strIdno = trim;
                        result.idno = trim;
                        break;
                    case "account_detail":
                        parseAccount(node.getChildNodes());
                        break;
                    case "bhno":
                        account.m_strCompany = node.getFirstChild().getNodeValue().trim();
                        break;
                    case "bhnonm":
                        account.m_strCompanyName = node.getFirstChild().getNodeValue().trim();
                        break;
                    case "id_expirydate":
                        result.idExpiryDate = node.getFirstChild().getNodeValue().trim();
                        break;
                    case "cseq":
                        account.m_strActno = node.getFirstChild().getNodeValue().trim();
                        break;
                    case "sessionkey":
                        result.sessionKey = node.getFirstChild().getNodeValue().trim();
                        break;
                    case "aeno":
                        account.m_strAeno = node.getFirstChild().getNodeValue().trim();
                        break;
                    case "subscribe":
                        result.subscribed = node.getFirstChild().getNodeValue().trim().equals("Y");
                        break;
                    case "adinfo":
                        parseAdInfo(node.getChildNodes());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void parseAccount(NodeList nodes) {
        ArrayList<AccountData> accountList;
        account = null;
        account = new AccountData_Garvario();

        for (int index = 0; index < nodes.getLength(); index++) {
            Node node = nodes.item(index);
            if (node.getFirstChild() != null) {
                switch (node.getNodeName()) {
                    case "type":
                        if (node.getFirstChild().getNodeValue().trim().equals("0")) {
                            account.m_strActType = "S";
                            account.m_bIsStockAccount = true;
                            break;
                        } else if (node.getFirstChild().getNodeValue().trim().equals("1")) {
                            account.m_strActType = "F";
                            account.m_bIsStockAccount = false;
                            break;
                        } else if (node.getFirstChild().getNodeValue().trim().equals("2")) {
                            account.m_strActType = "B";
                            account.m_bIsStockAccount = false;
                            break;
                        } else {
                            break;
                        }
                    case "bhno":
                        account.m_strCompany = node.getFirstChild().getNodeValue().trim();
                        break;
                    case "bhnonm":
                        account.m_strCompanyName = node.getFirstChild().getNodeValue().trim();
                        break;
                    case "idno":
                        account.m_strIdno = node.getFirstChild().getNodeValue().trim();
                        break;
                    case "cseq":
                        account.m_strActno = node.getFirstChild().getNodeValue().trim();
                        break;
                    case "name":
                        account.m_strActname = node.getFirstChild().getNodeValue().trim();
                        break;
                    case "aeno":
                        account.m_strAeno = node.getFirstChild().getNodeValue().trim();
                        break;
                    case "cusdtrade":
                        account.m_bCusdtrade = node.getFirstChild().getNodeValue().trim().equals("Y");
                        break;
                    case "accountkind":
                        account.m_AccountKind = UserDefine_Garvario.AccountType.covertToType(node.getFirstChild().getNodeValue().trim());
                        break;
                    case "settletype":
                        account.m_strSettleKind = node.getFirstChild().getNodeValue().trim();
                        break;
                }
            }
        }
        if (true == TextUtils.isEmpty(account.m_strIdno)) {
            account.m_strIdno = this.result.idno;
        }
        char actTypeCase = '\uffff';
        switch (account.m_strActType.hashCode()) {
            case 66:
                if (account.m_strActType.equals("B")) {
                    actTypeCase = '\u0002';
                    break;
                }
                break;
            case 70:
                if (account.m_strActType.equals("F")) {
                    actTypeCase = '\u0001';
                    break;
                }
                break;
            case 83:
                if (account.m_strActType.equals("S")) {
                    actTypeCase = '\u0000';
                    break;
                }
                break;
        }
        switch (actTypeCase) {
            case '\u0000':
                result.registerIdno(account.m_strIdno);
                accountList = this.result.stockAccounts;
                break;
            case '\u0001':
                if (true != this.result.getIdno().equals(account.m_strIdno)) {
                    return;
                }
                accountList = this.result.futuresAccounts;
                break;
            case '\u0002':
                if (true != this.result.getIdno().equals(account.m_strIdno)) {
                    return;
                }
                accountList = this.result.bankAccounts;
                break;
            default:
                return;
        }
        accountList.add(account);
    }

    private void parseAdInfo(NodeList nodes) {
        for (int index = 0; index < nodes.getLength(); index++) {
            Node node = nodes.item(index);
            if (node.getFirstChild() != null) {
                if (node.getNodeName().equals("freq")) {
                    result.frequency = node.getFirstChild().getNodeValue().trim();
                } else if (node.getNodeName().equals("opentype")) {
                    result.openType = node.getFirstChild().getNodeValue().trim();
                } else if (node.getNodeName().equals("url")) {
                    result.url = node.getFirstChild().getNodeValue().trim();
                }
            }
        }
    }

    public LoginResult getResult() {
        return this.result;
    }
}
