/*
 * Serializable record of one certificate's server reply and its local key material, all kept as
 * strings that default to empty. The certificate result class in this package reads and writes the
 * package-private fields directly. clone overwrites every field from another record instead of
 * building a new object.
 */
package telbeVik.format.UserCert;

import java.io.Serializable;

public class CertificateData_Garvario implements Serializable {
	private static final long serialVersionUID = 1L;
	String m_strCertTask		 			= ""; //憑證作業
	String m_strErrorCode					= ""; //錯誤代碼
	String m_strErrorMessage				= ""; //錯誤訊息
	String m_strStatus						= ""; //憑證狀態
	String m_strCN							= ""; //憑證 CN
	String m_strX509						= ""; //X509 憑證
	String m_strSubject						= ""; //憑證主旨
	String m_strSerialNumber				= ""; //憑證序號
	String m_strStartDate					= ""; //憑證起始時間
	String m_strEndDate						= ""; //憑證截止時間
	String m_strRSAKey						= ""; //RSA Key
	
	/**
	 * Copies all eleven fields into this instance, so references held to it see the new values;
	 * the source must be non-null.
	 */
	public void clone(CertificateData_Garvario srcCertificateData) {
		m_strCertTask		 			= srcCertificateData.m_strCertTask;
		m_strErrorCode					= srcCertificateData.m_strErrorCode;
		m_strErrorMessage				= srcCertificateData.m_strErrorMessage;
		m_strStatus						= srcCertificateData.m_strStatus;
		m_strCN							= srcCertificateData.m_strCN;
		m_strX509						= srcCertificateData.m_strX509;
		m_strSubject					= srcCertificateData.m_strSubject;
		m_strSerialNumber				= srcCertificateData.m_strSerialNumber;
		m_strStartDate					= srcCertificateData.m_strStartDate;
		m_strEndDate					= srcCertificateData.m_strEndDate;
		m_strRSAKey						= srcCertificateData.m_strRSAKey;
	}

	/**
	 * Returns the same constant as serialVersionUID, which the result class prints in its debug
	 * text.
	 */
	long getSerialVersionUID() {
		return 1L;
	}

}
