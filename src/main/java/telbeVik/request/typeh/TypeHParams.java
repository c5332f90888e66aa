/*
 * Abstract holder for the code and message given to TypeH builders.
 */
package telbeVik.request.typeh;

public abstract class TypeHParams {

    public String code;
    public String message;
}
