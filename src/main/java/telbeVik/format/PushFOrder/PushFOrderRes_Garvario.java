/*
 * Holds one push order reply as seven string fields and turns them into display text. A parser
 * writes fields through setField, keyed by PushFOrderRes_Garvario_EnumType, and getCell wraps one
 * field with a white colour for display. getReplyTitle and getResultMessage derive a title and a
 * status message from fCode, code, replyCmd, fillqty and text. Fields start as empty strings, so
 * the comparisons below work before anything is set.
 */
package telbeVik.format.PushFOrder;

import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class PushFOrderRes_Garvario extends PushFOrderResBase {
    private String fCode = "";
    private String code = "";
    private String text = "";
    private String comno = "";
    private String ps = "";
    private String replyCmd = "";
    private String fillqty = "";

    /**
     * One constant per field; setField and getCell each handle every constant, so a new constant
     * needs a case in both or getCell returns null for it.
     */
    public enum PushFOrderRes_Garvario_EnumType {
        FCode,
        Code,
        Text,
        Comno,
        Ps,
        ReplyCmd,
        Fillqty,
    }

    public PushFOrderRes_Garvario() {
    }


    /**
     * Copies field by field; String is immutable, so the copy is independent of later setField
     * calls on this object.
     */
    public PushFOrderRes_Garvario copy() {
        var other = new PushFOrderRes_Garvario();
        other.fCode = this.fCode;
        other.code = this.code;
        other.text = this.text;
        other.comno = this.comno;
        other.ps = this.ps;
        other.replyCmd = this.replyCmd;
        other.fillqty = this.fillqty;
        return other;
    }

    public void setField(PushFOrderRes_Garvario_EnumType enumType, String value) {


        switch (enumType) {
            case FCode:
                this.fCode = value;
                break;
            case Code:
                this.code = value;
                break;
            case Text:
                this.text = value;
                break;
            case Comno:
                this.comno = value;
                break;
            case Ps:
                this.ps = value;
                break;
            case ReplyCmd:
                this.replyCmd = value;
                break;
            case Fillqty:
                this.fillqty = value;
                break;
        }
    }

    /**
     * The colour is always white; a null enumType makes the switch throw NullPointerException.
     */
    public DefaultColorTheme getCell(PushFOrderRes_Garvario_EnumType enumType) {
        DefaultColorTheme formatCell = null;
        String color = UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString();
        switch (enumType) {
            case FCode:
                formatCell = new DefaultColorTheme(this.fCode, color);
                break;
            case Code:
                formatCell = new DefaultColorTheme(this.code, color);
                break;
            case Text:
                formatCell = new DefaultColorTheme(this.text, color);
                break;
            case Comno:
                formatCell = new DefaultColorTheme(this.comno, color);
                break;
            case Ps:
                formatCell = new DefaultColorTheme(this.ps, color);
                break;
            case ReplyCmd:
                formatCell = new DefaultColorTheme(this.replyCmd, color);
                break;
            case Fillqty:
                formatCell = new DefaultColorTheme(this.fillqty, color);
                break;
        }
        return formatCell;
    }

    public String getReplyTitle() {
        String replyTitle = "";

        // fCode 5 and 6 share one title and 7 has another; any other code, including the empty
        // default, is put before the generic suffix, e.g. "201" gives "201回報".
        if (fCode.equals("5") || fCode.equals("6")) {
            replyTitle = "委託回報";
        } else if (fCode.equals("7")) {
            replyTitle = "成交回報";
        } else {
            replyTitle = fCode + "回報";
        }

        return replyTitle;
    }

    public String getResultMessage() {
        String resultMesage = "";

        // Fill replies (fCode 7) ignore code and are judged by fillqty alone: only the exact
        // string "0" counts as unfilled, so "" or "00" give the filled message.
        if (fCode.equals("7")) {
            if (!fillqty.equals("0")) {
                resultMesage = "委託成交";
            } else {
                resultMesage = "已撮合未成交";
            }
        } else {
            // For other fCodes, code selects the outcome; within it, replyCmd 1, 2 and 3 each
            // choose their own wording and any other value, including "", gives the plain order
            // wording.
            if (code.equals("0000")) {
                if (this.replyCmd.equals("1")) {
                    resultMesage = "刪單成功";
                } else if (this.replyCmd.equals("2")) {
                    resultMesage = "減量成功";
                } else if (this.replyCmd.equals("3")) {
                    resultMesage = "改價成功";
                } else {
                    resultMesage = "委託成功";
                }
            } else if (code.equals("0999")) {
                if (this.replyCmd.equals("1")) {
                    resultMesage = "刪單處理";
                } else if (this.replyCmd.equals("2")) {
                    resultMesage = "減量處理";
                } else if (this.replyCmd.equals("3")) {
                    resultMesage = "改價處理";
                } else {
                    resultMesage = "委託處理";
                }
            } else if (code.equals("8023"))
            {
                // 8023 reuses the 0000 messages for replyCmd 1 to 3 but has its own message for
                // any other command.
                if (this.replyCmd.equals("1")) {
                    resultMesage = "刪單成功";
                } else if (this.replyCmd.equals("2")) {
                    resultMesage = "減量成功";
                } else if (this.replyCmd.equals("3")) {
                    resultMesage = "改價成功";
                } else {
                    resultMesage = "預約單委託";
                }
            } else if (code.equals("6005") || code.equals("2001")) {
                resultMesage = "驗簽失敗";
            } else {
                // Any other code shows the reply text when present, e.g. code "9999" with empty
                // text falls back to the generic failure message.
                if (this.text.length() > 0) {
                    resultMesage = this.text;
                } else {
                    resultMesage = "委託失敗";
                }
            }
        }

        return resultMesage;
    }

    /**
     * True when code equals either gateway disconnect value defined in UserDefine_Garvario.
     */
    public boolean isDisconnected() {
        return this.code.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString())
                || this.code.equals(UserDefine_Garvario.QueryResult.disconnectNewGw.toString());
    }
}
