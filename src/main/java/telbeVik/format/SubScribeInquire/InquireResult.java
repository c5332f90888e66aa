/*
 * Empty abstract result type returned by SubScribeInquireRequest.parseResponse;
 * SubScribeInquireResponse is handed out through it.
 */
package telbeVik.format.SubScribeInquire;

public abstract class InquireResult {
}
