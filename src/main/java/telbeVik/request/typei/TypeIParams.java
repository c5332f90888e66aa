/*
 * Plain holder for the code and message given to TypeI builders.
 */
package telbeVik.request.typei;

public class TypeIParams {

    public String code;
    public String message;
}
