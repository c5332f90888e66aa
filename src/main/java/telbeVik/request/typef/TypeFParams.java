/*
 * Plain holder for the code and message given to TypeF builders.
 */
package telbeVik.request.typef;

public class TypeFParams {

    public String code;
    public String message;
}
