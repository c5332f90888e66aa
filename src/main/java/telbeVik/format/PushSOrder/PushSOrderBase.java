/*
 * Base for pushed order parsers: fixed packet size 5600, accepted kinds "1", "2" and "8", and
 * parse2, which parses and then casts the result.
 */
package telbeVik.format.PushSOrder;

import telbeVik.xml.XmlDocumentParser;

public abstract class PushSOrderBase extends XmlDocumentParser
{
	public final int getPacketSize()
	{
		return 5600;
	}

	public final boolean isValidKind(String kind)
	{
		if (kind.equals("1") || kind.equals("2") || kind.equals("8"))
			return true;
		return false;
	}

	public final PushSOrderResBase parse2(String xmlStr)
	{
		this.parse(xmlStr);
		return (PushSOrderResBase)this.getResult();
	}

}
