/*
 * Abstract holder for the code and message given to TypeE builders.
 */
package telbeVik.request.typee;

public abstract class TypeEParams {

    public String code;
    public String message;
}
