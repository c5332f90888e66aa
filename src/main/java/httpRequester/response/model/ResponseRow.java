package httpRequester.response.model;

/**
 * One row of seven numeric fields (legal persons' holdings of a stock).
 */
public class ResponseRow {
    public String first;
    public String second;
    public String third;
    public String fourth;
    public String fifth;
    public String sixth;
    public String seventh;
}
