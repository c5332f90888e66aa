/*
 * Response type that adds a private list of string keys to ResponseBase.
 */
package melreRen.tools.session.response.list;

import java.util.ArrayList;

import melreRen.tools.net.response.ResponseBase;

public class ResponseList extends ResponseBase
{
    private ArrayList<String> keyList = new ArrayList<String>();
}
