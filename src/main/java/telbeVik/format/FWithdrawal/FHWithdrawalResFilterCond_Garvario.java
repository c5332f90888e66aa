/*
 * Holds a single lazily built list of five filter items and converts between an item's position
 * and its label. getInstance creates the object and fills the list on the first call, and
 * indexOfLabel and labelAt then read that shared list. Because each index equals its position in
 * the list, labelAt(indexOfLabel(x)) returns x for any stored label.
 */
package telbeVik.format.FWithdrawal;

import java.util.ArrayList;

public class FHWithdrawalResFilterCond_Garvario {
	public static enum Curr{
		All_Position("0"),
		NTD_Position("1"),
		USD_Position("2"),
		CNY_Position("3");
		
		String position;
		private Curr(String str){
			position = str;
		}
		/**
		 * Parses the code string, so USD_Position gives 2.
		 */
		public int toInt(){
			return Integer.parseInt(position);
		}
	}
	
	public static class FilterItem{
		public int index;
		public String label;
		
		FilterItem(int idx, String lbl){
			index = idx;
			label = lbl;
		}
	}

	public ArrayList<FilterItem> items = new ArrayList<FilterItem>();
	
	private FHWithdrawalResFilterCond_Garvario(){}
	private static FHWithdrawalResFilterCond_Garvario instance = null;
	/**
	 * The first call builds the object and loads the list; later calls return that same object.
	 */
	public static FHWithdrawalResFilterCond_Garvario getInstance() {
		if (instance == null) {
			instance = new FHWithdrawalResFilterCond_Garvario();
			instance.loadItems();
		}
		return instance;
	}
	
	/**
	 * Rebuilds the list from scratch. The labels run 1, 2, 3, 4 and then 0, so label "0" sits at
	 * index 4.
	 */
	private void loadItems(){
		items.clear();
		if(items.size() == 0){
			items.add(new FilterItem(0, "1"));
			items.add(new FilterItem(1, "2"));
			items.add(new FilterItem(2, "3"));
			items.add(new FilterItem(3, "4"));
			items.add(new FilterItem(4, "0"));					
		}
	}
	
	/**
	 * Scans the list in order and returns -1 for an unknown or null label; for example, "0" gives
	 * 4.
	 */
	public int indexOfLabel(String label){
		for(FilterItem item: items){
			if(item.label.equals(label)){
				return item.index;
			}
		}
		return -1;
	}
	
	/**
	 * Throws IndexOutOfBoundsException for any index outside 0 to 4.
	 */
	public String labelAt(int index){
		return items.get(index).label;
	}
}
