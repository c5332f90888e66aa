/*
 * Keeps the app's saved symbol lists (portfolio groups, search and keyword history, browse
 * history, news alert symbols, and numbered temporary records) in five RecordCache instances, each
 * tied to its own data file. Getters call loadFromFile on their cache before they look up or
 * create the RecordGroup they need. Save methods then change that group in place and call
 * saveToFile for the same path. Converters move items between SymbolObj or QuoteItem2 and
 * SymbolInfo on the way in and out.
 */
package app.common.model;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.io.File;
import java.util.ArrayList;

import melreRen.fragment.quote.QuoteItem2;

import app.info.BaseTheAppInfo;
import app.info.FileStore;

public abstract class AbstractRecordManager {
	
	protected BaseTheAppInfo context;
	/**
	 * Each store pairs with one file: portfolio with portfolio.data, category with temporary.data,
	 * search with search.data, history with history.data, and news with NewsAlert.data.
	 */
	protected RecordCache portfolioStore;
	protected RecordCache categoryStore;
	protected RecordCache searchStore;
	protected RecordCache historyStore;
	protected RecordCache newsStore;
	
	public AbstractRecordManager(BaseTheAppInfo appInfo) {
		context = appInfo;
		portfolioStore = new RecordCache(5, 30);
		categoryStore = new RecordCache(10, -2);
		searchStore = new RecordCache(2, 10);
		historyStore = new RecordCache(1, 30);
		newsStore = new RecordCache(1, 100);
	}

	/**
	 * Returns the stored name of the group, or a default built from the index, so index 0 with no
	 * group gives 自選1. It does not reload the portfolio file itself; getGroupRecord reloads before
	 * calling it.
	 */
	public String getGroupName(int index) {
		RecordGroup group = portfolioStore.getEntry(index);
		return group != null ? group.getName() : "自選" + (index + 1);
	}
	
	/**
	 * Returns an empty list, never null, when the group cannot be obtained; each stored SymbolInfo
	 * is converted with toSymbolObj.
	 */
	public ArrayList<SymbolObj> getGroupSymbols(int index) {
		ArrayList<SymbolObj> items = new ArrayList<SymbolObj>();
		RecordGroup group = getGroupRecord(index);
		if (group == null) return items;
		
		for (SymbolInfo item : group.getItems()) {
			items.add(item.toSymbolObj());
		}
		return items;
	}

	/**
	 * These wrappers use fixed getRecord types: 4 related, 6 entrust, 5 sort, 1 stock and 9 stock
	 * view. Each type maps to the index of the same number in temporary.data.
	 */
	public RecordGroup getRelatedRecord() {
		return getRecord(4);
	}
	
	public RecordGroup getEntrustRecord() {
		return getRecord(6);
	}

	/**
	 * Keyword history lives in search group 0, where addSearchKeyword stores the text as the
	 * symbol id, so the ids are the keywords themselves.
	 */
	public ArrayList<String> getKeywordNames() {
		ArrayList<SymbolInfo> items = getItemsOf(0);
		ArrayList<String> names = new ArrayList<String>();
		for (SymbolInfo item : items) {
			names.add(item.getSymbolId());
		}
		return names;
	}

	public RecordGroup getSortRecord() {
		return getRecord(5);
	}

	public RecordGroup getStockRecord() {
		return getRecord(1);
	}
	
	public RecordGroup getStockViewRecord() {
		return getRecord(9);
	}
	
	/**
	 * A null list is rejected without touching the file. Otherwise temporary record type 0 gets
	 * the given name and the converted items.
	 */
	public boolean saveKeywordSymbols(String name, ArrayList<SymbolObj> objs){
		if (objs == null) return false;
		ArrayList<SymbolInfo> items = new ArrayList<SymbolInfo>();
		for (SymbolObj obj : objs) {
			items.add(new SymbolInfo(obj));
		}
		return saveRecord(0, name, items);
	}
	
	/**
	 * Copies the name and items from record into the stored browse group and rewrites
	 * history.data; the passed object itself is not kept.
	 */
	public boolean saveBrowseRecord(RecordGroup record) {
		RecordGroup browseRecord = getBrowseRecord();
		if (browseRecord == null) return false;
		
		browseRecord.setName(record.getName());
		browseRecord.setItems(record.getItems());
		historyStore.saveToFile(getHistoryPath());
		return true;
	}
	
