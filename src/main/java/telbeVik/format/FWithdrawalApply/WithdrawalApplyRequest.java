/*
 * Builds the signed XML request for a withdrawal application and hands the reply to
 * WithdrawalApplyResParser. buildRequestXml first composes the plaintext to sign from the params,
 * the account and the current time. buildCertNode then signs it with the user's certificate, and
 * the resulting elements go between the account fields and the order number. Callers must pass an
 * SBUnrealizedGainsRequestParam and a UserCertRes_Garvario, because both are cast without any
 * check.
 */
package telbeVik.format.FWithdrawalApply;

import java.text.SimpleDateFormat;
import java.util.Date;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserCert.UserCertBase;
import telbeVik.format.UserCert.UserCertRes_Garvario;
import telbeVik.format.UserLogin.AccountData;

public class WithdrawalApplyRequest extends WithdrawalApplyReqBase {
	/**
	 * Returns the text after the first underscore, so "ab_cd" gives "cd" and "a_b_c" gives "b_c".
	 * With no underscore it returns an empty string.
	 */
	private String stripPrefix(String target)
	{
		final String STR_COLUMN = "_";
		int inxColumn = target.indexOf(STR_COLUMN);
		
		if (-1 == inxColumn)
		{
			return "";
		}

		return target.substring(inxColumn+STR_COLUMN.length());
	}
	
	private String buildCertNode(String strIdno, String strPT,
			UserCertBase certResBase) {
		// This cast throws ClassCastException for any other certificate type.
		UserCertRes_Garvario certRes = (UserCertRes_Garvario) certResBase;
		String xPT = xmlElement("plaintext", strPT);
		// The ciphertext element is always written and is empty only for an empty plaintext, which
		// genGarvarioPT never returns because its result always contains commas.
		String xInner = xmlElement("cano", certRes.uiGetCertSerialNumber())
				+ xmlElement("cn", certRes.uiGetCertCN())
				+ xmlElement("idno", strIdno)
				+ xPT
				+ xmlElement("ciphertext",
						strPT.length() > 0 ? certRes.uiGetPureSignData(strPT)
								: "");// XML need ciphertext
		return xInner;
	}
	
	private String genDateTime() {
		// Fourteen digits of local time down to the second, so the plaintext changes from one
		// second to the next.
		String format = "yyyyMMddHHmmss";
		SimpleDateFormat sdFormat = new SimpleDateFormat(format);
		return sdFormat.format(new Date());
	}
	
	// 簽章明文：身分證號,類別(0/30),時間,公司,帳號,M,銀行代碼,銀行帳號,金額,幣別,1
	private String genGarvarioPT(SBUnrealizedGainsRequestParam param, AccountData accountData) {
		String dateTime = genDateTime();

		// ccType "1" maps to type 0 and any other value maps to 30; ccType must not be null.
		String pt = String.format("%1$s,%2$s,%3$s,%4$s,%5$s,%6$s", 
				param.idNo, // ID
				param.ccType.equals("1") ? "0":"30",
				dateTime, 
				accountData.uiGetCompany(),
				accountData.uiGetActno(), // 帳號
				"M" // 固定值 "M"
				);
		
		pt += "," + param.bankType;// 銀行代碼
		pt += "," + param.bankAccount;// 銀行帳號
		pt += "," + param.amount;// 金額
		// Only the part of the currency after the first underscore is signed, while the XML
		// currency element carries the full value.
		pt += "," + stripPrefix(param.currency);// currency
		pt += "," + "1";
		
		return pt;
	}
	
	@Override
	public short getMessageType(){
		// Kept equal to the function code "68".
		return 68;
	}
	
	@Override
	public String buildRequestXml(AccountData accountData,
			UserCertBase certResBase,
			WithdrawalApplyParams applyParams) {

		// read data
		SBUnrealizedGainsRequestParam data = (SBUnrealizedGainsRequestParam) applyParams;

		// The plaintext must be built before the cert node, which embeds it and signs it.
		String strPT = genGarvarioPT(data, accountData);

		String sno = MessageBuilderBase.generateOrderNo();
		String strCText = buildCertNode(data.idNo, strPT, certResBase);

		// The bhno and cseq elements repeat the company and account getters; orign is fixed at
		// "13" and ordertype at "1".
		String xInner = xmlElement("functioncode", getFunctionCode())
				+ xmlElement("company", accountData.uiGetCompany())
				+ xmlElement("actno", accountData.uiGetActno())
				+ xmlElement("bhno", accountData.uiGetCompany())
				+ xmlElement("cseq", accountData.uiGetActno())
				+ xmlElement("dseq", data.dSeq)
				+ xmlElement("cctype", data.ccType)
				+ xmlElement("amt", data.amount)
				+ xmlElement("currency", data.currency)
				+ xmlElement("orign", "13")
				+ xmlElement("sourceip", data.sourceIp)//本次登入申請出金IP
				+ xmlElement("banktype", data.bankType)//本次登入申請出金銀行
				+ xmlElement("bankacc", data.bankAccount)		  
				+ xmlElement("ordertype", "1")
				+ strCText + xmlElement("sno", sno);

		return xmlElement("root", xInner);
	}

	@Override
	public String getFunctionCode() {
		return "68";
	}

	@Override
	public WithdrawalApplyResBase parseResponse(String strMsg) {
		// Unlike the query parser, this parser throws when the reply cannot be parsed.
		return new WithdrawalApplyResParser(strMsg).getResponse();
	}
}
