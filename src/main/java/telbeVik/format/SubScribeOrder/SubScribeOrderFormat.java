package telbeVik.format.SubScribeOrder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserCert.UserCertBase;
import telbeVik.format.UserCert.UserCertRes_Garvario;
import telbeVik.format.UserLogin.AccountData;

public class SubScribeOrderFormat extends SubScribeOrderFormatBase
{
  private String getCompanyCode()
  {
    return "F648";
  }

  private String getOrderDate()
  {
    SimpleDateFormat date_format = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);
    Date now = new Date();
    return date_format.format(now);
  }

  private String getOrderTime()
  {
    SimpleDateFormat date_format = new SimpleDateFormat("HH:mm:ss", Locale.TAIWAN);
    Date now = new Date();
    return date_format.format(now);
  }

  /**
   * Builds the certificate block: serial number, id, plaintext and its signature. An empty
   * plaintext is not signed and gives an empty ciphertext element. The cert must be a
   * UserCertRes_Garvario or the cast throws.
   */
  private String encryptData(String idno, String original, UserCertBase uiGetCurrentUserCert)
  {
    String signString = "";

    UserCertRes_Garvario cert = (UserCertRes_Garvario)uiGetCurrentUserCert;
    if (original.length() > 0)
    {
      signString = cert.uiGetPureSignData(original);
    }
    
    return xmlElement("cano", cert.uiGetCertSerialNumber())
      + xmlElement("idno", idno)
      + xmlElement("plaintext", original)
      + xmlElement("ciphertext", signString);
  }

  @Override
  public String buildRequest(AccountData uiGetCurrentAccount, UserCertBase uiGetCurrentUserCert, SubScribeOrderInfo getSubScribeOrderDetail)
  {
    // Throws ClassCastException unless the caller passed a SubScribeOrderDetail.
    SubScribeOrderDetail detail = (SubScribeOrderDetail)getSubScribeOrderDetail;
   
    // The signature covers this exact comma-joined string, and it is also sent as the plaintext
    // element, so adding, removing or reordering a field changes both plaintext and ciphertext.
    // The date and time are taken once, so the signed values match the idate and itime elements.
    String idate = getOrderDate();
    String itime = getOrderTime();
    String header = keyValue("idno", uiGetCurrentAccount.uiGetIdno())
      + "," + keyValue("cseq", uiGetCurrentAccount.uiGetActno())
      + "," + keyValue("stock", detail.stock)
      + "," + keyValue("otype", detail.otype)
      + "," + keyValue("adate", detail.adate)
      + "," + keyValue("idate", idate)
      + "," + keyValue("itime", itime)
      + "," + keyValue("apply_edate", detail.applyEdate)
      + "," + keyValue("qty", detail.qty)
      + "," + keyValue("price", detail.price)
      + "," + keyValue("mtype", detail.mtype)
      ;
    
    // Elements go out in this order, with the signed certificate block between serverip and orign.
    String ordstock = xmlElement("idno", detail.e_ip)
      + xmlElement("comp", getCompanyCode())
      + xmlElement("bhno", uiGetCurrentAccount.uiGetCompany())
      + xmlElement("cseq", uiGetCurrentAccount.uiGetActno())
      + xmlElement("stock", detail.stock)
      + xmlElement("otype", detail.otype)
      + xmlElement("adate", detail.adate)
      + xmlElement("idate", idate) 
      + xmlElement("itime", itime)
      + xmlElement("v4", detail.ipAddress)
      + xmlElement("serverip", "")
      + encryptData(detail.e_ip, header, uiGetCurrentUserCert)
      + xmlElement("orign", "13")
      + xmlElement("sno", MessageBuilderBase.generateOrderNo())
      + xmlElement("apply_edate", detail.applyEdate)
      + xmlElement("qty", detail.qty)
      + xmlElement("price", detail.price)
      + xmlElement("mtype", detail.mtype)
      ;
    
    
    // The whole request is a root element holding fcode and then ordstock.
    String text = xmlElement("fcode", getServiceCode());
    text += xmlElement("ordstock", ordstock);
    
    String result = "";
    result += text;
    return xmlElement("root", result);
  }

  @Override
  public SubScribeOrderResBase parseResponse(String xml)
  {
    SubScribeOrderResParser parser = new SubScribeOrderResParser(xml);
    return parser.getResult();
  }
}
