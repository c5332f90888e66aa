package telbeVik.d.limitquery;

/**
 * Caller data for the version check (118): sip and uid go out in the request.
 */
public abstract class LimitRequestParamsBase {
    public String sip = "";
    public String uid = "";
}
