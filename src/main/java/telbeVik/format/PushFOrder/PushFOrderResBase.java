/*
 * Empty common supertype that PushFOrderParserBase.parseResult returns for replies.
 */
package telbeVik.format.PushFOrder;

public abstract class PushFOrderResBase {
}
