/*
 * Subtype that buildRequest casts to; it adds no fields.
 */
package telbeVik.format.SMaintenanceRatio;

public class SMaintenanceRatioRequestParams extends RequestParams {
}
