/*
 * Stores the header values of a subscription-list reply as strings and gathers its per-stock rows.
 * SubScribeListResponseParser fills it through setData, and callers read it back through getData,
 * getDataList and isError.
 */
package telbeVik.format.SubScribeList;

import java.util.ArrayList;

import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;

/**
 * List reply result: header fields plus one SubScribeListResData_Garvario per apply_stock element,
 * kept in parse order.
 */
public class SubScribeListResponse  extends SubScribeListResponseBase{
	
    private String errorCode = null;
    private String errorMessage = null;
    private String responseTime = null;
    private String recvTime = null;
    private String sno = null;
    private ArrayList<SubScribeListResData_Garvario> dataList = null;

    /**
     * All header fields start as "" and the row list starts empty, so an unparsed reply reads as
     * no error and has no rows.
     */
    public SubScribeListResponse() {
        errorCode = "";
        errorMessage = "";
        responseTime = "";
		recvTime = "";
		sno = "";
		dataList = new ArrayList<>();
    }

    /**
     * For example, "" and "0000" give false, while "9999" gives true; a null stored through
     * setData also gives false.
     */
    public boolean isError() {
        return null != errorCode 
        		&& false == errorCode.isEmpty()
        		&& true != errorCode.equals("0000");
    }
    
    /**
     * add_data has no header value and returns null here.
     */
    public DefaultColorTheme getData(SubScribeListResEnumType_Garvario e) {
        switch (e) {
        case ErrCode:
            return new DefaultColorTheme(errorCode, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
        case ErrMsg:
            return new DefaultColorTheme(errorMessage, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
        case ResponseTime:
            return new DefaultColorTheme(responseTime, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
        case RecvTime:
            return new DefaultColorTheme(recvTime, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
        case Sno:
            return new DefaultColorTheme(sno, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
        default:
            return null;
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it change this response.
     */
    public  ArrayList<SubScribeListResData_Garvario> getDataList(){
        return  dataList;
    }

	/**
	 * Header keys need a String value and add_data needs a SubScribeListResData_Garvario, or the
	 * cast throws ClassCastException. A repeated header key overwrites the earlier value.
	 */
	public void setData(SubScribeListResEnumType_Garvario e, Object o) {
        switch (e) {
            case ErrCode:
                errorCode = (String)o;
                break;
            case ErrMsg:
                errorMessage = (String)o;
                break;
            case ResponseTime:
				responseTime = (String)o;
				break;
			case RecvTime:
				recvTime = (String)o;
				break;
			case Sno: {
				sno = (String) o;
				break;
			}
			case add_data:
                // The constructor already creates the list; this only rebuilds it if it has become
                // null.
                if(dataList == null){
                    dataList = new ArrayList<>();
                }
                dataList.add((SubScribeListResData_Garvario)o);
				break;
			default:
				break;
		}
	}

}
