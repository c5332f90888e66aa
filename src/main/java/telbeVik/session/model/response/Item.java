/*
 * Holder for a single public string value, collected by ItemList.
 */
package telbeVik.session.model.response;

public class Item {
    public String value;
}
