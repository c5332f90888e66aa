/*
 * Record manager whose load methods each pass saveRecord a numeric type, a title and an optional
 * symbol filter, and return its boolean result. Loading open positions and inventory is left to
 * subclasses.
 */
package torbeVex.object.inventory;

import app.common.model.AbstractRecordManager;
import app.common.model.SymbolInfo;

import torbeVex.object.BaseAppInfo;

import java.util.ArrayList;

import telbeVik.format.FOpenPosition.OpenPositionErrorBase;
import telbeVik.format.SInventory.BaseInventoryResult;

public abstract class InventoryChecker extends AbstractRecordManager {
    protected BaseAppInfo appInfo;

    public InventoryChecker(BaseAppInfo context) {
        super(context);
        // Kept as a BaseAppInfo, in addition to being passed to the superclass, so subclasses can
        // call its typed methods.
        this.appInfo = context;
    }

    /**查詢複委託庫存*/
    public boolean loadProxyInventory() {
        return this.saveRecord(6, "複委託庫存", null);
    }

    /**查詢證券庫存*/
    public boolean loadSecurityInventory() {
        return this.saveRecord(1, "證券庫存", null);

    }

    /**查詢期權庫存*/
    public boolean loadOptionInventory() {
        return this.saveRecord(2, "期權庫存", null);
    }

    /**查詢庫存*/
    public boolean loadInventoryByList(String title, ArrayList<SymbolInfo> filterList) {
        // A null filter returns false without calling saveRecord, while an empty list is still
        // passed on.
        if(null == filterList)
            return false;

        return this.saveRecord(3, title, filterList);
    }

    /**查詢未平倉*/
    public abstract boolean loadOpenPosition(OpenPositionErrorBase openPositionBase);

    public abstract boolean loadInventory(BaseInventoryResult inventoryBase);

}
