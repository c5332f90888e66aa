/*
 * Empty base type returned by parseResponse and getResponse; SubScribeListResponse is the concrete
 * subclass shown.
 */
package telbeVik.format.SubScribeList;

public abstract class SubScribeListResponseBase {
}
