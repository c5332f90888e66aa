/*
 * Shared base for the stock lookup request format. It fixes format id 5941 and format code 412 and
 * leaves request building and response parsing to subclasses.
 */
package telbeVik.format.StkTrs;

import android.annotation.SuppressLint;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

abstract public class StkTrsFormatBase extends MessageBuilderBase {

    public final int getFormatId() { return 5941; }
    
    abstract public String buildRequest(AccountData data, StkTrsRequestParams params);
    
	abstract public ResultBase parseResponse(String xml);

	public final short getFormatCode() { return 412; }

	/**
     * 
     * @return
     *  "412"
     */
    @SuppressLint("DefaultLocale")
	public final String getFormatCodeText() {
    	return String.format("%d", getFormatCode());
    }
}
