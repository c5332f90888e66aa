/*
 * Carries the margin request params; idno is written to the request, and both fields start null.
 */
package telbeVik.format.FMargin;

public class MarginParams {
    public String idno = null;
    public String tag = null;
}
