/*
 * Wraps a server-side certificate record and an optional local one, and answers the UI's questions
 * about them. Status is taken from the server error code first. For query tasks it then compares
 * serial numbers with the local record and checks the status string. Key generation, CSR creation
 * and signing each pass the stored RSA key and a fixed passphrase to CGUtils.
 * updateCertificateData either adopts a record or copies into the one already held.
 */
package telbeVik.format.UserCert;

import java.io.Serializable;

import util.log.Logger;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.QueryResult;

public class UserCertRes_Garvario extends UserCertBase implements Serializable {

	/**
	 * Key length passed to generateRsaKey.
	 */
	private final static int KeyLen = 2048;
	/**
	 * Passphrase given with every key operation, so a key made here can only be used with this
	 * same value.
	 */
	private final static String KeyPass = "KEY_PASS_PLACEHOLDER";
	/**
	 * The record that all getters act on. It may be null, which only the three setters and
	 * updateCertificateData tolerate.
	 */
	private CertificateData_Garvario m_certificateData;
	/**
	 * Optional; used only to detect a serial-number mismatch during query status checks.
	 */
	private CertificateData_Garvario m_localcertificateData;
	private g.a.a.a.CGUtils m_CGUtils = new g.a.a.a.CGUtils();

	/**
	 * Keeps both references as given, so changes made through this object show up in the caller's
	 * records.
	 */
	public UserCertRes_Garvario(CertificateData_Garvario localCertificateData, CertificateData_Garvario srvCertificateData) {
		m_certificateData = srvCertificateData;
		m_localcertificateData = localCertificateData;
	}

	public String getCertificateNumber() {	
		return "";
	}
	
	/**
	 * Returns the input unchanged; the signing version is uiGetPureSignData.
	 */
	public String getPureSignData(String strOrderData) {
		return strOrderData;
	}
	/********************************************
	 * User Interface
	 *******************************************/
	public enum E_CertStatus {
		OK, 
		NoCert, 
		Reinstall, 
		SoonExpire, 
		StatusError, 
		Disconnect, 
		OtherError,
	}
	
	public enum E_CertTask {
		Query, 
		Apply, 
		Renew, 
		Revoke, 
		Register
	}
	
	void setCertTask(String strTask) {
		if( m_certificateData != null )
			m_certificateData.m_strCertTask = strTask;
	}
	
	void setErrorCode(String strErrorCode) {
		if( m_certificateData != null )
			m_certificateData.m_strErrorCode = strErrorCode;
	}
	
	void setErrorMsg(String strErrorMessage) {
		if( m_certificateData != null )
			m_certificateData.m_strErrorMessage = strErrorMessage;
	}
	
	/**
	 * Builds a CSR from the stored key. With CN "A123" the subject passed is "CN=A123". The record
	 * must be non-null and should already hold a key.
	 */
	String uiGenerateCSR() {
		String strCSR = "";

		String strRSA_Key = m_certificateData.m_strRSAKey;
		int ServerType = 2;
		String subjectStr = "CN=" +  m_certificateData.m_strCN;
		strCSR = m_CGUtils.generateCsr(strRSA_Key, KeyPass, subjectStr, ServerType, 0);
		String strErrMsg = m_CGUtils.getLastError();
		// Logs the helper's last error unconditionally, on success as well.
		Logger.log("RDTest", "" + strErrMsg);
		return strCSR;
	}

	/**
	 * Requests a KeyLen-bit key protected by KeyPass; the record must be non-null.
	 */
	void uiGenerateRSAKey() {
		String strEncryptedRSAKey_Base64 = m_CGUtils.generateRsaKey(KeyLen, KeyPass, 0);
		String strErrMsg = m_CGUtils.getLastError();
		Logger.log("RDTest", "" + strErrMsg);
		// Replaces any key already held in the record when a key was returned.
		if (strEncryptedRSAKey_Base64 != null && !strEncryptedRSAKey_Base64.isEmpty())
			m_certificateData.m_strRSAKey = strEncryptedRSAKey_Base64;
	}

	public String uiGetCertCN() {
		return m_certificateData.m_strCN;
	}

	/**
	 * Reads the first 14 characters as 4-2-2-2-2-2 digit groups. For example, 12345678901234
	 * becomes 1234/56/78 90:12:34. Shorter strings come back unchanged, and characters past the
	 * fourteenth are dropped.
	 */
	public String uiGetCertEndDate() {
		String strRet = m_certificateData.m_strEndDate;
		if (m_certificateData.m_strEndDate.length() >= 14) strRet = m_certificateData.m_strEndDate.substring(0, 4) + "/"
				+ m_certificateData.m_strEndDate.substring(4, 6) + "/" + m_certificateData.m_strEndDate.substring(6, 8) + " " + m_certificateData.m_strEndDate.substring(8, 10) + ":"
				+ m_certificateData.m_strEndDate.substring(10, 12) + ":" + m_certificateData.m_strEndDate.substring(12, 14);

		return strRet;
	}
	
