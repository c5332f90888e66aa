/*
 * Maps the history query's market filter between its letter code and a small integer, in both
 * directions. Each getter rebuilds one map held by the instance, clearing it on every call, so a
 * map returned earlier changes when the same getter is called again. Only ALL, Hong Kong, United
 * States and Japan are put in the maps; the Switzerland, Holland and Korea constants exist in
 * Mtype but are not mapped.
 */
package telbeVik.format.SBHOrder;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * 
 * <p>
 * 對服務代碼 330~帳號查詢~國內/國外歷史委託查詢, 回應瞝 &lt;orderhis> &lt;detail> 之內容 定義
 * 
 */

public class SBHOrderResFilterCond_GarvarioG {

    /**
     * 查詢條件種類
     */
    public static enum QueryType {
    	/**
    	 * The only query type, so both getters have a single case to fill.
    	 */
    	Mtype			/** 市場別 H:香港、U 美國、J:日本 **/
    }
    
    /**
     * 以名稱(name)查找代號(code)
     */
    private HashMap<String, Integer> codeByName = null;

    /**
     * 以代號(code)查找類別名稱(name)
     */
    private SparseArray<String> nameByCode = null;
    
    /**
     * 取得查詢條件的對照代號
     * @param type 查詢條件種類
     * @return HashMap
     */
    public HashMap<String, Integer> getCodeMap(QueryType type) {
    	// Created once and then reused, so the returned map is this instance's field and not a
    	// fresh copy.
    	if (codeByName == null) 
    		codeByName = new HashMap<String, Integer>(); 

    	codeByName.clear();
		switch (type) {
		// The case label Mtype is the QueryType constant, while Mtype.ALL and the rest name the
		// nested Mtype enum. For example, HongKong gives "H" mapped to Integer.parseInt("1"),
		// which is 1.
		case Mtype :
	    	codeByName.put(Mtype.ALL.toString(), Integer.parseInt(Mtype.ALL_int.toString()));
	    	codeByName.put(Mtype.HongKong.toString(), Integer.parseInt(Mtype.HongKong_int.toString()));
	    	codeByName.put(Mtype.UnitedStates.toString(), Integer.parseInt(Mtype.UnitedStates_int.toString()));
	    	codeByName.put(Mtype.Japan.toString(), Integer.parseInt(Mtype.Japan_int.toString()));
			break;
		}
		return codeByName;
    }
    
    /**
     * 取得查詢條件的對照名稱
     * @param type 查詢條件種類
     * @return SparseArray
     */
    public SparseArray<String> getNameMap(QueryType type) {
    	if (nameByCode == null) 
    		nameByCode = new SparseArray<String>(); 
    	
    	nameByCode.clear();
		switch (type) {
		case Mtype :
	    	// Keys are appended in increasing order, 0 to 3, which is the order SparseArray.append
	    	// handles without re-sorting.
	    	nameByCode.append(Integer.parseInt(Mtype.ALL_int.toString()), Mtype.ALL.toString());
	    	nameByCode.append(Integer.parseInt(Mtype.HongKong_int.toString()), Mtype.HongKong.toString());
	    	nameByCode.append(Integer.parseInt(Mtype.UnitedStates_int.toString()), Mtype.UnitedStates.toString());
	    	nameByCode.append(Integer.parseInt(Mtype.Japan_int.toString()), Mtype.Japan.toString());
			break;
		}
		return nameByCode;
    }

    /**
     * toString returns each constant's stored code, not its name. The _int constants hold numeric
     * strings meant for Integer.parseInt; the others hold market codes such as "*" for all, the
     * default m_type.
     */
    public enum Mtype {
		ALL_int ("0"),
		HongKong_int ("1"),	
		UnitedStates_int ("2"),
		Japan_int ("3"),
		
		ALL ("*"),
		HongKong ("H"),
		UnitedStates ("U"),
		Japan ("J"),

		Switzerland_int ("4"),
		Holland_int ("5"),
		Korea_int ("6"),

		Switzerland ("CHF"),
		Holland ("NLD"),
		Korea ("KOR");

		private final String value;

		private Mtype(String str) {
			this.value = str;
		}

		@Override
		public String toString() {
			return value;
		}

    }

}
