/*
 * Holds one subscription-order reply as nine string fields, each starting empty so an unset field
 * reads as "" rather than null. The parser fills them through setField keyed by
 * SubScribeOrderResEnumType. Callers read them back through getField, wrapped for display, or ask
 * hasError for the outcome, which depends on the error code alone.
 */
package telbeVik.format.SubScribeOrder;

import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class SubScribeOrderRes extends SubScribeOrderResBase
{
  /**
   * Each field matches one enum constant and one reply tag of the same lower-case name; the
   * errCode field is filled from the errcode tag.
   */
  String fcode = "";
  String tseq = "";
  String netseq = "";
  String errCode = "";
  String msg = "";
  String bhno = "";
  String account = "";
  String netno = "";
  String sno = "";

  /**
   * True only for a non-empty code other than "0000"; a missing or empty errcode counts as
   * success. A reply that fails to parse has the code "-".
   */
  public boolean hasError()
  {
    if (null != errCode && errCode.isEmpty() == false && true != errCode.equals("0000"))
    {
      return true;
    }
    return false;
  }

  /**
   * Wraps the chosen field's current text with the white color, so every field displays alike.
   * Each enum constant has its own case, so a non-null type always gives a new object.
   */
  public DefaultColorTheme getField(SubScribeOrderResEnumType type)
  {
    DefaultColorTheme data = null;
    switch (type)
    {
        case FCode:
            data = new DefaultColorTheme(fcode, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            break;
        case Tseq:
            data = new DefaultColorTheme(tseq, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            break;
        case Netseq:
            data = new DefaultColorTheme(netseq, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            break;
        case ErrCode:
            data = new DefaultColorTheme(errCode, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            break;
        case Msg:
            data = new DefaultColorTheme(msg, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            break;
        case Bhno:
            data = new DefaultColorTheme(bhno, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            break;
        case Account:
            data = new DefaultColorTheme(account, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            break;
        case Netno:
            data = new DefaultColorTheme(netno, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            break;
        case Sno:
            data = new DefaultColorTheme(sno, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            break;
    }
    return data;
  }

  /**
   * Stores the value as given and replaces any earlier one. The parser passes trimmed text here,
   * or the "-" marker when the reply does not parse.
   */
  public void setField(SubScribeOrderResEnumType type, String value)
  {
    switch (type)
    {
        case FCode:
            fcode = value;
            break;
        case Tseq:
            tseq = value;
            break;
        case Netseq:
            netseq = value;
            break;
        case ErrCode:
            errCode = value;
            break;
        case Msg:
            msg = value;
            break;
        case Bhno:
            bhno = value;
            break;
        case Account:
            account = value;
            break;
        case Netno:
            netno = value;
            break;
        case Sno:
            sno = value;
            break;
    }
  }
}