	Object uiGetCertFileObject() {
		return m_certificateData;
	}
	
	public String uiGetCertSerialNumber() {
		return m_certificateData.m_strSerialNumber;
	}

	/**
	 * Same formatting as uiGetCertEndDate, applied to the start date.
	 */
	public String uiGetCertStartDate() {
		String strRet = m_certificateData.m_strStartDate;
		if (m_certificateData.m_strStartDate.length() >= 14) strRet = m_certificateData.m_strStartDate.substring(0, 4) + "/"
				+ m_certificateData.m_strStartDate.substring(4, 6) + "/" + m_certificateData.m_strStartDate.substring(6, 8) + " " + m_certificateData.m_strStartDate.substring(8, 10) + ":"
				+ m_certificateData.m_strStartDate.substring(10, 12) + ":" + m_certificateData.m_strStartDate.substring(12, 14);

		return strRet;
	}
	
	/**
	 * A server error code other than "0000" always decides the result, and an empty code lands in
	 * OtherError. Only a clean code reaches the query checks. Tasks other than query with a clean
	 * code are OK whatever the status string says.
	 */
	public E_CertStatus uiGetCertStatus() {
		if( !m_certificateData.m_strErrorCode.equals("0000") ) {// Server side status error
			if( m_certificateData.m_strErrorCode.equals("66521") )
				return E_CertStatus.NoCert;
			else if( m_certificateData.m_strErrorCode.equals("99001") )
				return E_CertStatus.Reinstall;
			else if( m_certificateData.m_strErrorCode.equals(QueryResult.disconnectOldGw.toString() ) )
				return E_CertStatus.Disconnect;
			else
				return E_CertStatus.OtherError;
		}
		
		if( E_CertTask.Query == uiGetCertTask() ) { // Check Certificate serial number here when completed in Query task
			if( m_localcertificateData != null && !m_localcertificateData.m_strSerialNumber.equals(uiGetCertSerialNumber()) ) { // Check local and server-side Certificate serial number mismatch => mean Reinstall when completed in Query task
				// Rewrites the record: the code becomes 99001 and the serial becomes the local
				// one. A second call therefore returns Reinstall from the first branch rather than
				// through this comparison.
				m_certificateData.m_strErrorCode = "99001";
				m_certificateData.m_strSerialNumber = m_localcertificateData.m_strSerialNumber;
				return E_CertStatus.Reinstall;
			}
	
			if( !m_certificateData.m_strStatus.equals("0") ) { 	// Current status not OK
				if( m_certificateData.m_strStatus.equals("31") )
					return E_CertStatus.SoonExpire;
				else
					return E_CertStatus.StatusError;
			}
		}

		return E_CertStatus.OK;
	}

	/**
	 * Maps the codes 224 to 228. Any other string, including an empty one, falls back to Query,
	 * which also makes uiGetCertStatus apply the query checks.
	 */
	public E_CertTask uiGetCertTask() {
		if( m_certificateData.m_strCertTask.equals("226") )
			return E_CertTask.Query;
		else if( m_certificateData.m_strCertTask.equals("224") )	
			return E_CertTask.Apply;
		else if( m_certificateData.m_strCertTask.equals("225") )	
			return E_CertTask.Renew;
		else if( m_certificateData.m_strCertTask.equals("227") )	
			return E_CertTask.Revoke;
		else if( m_certificateData.m_strCertTask.equals("228") )	
			return E_CertTask.Register;

		return E_CertTask.Query;
	}
	
