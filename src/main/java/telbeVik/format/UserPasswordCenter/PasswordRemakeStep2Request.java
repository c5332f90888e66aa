/*
 * Builds the XML request for function code 239 and turns its reply into a response object.
 * buildRequest casts the generic certificate and data to their concrete types. It assembles a
 * fixed request_header and a request_body that carries contact fields plus a plaintext signed by
 * the certificate, then wraps both in a root element. parseResponse hands the reply text to a new
 * PasswordRemakeStep2ResponseParser and casts that parser's result.
 */
package telbeVik.format.UserPasswordCenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import telbeVik.format.UserCert.UserCertBase;
import telbeVik.format.UserCert.UserCertRes_Garvario;

public class PasswordRemakeStep2Request extends PasswordRemakeStep2RequestBase {
		
	@Override
	public String buildRequest(UserCertBase requestCert, PasswordRemakeStep2RequestDataBase requestData) {
		
		// Both casts throw ClassCastException if a caller passes any other subclass of the base
		// types.
		PasswordRemakeStep2RequestData ReData = (PasswordRemakeStep2RequestData) requestData;
		UserCertRes_Garvario Cert = (UserCertRes_Garvario) requestCert;
		
		//region 公版格式 request_header
		String headerFcode = xmlElement("fcode", "239");
		String headerSip = xmlElement("sip", ReData.sip);
		String headerSid = xmlElement("sid", "M");
		String headerComp = xmlElement("comp", "");
		String headerBhno = xmlElement("bhno", "");
		String headerCseq = xmlElement("cseq", "");
		// sno is the only header value taken from generateOrderNo; the other header values are
		// literals or the caller's sip.
		String headerSno = xmlElement("sno", generateOrderNo());
		String requestHeader = xmlElement("request_header", headerFcode+ headerSip+ headerSid+ headerComp+ headerBhno+ headerCseq+ headerSno);
		//endregion
		
		//region 公版格式 request_body
		String timestemp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.TAIWAN).format(new Date());
		// For id X and timestamp T this gives X-T-REAPPLY, with T as 14 digits in yyyyMMddHHmmss
		// form.
		String plaintext = String.format("%s-%s-REAPPLY", ReData.idNo, timestemp);
		// The signature is computed over this exact plaintext string, which is also sent as is
		// below; rebuilding the plaintext would take a new timestamp and no longer match the
		// signature.
		String ciphertext = Cert.uiGetPureSignData(plaintext);
		
		String idno = xmlElement("idno", ReData.idNo);
		String type = xmlElement("type", ReData.type);
		String sendtype = xmlElement("sendtype", ReData.sendType);
		String ctel = xmlElement("ctel", ReData.ctel);
		String email = xmlElement("email", ReData.email);
		
		String cano = xmlElement("cano", Cert.uiGetCertCN());
		String rPlaintext = xmlElement("plaintext", plaintext);
		String rCiphertext = xmlElement("ciphertext", ciphertext);
		
		// Elements appear in the body in the order of this concatenation.
		String requestBody = idno+ type+ sendtype + ctel+ email+ cano+ rPlaintext+ rCiphertext;
		//endregion
		
		return xmlElement("root", requestHeader + xmlElement("request_body", requestBody));
	}
	
	@Override
	public PasswordRemakeStep2ResponseBase parseResponse(String data) {
		
		PasswordRemakeStep2ResponseParser parser = new PasswordRemakeStep2ResponseParser();
		parser.parse(data);
		return (PasswordRemakeStep2ResponseBase) parser.getResult();
	}
}