	/**
	 * Deletes news.data in the user setting directory, which is the file saveNews writes, not the
	 * NewsAlert.data file that newsStore uses.
	 */
	public void clearNews() {
		FileStore fStore = new FileStore(context.getUserSettingDir());
		fStore.deleteFile("news.data");
	}
	
	public void saveNews(String data) {
		FileStore fStore = new FileStore(context.getUserSettingDir());
		fStore.writeFile("news.data", data);
	}
	
	/**
	 * Passing null clears the stored news symbols but still writes the file and returns true. It
	 * returns false only when the news group cannot be obtained.
	 */
	public boolean saveNewsSymbols(ArrayList<SymbolObj> objs) {
		RecordGroup record = getNewsRecord();
		if(record == null) return false;
		
		if(objs == null) {
			record.setItems(null);
			newsStore.saveToFile(getNewsPath());
			return true;
		}
		
		ArrayList<SymbolInfo> items = new ArrayList<SymbolInfo>();
		for(SymbolObj obj : objs) {
			items.add(new SymbolInfo(obj));
		}
		
		record.setItems(items);
		newsStore.saveToFile(getNewsPath());
		return true;
	}
	
	public boolean saveGroupRecord(int groupIndex, RecordGroup newRecord) {
		RecordGroup groupRecord = getGroupRecord(groupIndex);
		if (groupRecord == null) return false;
		
		groupRecord.setName(newRecord.getName());
		groupRecord.setItems(newRecord.getItems());
		portfolioStore.saveToFile(getPortfolioPath());
		return true;
	}

	/**
	 * Null clears the group, as in saveNewsSymbols. setItems re-adds each item through addItem, so
	 * duplicates and items beyond the group's capacity are dropped without error.
	 */
	public boolean saveGroupSymbols(int groupIndex, ArrayList<SymbolObj> objs) {
		RecordGroup groupRecord = getGroupRecord(groupIndex);
		if (groupRecord == null) return false;
		
		if (objs == null) {
			groupRecord.setItems(null);
			portfolioStore.saveToFile(getPortfolioPath());
			return true;
		}
		
		ArrayList<SymbolInfo> items = new ArrayList<SymbolInfo>();
		for (SymbolObj obj : objs) {
			items.add(new SymbolInfo(obj));
		}
		
		groupRecord.setItems(items);
		portfolioStore.saveToFile(getPortfolioPath());
		return true;
	}

	public boolean saveRelatedSymbols(String name, ArrayList<SymbolObj> objs) {
		if (objs == null) return false;
		ArrayList<SymbolInfo> items = new ArrayList<SymbolInfo>();
		for (SymbolObj obj : objs) {
			items.add(new SymbolInfo(obj));
		}
		return saveRecord(4, name, items);
	}
	
	/**
	 * The record name gets 排序 appended, so the name 成交 is saved as 成交排序; clearSort resets it to
	 * plain 排序.
	 */
	public boolean saveSortSymbols(ArrayList<QuoteItem2> objs, String name) {
		if (objs == null) return false;
		ArrayList<SymbolInfo> items = new ArrayList<SymbolInfo>();
		for (QuoteItem2 obj : objs) {
			items.add(new SymbolInfo(obj.serviceId, obj.symbolId, obj.symbolName));
		}
		return saveRecord(5, name + "排序", items);
	}
	
	public boolean saveStockViewSymbols(ArrayList<QuoteItem2> objs, String name) {
		if (objs == null) return false;
		ArrayList<SymbolInfo> items = new ArrayList<SymbolInfo>();
		for (QuoteItem2 obj : objs) {
			items.add(new SymbolInfo(obj.serviceId, obj.symbolId, obj.symbolName));
		}
		return saveRecord(9, name, items);
	}

	/**
	 * Keeps the fixed name 個股檢視 and empties the items, since setItems treats null as an empty
	 * list.
	 */
	public boolean clearStockViewSymbols() {
		return saveRecord(9, "個股檢視", null);
	}
	
	/**
	 * Moves item to the front of search group type, most recent first. When the group is full the
	 * last entry is dropped first, then any equal entry is removed so the item is not listed
	 * twice. The drop happens before the duplicate removal, so re-adding an item already in a full
	 * group still removes the last entry. Returns false without saving if the type is unknown or
	 * the insert is refused.
	 */
	protected boolean addSearchItem(int type, SymbolInfo item) {
		RecordGroup group = getSearchRecord(type);
		if (group == null) return false;
		
		if (true == group.isFull()) group.removeLastItem();
		group.removeItem(item);
		if (!group.addFirstItem(item)) return false;
		searchStore.saveToFile(getSearchPath());
		return true;
	}
	
