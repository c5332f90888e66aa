/*
 * Turns an integer connection error code into a user-facing message built from Android string
 * resources. Codes 1 to 6 fill the NM template and codes 11 to 16 fill the PS template. Each of
 * those codes passes the template an optional "=detail" suffix taken from an exception-description
 * resource. Codes 10, 20 and 21 return a plain resource string without formatting. A null context
 * or any other code yields an empty string.
 */
package melreRen.tools.ErrorFormat;

import android.content.Context;

import com.garvario.securities.mBroker.R;

/*
 *  Description : 取得PS、NM連線資訊、重試時出現的錯誤訊息
 */
public class ConnectionErrorFormatter
{

    /**
     * Returns the message for eError, or "" when context is null or the code has no case. Every
     * case returns directly, so no case falls through into the next.
     */
    public static String formatConnectionError(Context context, int eError)
    {
        // Default result when nothing below returns: a null context, or a code such as 0, 7 or 17
        // that matches no case.
        String strErrorMessage ="";

        if(null != context)
        {
            // Stays empty for codes 1 and 11, so their template's %s receives "" and shows no
            // detail.
            String strErrorDesp = "";
            switch (eError)
            {
                // NM
                case 1:
                    // Bare NM error: the template is formatted with the empty description.
                    return String.format(context.getString(R.string.mbkapp_string_errormsg_nmconnection_error),strErrorDesp);

                case 2:
                    // Code 2 builds "=" plus the port-unreachable text, and that whole string
                    // replaces the %s in the NM template. Codes 3 to 6 follow the same pattern
                    // with other exception texts.
                    strErrorDesp = String.format("=%s", context.getString(R.string.mbkapp_string_errormsg_connection_portunreachableexception));
                    return String.format(context.getString(R.string.mbkapp_string_errormsg_nmconnection_error),strErrorDesp);

                case 3:
                    strErrorDesp = String.format("=%s", context.getString(R.string.mbkapp_string_errormsg_connection_bindexceptionn));
                    return String.format(context.getString(R.string.mbkapp_string_errormsg_nmconnection_error),strErrorDesp);

                case 4:
                    strErrorDesp = String.format("=%s", context.getString(R.string.mbkapp_string_errormsg_connection_connectexception));
                    return String.format(context.getString(R.string.mbkapp_string_errormsg_nmconnection_error),strErrorDesp);

                case 5:
                    strErrorDesp = String.format("=%s", context.getString(R.string.mbkapp_string_errormsg_connection_noroutetohostexception));
                    return String.format(context.getString(R.string.mbkapp_string_errormsg_nmconnection_error),strErrorDesp);

                case 6:
                    strErrorDesp = String.format("=%s", context.getString(R.string.mbkapp_string_errormsg_connection_sockettimeoutexception));
                    return String.format(context.getString(R.string.mbkapp_string_errormsg_nmconnection_error),strErrorDesp);

                // Retry notice, returned as the raw resource without any formatting.
                case 10:return context.getString(R.string.mbkapp_string_errormsg_nmconnect_retry);

                // PS Error Msg
                case 11:
                    // Bare PS error with an empty description, mirroring code 1 for the PS
                    // template.
                    return String.format(context.getString(R.string.mbkapp_string_errormsg_psconnection_error),strErrorDesp);

                case 12:
                    // Codes 12 to 16 reuse the same exception texts as 2 to 6; only the outer
                    // template differs.
                    strErrorDesp = String.format("=%s", context.getString(R.string.mbkapp_string_errormsg_connection_portunreachableexception));
                    return String.format(context.getString(R.string.mbkapp_string_errormsg_psconnection_error),strErrorDesp);

                case 13:
                    strErrorDesp = String.format("=%s", context.getString(R.string.mbkapp_string_errormsg_connection_bindexceptionn));
                    return String.format(context.getString(R.string.mbkapp_string_errormsg_psconnection_error),strErrorDesp);

                case 14:
                    strErrorDesp = String.format("=%s", context.getString(R.string.mbkapp_string_errormsg_connection_connectexception));
                    return String.format(context.getString(R.string.mbkapp_string_errormsg_psconnection_error),strErrorDesp);

                case 15:
                    strErrorDesp = String.format("=%s", context.getString(R.string.mbkapp_string_errormsg_connection_noroutetohostexception));
                    return String.format(context.getString(R.string.mbkapp_string_errormsg_psconnection_error),strErrorDesp);

                case 16:
                    strErrorDesp = String.format("=%s", context.getString(R.string.mbkapp_string_errormsg_connection_sockettimeoutexception));
                    return String.format(context.getString(R.string.mbkapp_string_errormsg_psconnection_error),strErrorDesp);

                // PS retry notice and, below it, the PS connected notice, both returned
                // unformatted.
                case 20:return context.getString(R.string.mbkapp_string_errormsg_psconnect_retry);
                case 21:return context.getString(R.string.mbkapp_string_errormsg_psconnected);
            }
        }
        // Reached only when context is null or no case matched, so the caller receives "".
        return strErrorMessage;
    }
}
