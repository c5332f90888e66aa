/*
 * Turns account query results into named symbol lists and manages the five watch-list groups that
 * are kept in a file-backed RecordCache. Open positions, securities inventory and unrealized gains
 * are each mapped to SymbolInfo entries with a market-type number and stored through saveRecord
 * under a fixed slot and name. Watch-list access always goes through getSymbolGroup: it reloads
 * portfolioStore from the portfolio file, creates a missing group, and renames an existing group
 * from its index. Callers then change the group and save the whole store back to the file.
 * fillCloudPortfolio copies groups 0–4 into a cloud update payload, and loadPortfolioFromCloud
 * overwrites the same groups from a cloud query response.
 */
package app.account;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;

import util.log.Logger;
import torbeVex.object.inventory.InventoryChecker;
import telbeVik.status.ColorTheme;
import telbeVik.status.DefaultColorTheme;
import telbeVik.order.variantK.ErrorHandlerK;
import telbeVik.format.FOpenPosition.FOpenPositionResDataEnumType_Garvario;
import telbeVik.format.FOpenPosition.OpenPositionErrorBase;
import telbeVik.format.FOpenPosition.OpenPositionResData;
import telbeVik.format.FOpenPosition.OpenPositionResult;
import telbeVik.format.SBUnrealized.SBUnSolmeFenResDetailDataEnumType_GarvarioG;
import telbeVik.format.SBUnrealized.SBUnrealizedGainsDetail;
import telbeVik.format.SBUnrealized.SBUnrealizedGainsResult;
import telbeVik.format.SInventory.BaseInventoryResult;
import telbeVik.format.SInventory.InventoryDetailData;
import telbeVik.format.SInventory.InventoryResult;
import telbeVik.format.SInventory.SInventoryResDetailDataEnumType_Garvario;
import telbeVik.format.UserCloudPortfolio.PortfolioGroup;
import telbeVik.format.UserCloudPortfolio.PortfolioGroupData;
import telbeVik.format.UserCloudPortfolio.PortfolioSymbol;
import telbeVik.format.UserCloudPortfolio.PortfolioSymbolData;
import telbeVik.format.UserCloudPortfolio.QueryResponse;
import telbeVik.format.UserCloudPortfolio.UpdateRequestPayload;
import telbeVik.format.UserCloudPortfolio.UserCloudPortfolioResEnumTypeGroup_Garvario;
import telbeVik.format.UserCloudPortfolio.UserCloudPortfolioResEnumTypeSymbol_Garvario;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import app.common.model.RecordCache;
import app.common.model.RecordGroup;
import app.common.model.SymbolInfo;

public class PortfolioGroupProvider extends InventoryChecker {

    public PortfolioGroupProvider(AppSettings appInfo) {
        super(appInfo);
        // appInfo is inherited. The methods below cast it to AppSettings for the portfolio page
        // and the platform code.
        this.appInfo = appInfo;

        // portfolioStore backs every watch-list method in this class.
        portfolioStore = new RecordCache(5, 60);
        categoryStore = new RecordCache(10, -2);
        searchStore = new RecordCache(2, 10);
        historyStore = new RecordCache(1, 30);
    }

    @Override
    public boolean loadOpenPosition(OpenPositionErrorBase base) {
        if (base == null) {
            return false;
        }
        // The cast requires base to be an OpenPositionResult. Any other subclass throws
        // ClassCastException.
        ArrayList<OpenPositionResData> positions = ((OpenPositionResult) base).getPositions();
        ColorTheme theme;
        int MType;
        ArrayList<SymbolInfo> items = new ArrayList<>();
        for (OpenPositionResData data : positions) {
            theme = data.getColumnItem(FOpenPositionResDataEnumType_Garvario.callput);
            
            // A row whose callput cell has a null or empty name gets type 1. A row with any
            // non-empty name there gets 109.
            if (theme.getName() == null || theme.getName().equals("")) {
                MType = 1;
            } else {
                MType = 109;
            }
            items.add(new SymbolInfo(MType, data.getColumnItem(FOpenPositionResDataEnumType_Garvario.comno).getName(), data.getColumnItem(FOpenPositionResDataEnumType_Garvario.comname).getName()));
        }
        // Saved as slot 2 under a fixed name. With no positions, an empty list is still saved.
        return saveRecord(2, "期權庫存", items);
    }


