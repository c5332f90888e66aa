/*
 * XmlSubscribeFormat.buildRequest casts its parameters to this subtype.
 */
package telbeVik.format.UserSubscribe;

public class SubscribeParamsImpl extends SubscribeParams {
}
