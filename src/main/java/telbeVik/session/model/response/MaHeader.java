/*
 * Header fields of a parsed response, all kept as raw strings.
 */
package telbeVik.session.model.response;

public class MaHeader {
    public String maId;
    public String msgNum;
    public String msgText;
    public String msgId;
    public String responseTime;

    /**
     * Copies all five fields by reference from another header, which must be non-null.
     */
    public void copyFrom(MaHeader that) {
        this.maId = that.maId;
        this.msgId = that.msgId;
        this.msgNum = that.msgNum;
        this.msgText = that.msgText;
        this.responseTime = that.responseTime;
    }
}
