/*
 * Builds the XML unlock request for function code 237 and parses its reply through
 * UnlockResponseParser. The body carries the id number, the birthday converted from yyyyMMdd to
 * yyyy-MM-dd, and the certificate CN as cano. It also carries a plaintext of id, timestamp and
 * UNLOCK together with that plaintext's signature from the certificate.
 */
package telbeVik.format.UserPasswordCenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import telbeVik.format.UserCert.UserCertBase;
import telbeVik.format.UserCert.UserCertRes_Garvario;
import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;

public class UnlockRequest extends UnlockRequestBase{
	

	@Override
	public String buildRequest(UserCertBase uiCert, UnlockRequestDataBase requestData) {
		

		// Both casts throw ClassCastException for other subclasses of the base types.
		UnlockRequestData uiData = (UnlockRequestData) requestData;
		UserCertRes_Garvario cert = (UserCertRes_Garvario) uiCert;
		
		//region 公版格式 request_header
		String headerFcode = xmlElement("fcode", "237");
		String headerSip = xmlElement("sip", uiData.sip);
		String headerSid = xmlElement("sid", "M");
		String headerComp = xmlElement("comp", "");
		String headerBhno = xmlElement("bhno", "");
		String headerCseq = xmlElement("cseq", "");
		String headerSno = xmlElement("sno", generateOrderNo());
		
		String requestHeader = xmlElement("request_header", headerFcode+ headerSip+ headerSid+ headerComp+ headerBhno+ headerCseq+ headerSno);
		//endregion
		
		String timestemp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.TAIWAN).format(new Date());
		// For id X and timestamp T this gives X-T-UNLOCK; the signature on the next line covers
		// this exact string, so the two must stay paired.
		String plaintext = String.format("%s-%s-UNLOCK", uiData.idNo, timestemp);
		String ciphertext = cert.uiGetPureSignData(plaintext);
		// The birthday is expected in yyyyMMdd form and is sent in yyyy-MM-dd form.
		String birthday = GarvarioDefineHelper.convertDateFormat(uiData.birthday, "yyyyMMdd", "yyyy-MM-dd");
		
		String requestBody = xmlElement("idno", uiData.idNo)
			+ xmlElement("birthday", birthday)
		    + xmlElement("cano", cert.uiGetCertCN())
		    + xmlElement("plaintext", plaintext)
		    + xmlElement("ciphertext", ciphertext);
		
		return xmlElement("root", requestHeader + xmlElement("request_body", requestBody));
	}

	@Override
	public UnlockResponseBase parseResponse(String data) {
		
		UnlockResponseParser parser = new UnlockResponseParser();
		parser.parse(data);
		return (UnlockResponseBase) parser.getResult();
	}
}
