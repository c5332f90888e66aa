/*
 * Holds the error code, error message and limit version string read from a limit-query reply, and
 * checks a given dotted version against that limit. LimitResponseParser fills the package-private
 * fields and hands out copies made by copy.
 */
package telbeVik.d.limitquery;
import util.log.Logger;

public class LimitResponse extends LimitResponseBase {

    String errorCode = "";
    String errorMsg = "";
    String vsLimit = "";

    public Object copy() {
        LimitResponse response = new LimitResponse();
        response.errorCode = this.errorCode;
        response.errorMsg = this.errorMsg;
        response.vsLimit = this.vsLimit;
        return response;
    }

    public String getVsLimit() { return this.vsLimit; }

    /**
     * Returns true when the given version is lower than vsLimit, comparing dotted parts as
     * integers from left to right. For example, "1.1" against "1.1.2" runs out of parts first and
     * counts as older.
     */
    public boolean isVersionOlderThan(String version) {
        //ex: compare "1.1.2" vs "1.1.8"
        // -> 1 = 1
        // -> 1 = 1
        // -> 2 < 8, return true

        //turn xx.xxx.x -> xx|xxx|x string array
        String[] current = version.split("\\.");
        // If vsLimit is still empty, split yields one empty part, parsing it fails and the result
        // is false.
        String[] remote = this.vsLimit.split("\\.");
        int o, f;

        try {
            // Only the length of remote bounds the loop. So extra trailing parts in version, as in
            // "1.2.0" against "1.2", leave the result false.
            for (int i = 0; i < remote.length; i++) {
                if (current.length <= i) {
                    //curret < remote
                    return true;
                }
                o = Integer.parseInt(current[i]);
                f = Integer.parseInt(remote[i]);

                if (o < f) {
                    return true;
                } else if (o > f) {
                    return false;
                }

                //equal, next loop
            }
        } catch (NumberFormatException ex) {
            // A non-numeric part is logged and the method falls through to false, the same result
            // as equal versions.
            util.log.Logger.error("RDLog:", ex);
        }

        return false;
    }
}
