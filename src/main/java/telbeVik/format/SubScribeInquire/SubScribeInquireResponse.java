/*
 * Holds a subscription-inquiry reply: header strings and a list of
 * SubScribeInquireResData_Garvario rows. setData writes one header field per call, casting the
 * value to String, or appends a row for the add_data key. getData returns a header field paired
 * with the grey bill colour for display. isError counts any non-empty code other than "0000" as a
 * failure.
 */
package telbeVik.format.SubScribeInquire;

import java.util.ArrayList;

import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;

public class SubScribeInquireResponse extends InquireResult {
	private String broker = null;
	private String bhno = null;
	private String cseq = null;
	private String errorCode = null;
	private String errorMessage = null;
	private String sno = null;
	private String recvTime = null;
	private  ArrayList<SubScribeInquireResData_Garvario> dataList = null;
	
	/**
	 * Fields start as "" rather than null, so getData hands an empty string to DefaultColorTheme
	 * for any field not yet set.
	 */
	public SubScribeInquireResponse(){
		broker = "";
		bhno = "";
		cseq = "";
		errorCode = "";
		errorMessage = "";
		sno = "";
		recvTime = "";
		dataList = new ArrayList<SubScribeInquireResData_Garvario>();
	}

	/**
	 * For example, "" gives false, "0000" gives false and "9999" gives true; a null code set
	 * through setData also gives false.
	 */
	public boolean isError() {
		return null != errorCode 
				&& false == errorCode.isEmpty()
				&& true != errorCode.equals("0000");
	}

	public DefaultColorTheme getData(SubScribeInquireResEnumType_Garvario e) {
		switch (e) {
		case ErrCode:
			return new DefaultColorTheme(errorCode, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case ErrMsg:
			return new DefaultColorTheme(errorMessage, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Broker:
			return new DefaultColorTheme(broker, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Cseq:
			return new DefaultColorTheme(cseq, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Bhno:
			return new DefaultColorTheme(bhno, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Sno:
			return new DefaultColorTheme(sno, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case RecvTime:
			return new DefaultColorTheme(recvTime, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		// Keys with no header field, such as add_data, return null, so callers must check the
		// result.
		default:
			return null;
		}
	}
	/**
	 * Returns the live list, so rows added later through setData show up in a list obtained
	 * earlier.
	 */
	public  ArrayList<SubScribeInquireResData_Garvario> getDataList(){
		return  dataList;
	}
	/**
	 * The value must be a String for header keys and a SubScribeInquireResData_Garvario for
	 * add_data, or the cast throws ClassCastException; keys not matched are ignored.
	 */
	public void setData(SubScribeInquireResEnumType_Garvario e, Object o) {
		switch (e) {
		case ErrCode:
			errorCode = (String)o;
			break;
		case ErrMsg:
			errorMessage = (String)o;
			break;
		case Broker:
			broker = (String)o;
			break;
		case Cseq:
			cseq = (String)o;
			break;
		case Bhno:
			bhno = (String)o;
			break;
		case Sno:
			sno = (String)o;
			break;
		case RecvTime:
			recvTime = (String)o;
			break;
		case add_data:
			// The constructor creates the list, so this only rebuilds it if it has become null
			// since.
			if(dataList == null){
				dataList = new ArrayList<>();
			}
			dataList.add((SubScribeInquireResData_Garvario)o);
			break;
		default:
			break;
		}
	}
}
