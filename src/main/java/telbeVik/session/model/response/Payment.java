/*
 * Holds one payment entry's flag and URL as raw strings read from the response.
 */
package telbeVik.session.model.response;

public class Payment {
    public String flag;
    public String url;
}
