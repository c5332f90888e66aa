/*
 * Loads and saves the single-field column order in SingleFieldOrder.data, under the user setting
 * directory, through one OrderFileStore.
 */
package app.order;

import java.io.File;
import java.util.ArrayList;

import app.info.BaseTheAppInfo;
import app.info.FileStore;

public class SingleFieldOrderStore {

	protected BaseTheAppInfo context;
	protected OrderFileStore store;
	
	public SingleFieldOrderStore(BaseTheAppInfo context) {
		this.context = context;
		store = new OrderFileStore();
	}

	protected String filePath() {
		return context.getUserSettingDir() + File.separator + "SingleFieldOrder.data";
	}
	
	/**
	 * getCache creates an empty column when the load failed, so a missing or unreadable file
	 * yields an empty column instead of null.
	 */
	public OrderColumn load() {
		store.load(filePath());
		OrderColumn col = store.getCache();
		
		if (col != null) return col;
		else {
			col = store.getCache();
			if (col == null) return null;
			else return col;
		}
	}
	
	public void clear() {
		FileStore fStore = new FileStore(context.getUserSettingDir());
		fStore.deleteFile("SingleFieldOrder.data");
	}
	
	/**
	 * Reloads the file first, so the stored column type is kept and only the items are replaced
	 * before writing.
	 */
	public boolean save(ArrayList<SingleFieldItem> items) {
		OrderColumn col = load();
		if (col == null) return false;
		if (items == null) return false;
		
		col.replaceItems(items);
		store.save(filePath());
		return true;
	}
}
