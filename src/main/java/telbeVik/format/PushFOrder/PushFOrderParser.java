/*
 * Fills a PushFOrderRes_Garvario from push order reply XML through XmlDocumentParser callbacks:
 * isAccepted filters tags against a fixed list, onAttribute takes only the cmd attribute of reply,
 * and onEndElement routes element text into fields. The errorcode and errormsg tags feed the same
 * fields as code and text. result stays null until reset builds an empty reply, so reset must run
 * before any callback or getResult. getResult returns a copy, which later callbacks on this parser
 * do not change.
 */
package telbeVik.format.PushFOrder;

import java.util.ArrayList;

/**
 * Maps push reply XML onto a PushFOrderRes_Garvario and returns a copy of it.
 */
public class PushFOrderParser extends PushFOrderParserBase {

    private PushFOrderRes_Garvario result = null;

    /**
     * Matched by exact, case-sensitive equality, so "FCode" or "Code" is rejected.
     */
    private ArrayList<String> tagNames = new ArrayList<String>();

    public PushFOrderParser() {
        tagNames.add("fcode");
        tagNames.add("ps");
        tagNames.add("code");
        tagNames.add("errorcode");
        tagNames.add("text");
        tagNames.add("errormsg");
        tagNames.add("comno");
        tagNames.add("reply");
        tagNames.add("fillqty");
    }


    @Override
    protected void reset() {
        result = new PushFOrderRes_Garvario();
    }

    @Override
    public Object getResult() {
        return result.copy();
    }

    @Override
    protected boolean isAccepted(String tagName) {
        boolean valid = false;
        for (String t : tagNames) {
            if (t.equals(tagName)) {
                valid = true;
                break;
            }
        }
        return valid;
    }

    @Override
    protected void onAttribute(String tagName, String attribute, String value) {

        if (tagName.equals("reply")) {
            if (attribute.equals("cmd")) {
                result.setField(PushFOrderRes_Garvario.PushFOrderRes_Garvario_EnumType.ReplyCmd, value);
            }
        }
    }

    @Override
    protected void onEndElement(String tagName, String value) {

        // Accepted tags without a branch, such as reply, leave result unchanged; code and
        // errorcode both write Code, so whichever closes last wins.
        if (tagName.equals("fcode")) {
            result.setField(PushFOrderRes_Garvario.PushFOrderRes_Garvario_EnumType.FCode, value);
        } else if (tagName.equals("ps")) {
            result.setField(PushFOrderRes_Garvario.PushFOrderRes_Garvario_EnumType.Ps, value);
        } else if (tagName.equals("code") || tagName.equals("errorcode")) {
            result.setField(PushFOrderRes_Garvario.PushFOrderRes_Garvario_EnumType.Code, value);
        } else if (tagName.equals("text") || tagName.equals("errormsg")) {
            result.setField(PushFOrderRes_Garvario.PushFOrderRes_Garvario_EnumType.Text, value);
        } else if (tagName.equals("comno")) {
            result.setField(PushFOrderRes_Garvario.PushFOrderRes_Garvario_EnumType.Comno, value);
        } else if (tagName.equals("ps")) {
            result.setField(PushFOrderRes_Garvario.PushFOrderRes_Garvario_EnumType.Ps, value);
        } else if (tagName.equals("fillqty")) {
            result.setField(PushFOrderRes_Garvario.PushFOrderRes_Garvario_EnumType.Fillqty, value);
        }
    }

}
