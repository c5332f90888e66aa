/*
 * Fixes the limit query's type code at 5553. The version is given twice: as the number 0x76 and as
 * its decimal string "118". Subclasses build and parse the messages.
 */
package telbeVik.d.limitquery;

import telbeVik.request.MessageBuilderBase;

public abstract class LimitRequestBase extends MessageBuilderBase {

    public final int getTypeCode() { return 5553; }

    public short getVersionCode() { return 0x76; }

    public abstract String buildRequest(LimitRequestParamsBase baseParams);

    public String getVersion() { return "118"; }

    public abstract LimitResponseBase parseResponse(String content);
}
