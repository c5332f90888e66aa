/*
 * Empty common supertype that PushSBOrderParserBase.parseResult returns for replies.
 */
package telbeVik.format.PushSBOrder;

public abstract class PushSBOrderResBase {
}
