/*
 * Plain holder for the code and message given to TypeG builders.
 */
package telbeVik.request.typeg;

public class TypeGParams {

    public String code;
    public String message;
}
