/*
 * LimitRequestBase.parseResponse returns this empty base type; LimitResponse extends it.
 */
package telbeVik.d.limitquery;

public abstract class LimitResponseBase {
}
