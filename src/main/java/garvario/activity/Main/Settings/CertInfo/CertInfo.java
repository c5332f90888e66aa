/*
 * Represents one row of certificate information: either a title row holding only a type and a
 * name, or a content row built from account data and a certificate query result. The ui-prefixed
 * getters turn the stored fields into display text and a color, and fall back to "-" when the
 * account or name is empty. Status text and color both check m_bQueryCert first and only then
 * bIsCertAllStatusValid.
 */
package garvario.activity.Main.Settings.CertInfo;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.Serializable;

import telbeVik.format.UserCert.UserCertRes_Garvario;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;

public class CertInfo implements Serializable
{
    public static final int TYPE_TITLE      = 0;
    public static final int TYPE_CONTENT    = 1;

    int m_iType;
    String m_strAccount;
    String m_strName;
    UserCertRes_Garvario m_userCertRes;
    boolean m_bQueryCert;


    /**
     * Title rows leave the account, the result and m_bQueryCert at their defaults, so uiGetAccount
     * gives "-" and uiGetStatus gives the not-queried text.
     */
    public CertInfo(int iType, String strName)
    {
        m_iType = iType;
        m_strName = strName;
    }


    public CertInfo(AccountData accountData, UserCertRes_Garvario userCertRes, boolean bQueryCert)
    {
        m_iType = TYPE_CONTENT;
        m_strAccount = accountData.uiGetIdno();
        m_strName = accountData.uiGetActname();
        m_userCertRes = userCertRes;
        m_bQueryCert = bQueryCert;
    }


    /**
     *  是否所有憑證狀態都是有效的。
     *
     * @return 所有憑證狀態都是有效的為 {@code true}
     */
    public boolean bIsCertAllStatusValid()
    {
        // A null result counts as invalid, and both the certificate and its status must report
        // valid for this to be true.
        boolean bCertValid = m_userCertRes != null
                && true == m_userCertRes.uiIsCertValid()
                && true == m_userCertRes.uiIsCertStatusValid();

        return bCertValid;
    }


    @Override
    public boolean equals(Object object)
    {
        if (object instanceof CertInfo)
        {
            String strAccount = ((CertInfo)object).m_strAccount;
            // Only the account is compared, and type and name are ignored. TextUtils.equals treats
            // two null accounts as equal, so any two title rows are equal.
            return TextUtils.equals(strAccount, m_strAccount);
        }

        return false;
    }


    /**
     *  UI 取得帳號。
     *
     * @return 帳號。
     */
    public String uiGetAccount()
    {
        if (!TextUtils.isEmpty(m_strAccount))
        {
            return GarvarioDefineHelper.formatAccount(m_strAccount);
        }

        return "-";
    }


    /**
     *  UI 取得姓名。
     *
     * @return 姓名。
     */
    public String uiGetName()
    {
        if (!TextUtils.isEmpty(m_strName))
        {
            return m_strName;
        }

        return "-";
    }


    /**
     *  UI 取得憑證狀態。
     *
     * @return 憑證狀態。
     */
    public String uiGetStatus()
    {
        String strCertStatus;

        // The not-queried case is checked before the result. With m_bQueryCert false and a valid
        // result, the text is still the not-queried one.
        if (m_bQueryCert == false)
        {
            strCertStatus = "未查詢";
        } else if (true == bIsCertAllStatusValid())
        {
            strCertStatus = "有效憑證";
        }
        else
        {
            strCertStatus = "無有效憑證";
        }

        return strCertStatus;
    }


    /**
     *  UI 取得憑證狀態顏色。
     *
     * @return 憑證狀態顏色。
     */
    public int uiGetStatusColor()
    {
        int iTextColor;

        // White needs both a query and a valid result. A row that was never queried is red, as is
        // an invalid one.
        if (m_bQueryCert == true && true == bIsCertAllStatusValid())
        {
            iTextColor = Color.WHITE;
        }
        else
        {
            iTextColor = Color.RED;
        }

        return iTextColor;
    }


    /**
     *  更新憑證資訊。
     *
     * @param certRes 憑證查詢結果，為 null 時不更新。
     */
    public void vUpdateCertRes(UserCertRes_Garvario certRes)
    {
        if (certRes == null)
        {
            return;
        }

        // m_bQueryCert is left unchanged, so a row created as not queried keeps that status text
        // after an update.
        m_userCertRes = certRes;
    }
}