	/**
	 * Builds labelled debug text. It calls uiGetCertStatus before reading the fields, so a query
	 * mismatch shows the rewritten error code and serial number.
	 */
	public String uiGetDebugString() {
		String strCertTask = "";
		switch( uiGetCertTask() ) {
		case Query:
			strCertTask = "憑證狀態查詢";
			break;
		case Apply:
			strCertTask = "憑證申請";
			break;
		case Renew:
			strCertTask = "憑證更新";
			break;
		case Revoke:
			strCertTask = "憑證註銷";
			break;
		case Register:
			strCertTask = "憑證註冊";
			break;
		}
		String strCertStatus = "";
		switch( uiGetCertStatus() ) {
		case OK:
			strCertStatus = "憑證正常";
			break;
		case NoCert:
			strCertStatus = "無有效憑證，\n需「憑證申請」=>「憑證註冊」";
			break;
		case Reinstall:
			strCertStatus = "App移除重裝過，\n需「憑證註銷」=>「憑證申請」=>「憑證註冊」";
			break;
		case SoonExpire:
			strCertStatus = "即將到期，\n需「憑證更新」=>「憑證註冊」";
			break;
		case StatusError:
			strCertStatus = "憑證狀態異常，\n需「憑證申請」=>「憑證註冊」";
			break;
		case OtherError:
			strCertStatus = "其他異常";
			break;
		// Disconnect has no case and lands here, which leaves the status text empty.
		default:
			break;
		}
		String strDebugStr = 
				  "\n【憑證版本】\n" + m_certificateData.getSerialVersionUID()
				+ "\n\n【憑證作業】\n" + strCertTask
				+ "\n\n【憑證狀態】\n" + strCertStatus
				+ "\n\n【錯誤代碼】\n" + m_certificateData.m_strErrorCode
				+ "\n\n【錯誤訊息】\n" + uiGetErrorMessage()
				+ "\n\n【憑證狀態】\n" + m_certificateData.m_strStatus
				+ "\n\n【憑證 CN】\n" + uiGetCertCN()
				+ "\n\n【憑證序號】\n" + uiGetCertSerialNumber()
				+ "\n\n【憑證主旨】\n" + m_certificateData.m_strSubject
				+ "\n\n【憑證起啟日期】\n" + m_certificateData.m_strStartDate
				+ "\n\n【憑證截止日期】\n" + m_certificateData.m_strEndDate
				+ "\n\n【RSA Key】\n" + ((m_certificateData.m_strRSAKey == null || m_certificateData.m_strRSAKey.isEmpty()) ? "(none)" : "(set)")
				+ "\n\n【X509 憑證】\n" + m_certificateData.m_strX509
				+ "\n\n【The End】\n";
		return strDebugStr;
	}

	public String uiGetErrorCode() {
		return m_certificateData.m_strErrorCode;
	}

	public String uiGetErrorMessage() {
		return m_certificateData.m_strErrorMessage;
	}

	/**
	 * Signs the order text's bytes with PKCS#1 using the stored key and returns the signature in
	 * Base64. If the helper returns null, the result is an empty string. getBytes uses the
	 * platform default charset.
	 */
	public String uiGetPureSignData(String strOrderData) {
		String strSignResult = "";
		String strRSA_Key = m_certificateData.m_strRSAKey;
		byte cbySignResult[] = m_CGUtils.signPkcs1(strRSA_Key, KeyPass, strOrderData.getBytes(), 2);
		String strErrMsg = m_CGUtils.getLastError();
		Logger.log("RDTest", "" + strErrMsg);
		if (cbySignResult == null) return "";
		byte[] cbySignature = cbySignResult;
		strSignResult = java.util.Base64.getEncoder().encodeToString(cbySignature);
		return strSignResult;
	}

	/**
	 * Makes a PKCS#7 signature over the order text as UTF-8 with the stored key and X509
	 * certificate, and returns the helper's string as it comes.
	 */
	public String uiGetSignData(String strOrderData) {
		String strSignResult = "";
		String strRSA_Key = m_certificateData.m_strRSAKey;
		strSignResult = m_CGUtils.signPkcs7(strRSA_Key, KeyPass, m_certificateData.m_strX509, null, strOrderData, "utf-8", 0);
		return strSignResult;
	}

	/**
	 * Same PKCS#7 call as uiGetSignData; the resulting string's bytes, in the platform default
	 * charset, are then Base64-encoded, so the helper's result must be non-null.
	 */
	public String uiGetSignDataBase64(String strOrderData) {
		String strSignResult = "";
		String strRSA_Key = m_certificateData.m_strRSAKey;
		String strX509Cert =m_certificateData.m_strX509;
		strSignResult = m_CGUtils.signPkcs7(strRSA_Key, KeyPass, strX509Cert, null, strOrderData, "utf-8", 0);
		strSignResult = java.util.Base64.getEncoder().encodeToString(strSignResult.getBytes());
		return strSignResult;
	}

	/**
	 * SoonExpire still counts as usable; every other status, including Reinstall and Disconnect,
	 * is invalid. This goes through uiGetCertStatus, so it can rewrite the record in the same way.
	 */
	public boolean uiIsCertStatusValid() {
		switch( uiGetCertStatus() ) {
		case OK:
		case SoonExpire:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Checks only that the four fields are non-empty, not their content or validity dates.
	 */
	public boolean uiIsCertValid() {
		return !m_certificateData.m_strCN.isEmpty() 
			&& !m_certificateData.m_strX509.isEmpty()
			&& !m_certificateData.m_strRSAKey.isEmpty()
			&& !m_certificateData.m_strSerialNumber.isEmpty();
	}

	public String uiStrGetCertTask() {
		return m_certificateData.m_strCertTask;
	}

	/**
	 * Adopts the source by reference when no record is held; otherwise copies its fields into the
	 * held record, which the constructor's caller also sees. A null source is ignored.
	 */
	public void updateCertificateData(CertificateData_Garvario srcCertificateData) {
		if( m_certificateData == null )
			m_certificateData = srcCertificateData;
		else if( srcCertificateData != null )
			m_certificateData.clone(srcCertificateData);
	}

}
