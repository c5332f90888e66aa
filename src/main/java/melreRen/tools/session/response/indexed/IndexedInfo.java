/*
 * Response carrying an integer id beside the ResponseBase error fields. The id is set at
 * construction and can be replaced through setUniqueId.
 */
package melreRen.tools.session.response.indexed;

import melreRen.tools.net.response.ResponseBase;

public class IndexedInfo extends ResponseBase
{
    private int uniqueId = 0;

    /**
     * Constructor
     */
    public IndexedInfo(int uniqueId)
    {
        super();
        this.uniqueId = uniqueId;
    }
    /**
     * Get uniqueId
     */
    public int getUniqueId()
    {
        return uniqueId;
    }
    /**
     * Set uniqueId
     */
    public void setUniqueId(int uniqueId)
    {
        this.uniqueId = uniqueId;
    }
}
