/*
 * Concrete request type; SubScribeListTransaction.buildRequest casts its argument to it.
 */
package telbeVik.format.SubScribeList;

public class SubScribeListParams extends SubScribeListRequest {
}
