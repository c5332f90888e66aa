/*
 * Holds a process-wide index of trade records loaded from a StkTrsResult, together with the
 * transaction version that came with it. The map is keyed by integer. findByPrefix looks up the
 * bucket for the prefix's first uppercase code point, then keeps records whose order symbol ID
 * starts with the prefix, ignoring case.
 */
package garvario.activity.StkTrs;

import java.util.ArrayList;
import java.util.HashMap;

import telbeVik.format.StkTrs.E_StkTrsResEnumType_GarvarioG;
import telbeVik.format.StkTrs.ResponseRecord;
import telbeVik.format.StkTrs.StkTrsResult;

public class SymbolIndex {
	
	private static SymbolIndex instance;
	
	/**
	 * Created lazily on the first call and shared afterwards.
	 */
	public static SymbolIndex getInstance(){
		if (null==instance){
			instance = new SymbolIndex();
		}
		return instance;
	}
	
	private boolean isNotEmpty(String s){
		return null != s && !s.isEmpty();
	}
	
	// 以代號首字的 code point 分組的商品
	private HashMap<Integer, ArrayList<ResponseRecord>> symbolIndex = null;
	/**
	 * Stays "0" until a non-null result is loaded.
	 */
	private String transVer = "0";
	
	private int firstCodePoint(String q){
		if ( null != q && !q.isEmpty() ){
			return q.toUpperCase().codePointAt(0);
		}
		else{
			return -1;
		}	
	}
	
	public String getTransVer() {
		return transVer;
	}
	
	public void load(StkTrsResult result){
		// A null result is ignored, keeping the previous index and version.
		if ( null != result ){
			symbolIndex = result.getGroupsByCode();
			transVer = result.getValue(E_StkTrsResEnumType_GarvarioG.TransVer);
		}
	}
	
	public ArrayList<ResponseRecord> findByPrefix(String pfx){
		ArrayList<ResponseRecord> result = new ArrayList<ResponseRecord>();
		// Returns an empty list before any load or for a null or empty prefix. For example, "ab"
		// reads the bucket for 'A' (65) and keeps IDs starting with "AB" in any case.
		if ( null != symbolIndex && isNotEmpty(pfx) ){
			int firstCode = firstCodePoint(pfx);
			ArrayList<ResponseRecord> all = symbolIndex.get(firstCode);
			if ( null != all ){
				for (ResponseRecord rec: all){
					if ( rec.getField(E_StkTrsResEnumType_GarvarioG.OrderSymbolID).toUpperCase().startsWith(pfx.toUpperCase()) ){
						result.add(rec);
					}
				}
			}
		}
		return result;
	}

}
