/*
 * LimitRequest casts its parameters to this type; it adds no fields of its own.
 */
package telbeVik.d.limitquery;

public class LimitRequestParams extends LimitRequestParamsBase {
}
