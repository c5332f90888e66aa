/*
 * Base for parsed results, where hasError compares the stored error code against the success code
 * the subclass supplies.
 */
package telbeVik.format.StkTrs;

public abstract class ResultBase {
    protected String errorCode = "";
    protected String errorMessage;

    /**
     * 
     * @return
     *      <em>true</em> if it has error
     */
    public boolean hasError() {
        // A null or empty code counts as success, so a reply without err_code reports no error.
        return errorCode != null && !errorCode.isEmpty() && !errorCode.equals(getSuccessCode());
    }

    protected abstract String getSuccessCode();
}
