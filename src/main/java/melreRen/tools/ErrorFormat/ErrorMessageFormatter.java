/*
 * Builds a display message of the form "text (code)" for an E_ErrorType value. A switch maps
 * selected constants to string resource IDs, and the resolved text is joined with the constant's
 * code by combineMessage. Constants without a mapping produce an empty text with the code still
 * appended. A null context short-circuits to the context-null code used as the message text.
 */
package melreRen.tools.ErrorFormat;

import android.content.Context;

import com.garvario.securities.mBroker.R;

/*
 *  Description : 針對此應用程式的error code 或 App 即時Check項目給出對應的錯誤訊息
 */
public class ErrorMessageFormatter
{
    /**
     * A null eError throws NullPointerException, from toString when the context is null and
     * otherwise from the enum switch.
     */
    public static String formatErrorMessage(Context pContext, E_ErrorType eError)
    {
        String strErrorMessage = "";

        if (null == pContext)
        {
            // The context-null code takes the message slot, so for example
            // WARN_APPCHECK_LoginID_Empty with a null context gives "42 (400001)".
            return combineMessage(eError.toString(), E_ErrorType.WARN_APPERROR_Context_Null.toString());
        }

        // -1 marks that no resource was chosen; Android resource IDs are never -1, so the check
        // below can tell the cases apart.
        int iResourceID = -1;
        switch (eError)
        {
            // App Check Error
            case WARN_APPCHECK_Filter_Beginday_GreaterThan_Endday:
                iResourceID = R.string.mbkapp_string_errormsg_beginday_greater_than_endday;
                break;
            case WARN_APPCHECK_Filter_DateRange:
                iResourceID = R.string.mbkapp_string_errormsg_max_query_exceedlimit;
                break;
            case WARN_APPCHECK_Filter_Over92Days:
                iResourceID = R.string.mbkapp_string_errormsg_begin_day_out_of_range;
                break;
            case WARN_APPCHECK_ModifyInvaild:
                iResourceID = R.string.mbkapp_string_errormsg_wrong_cancel_qty;
                break;
            case WARN_APPCHECK_FWithdrawal_EmptyValue:
                iResourceID = R.string.mbkapp_string_errormsg_empty_fwithdrawal_price;
                break;
            case WARN_APPCHECK_FWithdrawal_WrongValue:
                iResourceID = R.string.mbkapp_string_errormsg_wrong_fwithdrawal_price;
                break;
            case WARN_APPCHECK_FWithdrawal_InvaildValue:
                iResourceID = R.string.mbkapp_string_errormsg_exceed_fwithdrawal_price;
                break;
            case WARN_APPCHECK_AccountError:
                iResourceID = R.string.mbkapp_string_errormsg_not_support_order_check_login_id_wrong;
                break;
            case WARN_GWTimeOut_FWithdrawal_Apply:
                iResourceID = R.string.mbkapp_string_errormsg_fwithdrawal_apply_timeout;
                break;
            case WARN_GWTimeOut_FWithdrawal:
                iResourceID = R.string.mbkapp_string_errormsg_fwithdrawal_timeout;
                break;
            case WARN_APPCHECK_Environment_OldVerson:
                iResourceID = R.string.mbkapp_string_errormsg_have_new_version;
                break;
            case WARN_GWTimeOut_Disconnect_With_MOB:
                iResourceID = R.string.mbkapp_string_errormsg_disconnect_with_mob;
                break;
            case WARN_APPCHECK_Environment_NoSDcard:
                iResourceID = R.string.mbkapp_string_errormsg_no_sd_card;
                break;
            case WARN_APPCHECK_Environment_NoNetwork:
                iResourceID = R.string.mbkapp_string_errormsg_no_network;
                break;
            case WARN_APPCHECK_LoginReceiveOthersAcc:
                iResourceID = R.string.mbkapp_string_errormsg_receive_wrong_account;
                break;
            case WARN_GWTimeOut_SInventoryRes:
                iResourceID = R.string.mbkapp_string_errormsg_sinventory_message_commit_timeout;
                break;
            case WARN_GWTimeOut_FInventoryRes:
            // Futures and overseas-stock inventory timeouts share one message; the code in
            // parentheses still separates them.
            case WARN_GWTimeOut_SBInventoryRes:
                iResourceID = R.string.mbkapp_string_errormsg_finventory_message_commit_timeout;
                break;
            case WARN_APPCHECK_Certificate_Invalid:
                iResourceID = R.string.mbkapp_string_errormsg_certificate_invalid;
                break;
            case WARN_APPCHECK_Certificate_Check_Fail:
                iResourceID = R.string.mbkapp_string_errormsg_certificate_check_fail;
                break;
            case WARN_APPCHECK_Portfolio_InterfaceRecycled:
                iResourceID = R.string.mbkapp_string_errormsg_reconnect;
                break;
            // Every constant not listed, such as WARN_APPCHECK_LoginID_Empty, leaves the ID at -1.
            default:
                break;
        }

        // Only a mapped constant reads a resource; otherwise strErrorMessage stays "".
        if (-1 != iResourceID)
        {
            strErrorMessage = pContext.getString(iResourceID);
        }
        // WARN_APPCHECK_Filter_Over92Days yields "<range text> (402011)", while an unmapped
        // WARN_APPCHECK_LoginID_Empty yields " (400001)".
        return combineMessage(eError.toString(), strErrorMessage);
    }

    /**
     * Public so other callers can apply the same "message (code)" layout to their own text.
     */
    public static String combineMessage(String strErrorCode, String strMessage)
    {
        // Puts the message first and the code in parentheses, e.g. ("400013", "No network") gives
        // "No network (400013)".
        return String.format("%s (%s)", strMessage, strErrorCode);
    }
}
