/*
 * Fills a push-message record from XML. reset starts a fresh record, isAccepted admits only the
 * four listed lowercase tags, and onEndElement stores each tag's text into the matching field.
 * getResult hands back a copy, so a later parse cannot change a result already given out.
 */
package telbeVik.format.SystemPushMessage;

import java.util.ArrayList;

public class SystemPushMessageResponseParser extends SystemPushMessageBase {

	/**
	 * Stays null until reset runs, so getResult needs reset to have been called first.
	 */
	private SystemPushMessageRes_Garvario result;
	private ArrayList<String> keys = new ArrayList<String>();

	public SystemPushMessageResponseParser() {
		keys.add("msgno");
		keys.add("msgcontent");
		keys.add("msgtype");
		keys.add("url");
	}

	@Override
	public Object getResult() {
		return result.copy();
	}

	@Override
	protected void reset() {
		result = new SystemPushMessageRes_Garvario();
	}

	@Override
	protected boolean isAccepted(String lowerCase) {
		return keys.contains(lowerCase);
	}

	@Override
	protected void onEndElement(String key, String value) {
		if (key.equals("msgno")) {
			result.msgNo = value;
		} else if (key.equals("msgcontent")) {
			result.msgContent = value;
		} else if (key.equals("msgtype")) {
			// Only the exact text "1" maps to emergency; any other value, including an empty one,
			// falls back to general.
			result.msgType = value.equals("1") ? SystemPushMessageRes_Garvario.E_MsgType.eEmergency
					: SystemPushMessageRes_Garvario.E_MsgType.eGeneral;
		} else if (key.equals("url")) {
			result.url = value;
		}
	}

}