    @Override
    public boolean loadInventory(BaseInventoryResult baseInventoryResult) {
        if (baseInventoryResult == null) {
            return false;
        }
        ArrayList<InventoryDetailData> details = ((InventoryResult) baseInventoryResult).getDetails();
        ArrayList<SymbolInfo> items = new ArrayList<>();
        for (InventoryDetailData data : details) {
            int MType;
            // Rows whose mtype text equals the EMBR constant's string get 122. All other rows get
            // 16.
            if (data.getColumnItem(SInventoryResDetailDataEnumType_Garvario.mtype).getName().equals(UserDefine_Garvario.MTypes.EMBR.toString()))
                MType = 122;
            else
                MType = 16;
            
            // Rows with zero, negative or unreadable share counts are left out of the saved list.
            if (hasQuantity(data)) {
                items.add(new SymbolInfo(MType, data.getColumnItem(SInventoryResDetailDataEnumType_Garvario.Stock).getName(), data.getColumnItem(SInventoryResDetailDataEnumType_Garvario.Stocknm).getName()));
            }
        }
        return saveRecord(1, "證券庫存", items);
    }

    // A row has quantity when its share count (commas allowed) is above zero.
    private static boolean hasQuantity(InventoryDetailData data) {
        // Commas are stripped before parsing. For example, "1,200" becomes 1200 and the row is
        // kept, while "0" or "abc" return false. A count too large for an int also throws
        // NumberFormatException and reads as false.
        String share = data.getColumnItem(SInventoryResDetailDataEnumType_Garvario.Share).getName().replace(",", "");
        try {
            return Integer.parseInt(share) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }


    @Override
    public String getGroupName(int index) {
        // The displayed number is one more than the index, so index 0 gets the suffix 1 and index
        // 4 gets the suffix 5.
        return "自選" + (index + 1);
    }


    @Override
    public boolean saveBrowseRecord(RecordGroup group) {
        return super.saveBrowseRecord(group);
    }

    public boolean setOverviewList(String name, ArrayList<SymbolInfo> items) {
        // Stores the given list as slot 9 under the caller's name.
        return saveRecord(9, name, items);
    }


    @Override
    public boolean saveGroupRecord(int index, RecordGroup group) {
        // Lookup may first create the group with default symbols. Its items are then replaced, and
        // the whole store is written back to the file.
        RecordGroup entry = getSymbolGroup(index, false);
        if (entry == null) return false;
        entry.setName(group.getName());
        entry.setItems(group.getItems());
        portfolioStore.saveToFile(getPortfolioPath());
        return true;
    }

    /**
     * ignoreOldCloud true creates a missing group empty, without the default symbols. Returns null
     * only when the cache cannot supply the entry.
     */
    public RecordGroup getSymbolGroup(int index, boolean ignoreOldCloud) {
        // The store is reloaded from the portfolio file before every lookup.
        portfolioStore.loadFromFile(getPortfolioPath());

        String groupName = this.getGroupName(index);
        RecordGroup group = portfolioStore.getEntry(index);
        if (group == null) {
            group = portfolioStore.getOrAdd(index, groupName);
            if (group == null) return null;

            // a newly created group starts with a default set of symbols
            if (!ignoreOldCloud && 0 <= index && 4 >= index) {
                group.addItem(new SymbolInfo(16, "#001", "加權指數"));
                group.addItem(new SymbolInfo(1, "WTX&", "台指期近一"));
                group.addItem(new SymbolInfo(16, "2882", "範例控股"));
                group.addItem(new SymbolInfo(16, "6214", "範例科技"));
                group.addItem(new SymbolInfo(16, "00657", "範例基金一"));
                group.addItem(new SymbolInfo(16, "00636", "範例基金二"));
                portfolioStore.saveToFile(getPortfolioPath());
            }
        } else {
            // An existing group is renamed from its index on every lookup. A name stored by
            // saveGroupRecord or from the cloud therefore lasts in memory only until the next
            // lookup.
            group.setName(groupName);
        }
        return group;
    }


    /**
     * The group the watch list shows, as kept in AppSettings' portfolio page.
     */
    public RecordGroup getDefaultGroup() {
        // The group index is the portfolio page stored in AppSettings.
        return getSymbolGroup(((AppSettings) appInfo).getPortfolioPage(), false);
    }

    @Override
    public boolean saveGroupSymbols(int index, ArrayList<SymbolObj> array) {
        RecordGroup group = getSymbolGroup(index, false);
        if (group == null)
            return false;
        // A null array clears the group's items and still reports success.
        if (array == null) {
            group.setItems(null);
            portfolioStore.saveToFile(getPortfolioPath());
            return true;
        }

        ArrayList<SymbolInfo> items = new ArrayList<>();
        for (SymbolObj item : array) {
            items.add(new SymbolInfo(item));
        }
        group.setItems(items);
        portfolioStore.saveToFile(getPortfolioPath());
        return true;
    }

    @Override
    public ArrayList<SymbolObj> getGroupSymbols(int index) {
        // An empty list is returned when the group cannot be obtained.
        ArrayList<SymbolObj> result = new ArrayList<SymbolObj>();
        RecordGroup group = getSymbolGroup(index, false);
        if (group == null)
            return result;

        for (SymbolInfo item : group.getItems()) {
            result.add(item.toSymbolObj());
        }
        return result;
    }

    /**
     * Returns 0 on success. Returns 1 when the payload is null or a group cannot be obtained;
     * groups added before that failure stay in the payload. Groups are appended to whatever the
     * payload already holds.
     */
    public int fillCloudPortfolio(UpdateRequestPayload updateRequestPayload, boolean isFirst) {
        if (updateRequestPayload == null) return 1;
        for (int i = 0; i < 5; ++i) {
            // ignoreOldCloud true, so building the upload never adds default symbols to a missing
            // group.
            RecordGroup group = getSymbolGroup(i, true);
            if (group == null) return 1;

            PortfolioGroup portfolioGroup = new PortfolioGroup();
            // Sequence numbers are 1-based. Group index 0 is sent as "1".
            portfolioGroup.groupSeq = Integer.toString(group.getIndex() + 1);
            String groupName = group.getName();

            for (SymbolInfo symbol : group.getItems()) {
                PortfolioSymbol portfolioSymbol = new PortfolioSymbol();
                byte byServiceId = symbol.toSymbolObj().getServiceId();
                String szSymbolId = symbol.toSymbolObj().getSymbolId();
                // Symbols with service id 0 or a null symbol id are skipped instead of being
                // uploaded.
                if (0 == byServiceId || null == szSymbolId) continue;
                portfolioSymbol.marketType = Byte.toString(byServiceId);
                portfolioSymbol.symbolCode = szSymbolId;
                portfolioGroup.symbols.add(portfolioSymbol);
            }
            updateRequestPayload.groups.add(portfolioGroup);
        }
        // The first-upload flag is sent as "Y" or "N".
        updateRequestPayload.firstValue = (isFirst ? "Y" : "N");
        return 0;
    }

    public int loadPortfolioFromCloud(QueryResponse queryResponse) {
        // Response groups are numbered 1 to 5 and matched to local indexes 0 to 4. Each local
        // group is overwritten and saved in turn, so the file is written up to five times. Always
        // returns 0.
        for (int i = 0; i < 5; ++i) {
            RecordGroup group = getSymbolGroup(i, true);
            if (group == null) {
                continue;
            }
            ColorTheme cloudName = (DefaultColorTheme) queryResponse.getGroupValue(UserCloudPortfolioResEnumTypeGroup_Garvario.groupname, i + 1);
            // The local name is replaced only when the response has a name for this group number.
            if (cloudName != null) group.setName(cloudName.getName());

            int symbolCount = 0;
            String groupNumber = Integer.toString(i + 1);

            PortfolioGroupData groupData = (PortfolioGroupData) queryResponse.getGroups().get(groupNumber);
            ArrayList<PortfolioSymbolData> symbols;
            // A missing group or symbol list gives zero symbols, which leaves the local group
            // empty.
            if (groupData == null || (symbols = groupData.getSymbols()) == null)
                symbolCount = 0;
            else
                symbolCount = symbols.size();

            // cap the count at the group's capacity
            if (symbolCount > group.getType()) {
                // For example, 8 cloud symbols with a group type of 6 read only the first 6.
                symbolCount = group.getType();
            }

            ArrayList<SymbolObj> items = new ArrayList<SymbolObj>();
            for (int j = 0; j < symbolCount; ++j) {
                ColorTheme response = (DefaultColorTheme) queryResponse.getSymbolValue(UserCloudPortfolioResEnumTypeSymbol_Garvario.symbol, i + 1, j); // in group number
                String mtype = ((DefaultColorTheme) queryResponse.getSymbolValue(UserCloudPortfolioResEnumTypeSymbol_Garvario.mtype, i + 1, j)).getName(); // in group number
                String symbolId = response.getName();

                // -1 marks a symbol to drop. It stays -1 when the symbol id or mtype is null or
                // empty, or when mtype is not a valid byte.
                byte serviceId = (byte) -1;
                if (mtype != null && mtype.equals("") == false && symbolId != null && symbolId.equals("") == false) {
                    try {
                        serviceId = Byte.parseByte(mtype);
                    } catch (NumberFormatException e) {
                        Logger.error("RDLOG", "[SymbolGroupInfo][uiSetPortfolioFileFromCloud]e=" + e.toString());
                        serviceId = (byte) -1;
                    }
                } else {
                    Logger.error("RDLOG", "[SymbolGroupInfo][uiSetPortfolioFileFromCloud]SymbolId=" + symbolId + "/ Mtype=" + mtype);
                }

                if ((byte) -1 != serviceId) {
                    if (21 == serviceId ||
                            31 == serviceId) {
                        // Service ids 21 and 31 are replaced by the platform code from
                        // AppSettings.
                        serviceId = ((AppSettings) appInfo).getPlatformCode();
                    }
                    // The symbol id is passed for both of the first two arguments.
                    items.add(new SymbolObj(symbolId, symbolId, serviceId));
                }
            }
            ArrayList<SymbolInfo> recordItems = new ArrayList<>();
            for (SymbolObj symbol : items) {
                recordItems.add(new SymbolInfo(symbol));
            }
            // The group's items are replaced entirely by the converted cloud list.
            group.setItems(recordItems);
            portfolioStore.saveToFile(getPortfolioPath());
        }
        return 0;
    }
    
    // maps the market type code of a detail row to a service id, -1 if unknown
    private int mapMType(SBUnrealizedGainsDetail detail) {
        String mTypeCode = ((DefaultColorTheme) detail.toCell(SBUnSolmeFenResDetailDataEnumType_GarvarioG.mType)).getName();
        switch (mTypeCode) {
        case "T":
            return 1;
        case "O":
            return 2;
        case "H":
            return 15;
        case "F":
            return 109;
        case "J":
            return 107;
        case "S":
            return 122;
        case "U":
            // The result for "U" depends on the platform code in AppSettings. Any letter outside
            // this switch returns -1.
            return ((AppSettings) appInfo).getPlatformCode();
        }
        
        return -1;
    }

    public boolean loadUnrealizedGains(ErrorHandlerK errorHandlerK) {
        if (errorHandlerK == null) {
            return false;
        }
        
        // The cast requires an SBUnrealizedGainsResult, the same as the other loaders.
        ArrayList<SBUnrealizedGainsDetail> details = ((SBUnrealizedGainsResult) errorHandlerK).getDetails();
        ArrayList<SymbolInfo> items = new ArrayList<>();
        
        for (SBUnrealizedGainsDetail detail : details) {
            int mType = mapMType(detail);
            // A row is kept only if it has open quantity and its type is in this list. mapMType
            // returns 15 for "H" and 107 for "J". 21, 22 and 31 can come only from the platform
            // code for "U". So a "T" row (1) or an "S" row (122) is always dropped.
            if ( detail.hasOpenQty() && (
                      mType == 15
                      || mType == 31
                      || mType == 107
                      || mType == 21
                      || mType == 22)) {

                items.add(new SymbolInfo(mType, ((DefaultColorTheme) detail.toCell(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Stock)).getName(), ((DefaultColorTheme) detail.toCell(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Stocknm)).getName()));
            }
        }
        
        // Saved as slot 6, replacing that slot's earlier list.
        return saveRecord(6, "複委託庫存", items);
    }

}