	public boolean addStockItem(SymbolInfo item) {
		return addSearchItem(1, item);
	}
	
	public boolean addSearchKeyword(String text) {
		// Keywords are stored as a SymbolInfo with service id 0 and the text as both id and name.
		return addSearchItem(0, new SymbolInfo(0, text, text));
	}

	public boolean clearSort() {
		return saveRecord(5, "排序", null);
	}

	/**
	 * True only if an item matches the symbol id and also has a service id equal to type.
	 */
	public boolean hasNewsItem(byte type, String symbolId) {
		RecordGroup record = getNewsRecord();
		if (record == null) return false;
		
		for (SymbolInfo item : record.getItems()) {
			if (true == item.getSymbolId().equals(symbolId) &&
				1 == (item.getServiceId() == type ? 1 : 0)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reloads portfolio.data and returns the cache's description, or a fixed failure message when
	 * loading reports false.
	 */
	public String getPortfolioData() {
		boolean success = portfolioStore.loadFromFile(getPortfolioPath());
		return true == success ? portfolioStore.describe() : "portfolio data load fail";
	}
	
	/**
	 * History, portfolio, search and temporary files go in the internal directory; the news alert
	 * file goes in the user setting directory.
	 */
	protected String getHistoryPath() {
		return context.getInternalDir() + File.separator + "history.data";
	}
	
	protected String getNewsPath() {
		return context.getUserSettingDir() + File.separator + "NewsAlert.data";
	}
	
	protected String getPortfolioPath() {
		return context.getInternalDir() + File.separator + "portfolio.data";
	}
	
	protected String getSearchPath() {
		return context.getInternalDir() + File.separator + "search.data";
	}
	
	/**
	 * Returns null only for types other than 0 and 1.
	 */
	protected ArrayList<SymbolInfo> getItemsOf(int type) {
		RecordGroup record = getSearchRecord(type);
		if (record == null) return null;
		return record.getItems();
	}

	protected String getTemporaryPath() {
		return context.getInternalDir() + File.separator + "temporary.data";
	}
	
	/**
	 * Reloads search.data, then gets or creates the group at index type. Only 0 (keywords) and 1
	 * (stock searches) are known; other types give null. The name is reset on every call, so a
	 * name saved by saveSearchHistory is replaced on the next lookup.
	 */
	protected RecordGroup getSearchRecord(int type) {
		String name;
		searchStore.loadFromFile(getSearchPath());
		if (0 == type) {
			name = "搜尋關鍵字紀錄";
		}
		else if (1 == type) {
			name = "搜尋紀錄";
		}
		else {
			return null;
		}
		RecordGroup record = searchStore.getOrAdd(type, name);
		record.setName(name);
		return record;
	}
	
	/**
	 * Reloads temporary.data and maps type to the index of the same number with a fixed default
	 * name; any type outside 0 to 9 gives null. Unlike the other getters it does not rename an
	 * existing group, so names set by saveRecord persist.
	 */
	protected RecordGroup getRecord(int type) {
		int index;
		String name;
		categoryStore.loadFromFile(getTemporaryPath());
		
		if (0 == type) {
			index = 0; name = "類股分類暫存紀錄";
		}
		else if (1 == type) {
			index = 1; name = "證券庫存";
		}
		else if (2 == type) {
			index = 2; name = "期權庫存";
		}
		else if (6 == type) {
			index = 6; name = "複委託庫存";
		}
		else if (3 == type) {
			index = 3; name = "帳務查詢暫存紀錄";
		}
		else if (4 == type) {
			index = 4; name = "相關商品暫存紀錄";
		}
		else if (5 == type) {
			index = 5; name = "排序";
		}
		else if (7 == type) {
			index = 7; name = "程式選股暫存紀錄";
		}
		else if (8 == type) {
			index = 8; name = "首頁暫存紀錄";
		}
		else if (9 == type) {
			index = 9; name = "個股檢視";
		}
		else {
			return null;
		}
		
		RecordGroup record = categoryStore.getOrAdd(index, name);
		
		return record;
	}

	/**
	 * This is the single write path for temporary.data. Name and items replace the group's
	 * contents (null items empties it), and the whole category cache is written back.
	 */
	protected boolean saveRecord(int type, String name, ArrayList<SymbolInfo> items) {
		RecordGroup record = getRecord(type);
		if (record == null) return false;
		
		record.setName(name);
		record.setItems(items);
		categoryStore.saveToFile(getTemporaryPath());
		return true;
	}
	
	public RecordGroup getSearchStockRecord() {
		return getSearchRecord(1);
	}

	public boolean saveSearchHistory(RecordGroup record) {
		RecordGroup searchRecord = getSearchStockRecord();
		if (searchRecord == null) return false;
		
		searchRecord.setName(record.getName());
		searchRecord.setItems(record.getItems());
		searchStore.saveToFile(getSearchPath());
		return true;
	}
	
	public RecordGroup getCategoryRecord() {
		return getRecord(0);
	}

	public RecordGroup getOptionRecord() {
		return getRecord(2);
	}

	/**
	 * Reloads history.data and returns group 0 renamed to getBrowseName. If the group did not
	 * exist it is created and written to the file at once.
	 */
	public RecordGroup getBrowseRecord() {
		historyStore.loadFromFile(getHistoryPath());
		String name = getBrowseName();
		RecordGroup record = historyStore.getEntry(0);
		if (record != null) {
			record.setName(name);
			return record;
		}
		
		RecordGroup newRecord = historyStore.getOrAdd(0, name);
		if (newRecord == null) return null;
		
		historyStore.saveToFile(getHistoryPath());
		return newRecord;
	}

	public String getBrowseName() {
		return "瀏覽紀錄";
	}

	public ArrayList<SymbolObj> getBrowseSymbols() {
		ArrayList<SymbolObj> items = new ArrayList<SymbolObj>();
		RecordGroup record = getBrowseRecord();
		if (record == null) return items;
		
		for (SymbolInfo item : record.getItems()) {
			items.add(item.toSymbolObj());
		}
		return items;
	}

	/**
	 * Follows the same load, then rename or create-and-save, steps as getBrowseRecord, on
	 * NewsAlert.data.
	 */
	public RecordGroup getNewsRecord() {
		newsStore.loadFromFile(getNewsPath());
		String name = getNewsName();
		RecordGroup record = newsStore.getEntry(0);
		if (record != null) {
			record.setName(name);
			return record;
		}
		
		RecordGroup newRecord = newsStore.getOrAdd(0, name);
		if (newRecord == null) return null;
		
		newsStore.saveToFile(getNewsPath());
		return newRecord;
	}

	public String getNewsName() {
		return "新聞推播紀錄";
	}

	public ArrayList<SymbolObj> getNewsSymbols() {
		ArrayList<SymbolObj> items = new ArrayList<SymbolObj>();
		RecordGroup record = getNewsRecord();
		if (record == null) return items;
		
		for (SymbolInfo item : record.getItems()) {
			items.add(item.toSymbolObj());
		}
		return items;
	}

	public RecordGroup getAccountRecord() {
		return getRecord(3);
	}

	/**
	 * Reloads portfolio.data, then returns group groupIndex renamed with getGroupName. Because
	 * that name comes from the existing entry, a stored name is kept, and a missing group gets 自選
	 * plus index+1.
	 */
	public RecordGroup getGroupRecord(int groupIndex) {
		portfolioStore.loadFromFile(getPortfolioPath());
		String name = getGroupName(groupIndex);
		RecordGroup record = portfolioStore.getEntry(groupIndex);
		if (record != null) {
			record.setName(name);
			return record;
		}
		
		RecordGroup newRecord = portfolioStore.getOrAdd(groupIndex, name);
		if (newRecord == null) return null;
		
		// newly created groups 0-4 start with default symbols
		if (groupIndex >= 0 && 4 >= groupIndex) {
			newRecord.addItem(new SymbolInfo(16, "#001", "加權指數"));
			newRecord.addItem(new SymbolInfo(1, "WTX&", "台指期近一"));
			newRecord.addItem(new SymbolInfo(16, "6214", "範例科技"));
			// Only this branch writes the file, so a new group outside 0 to 4 stays in memory
			// until a later save.
			portfolioStore.saveToFile(getPortfolioPath());
		}
		return newRecord;
	}
	
}
