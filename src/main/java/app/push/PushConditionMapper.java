/*
 * Converts push conditions between the app's local records (price alerts and news symbols) and the
 * server's ConditionItem lists. buildConditionSetup packs stored alerts, news symbols and their
 * last-update times into a setup request. handleSetupResponse and the two update methods go the
 * other way: they replace the local alerts or news symbols and then save the server's time. Market
 * types pass through toMType and toMarketCode, where codes 16 and 122 are the only ones
 * recognised. Items that come back with code -1 are dropped on the way in.
 */
package app.push;

import android.content.Context;
import android.text.TextUtils;

import com.midero.aBkManager.dataobj.SymbolObj;

import app.account.AppSettings;
import app.account.PortfolioGroupProvider;

import util.log.Logger;

import java.util.ArrayList;

import app.info.FileStore;
import app.info.alert.AlertHelper;
import app.info.alert.PriceAlert;
import app.info.alert.AlertStore;
import app.common.model.AbstractRecordManager;

import telbeVik.format.UserPushService.ConditionItem;
import telbeVik.format.UserPushService.ConditionPushRequest;
import telbeVik.format.UserPushService.ConditionPushResponse;
import telbeVik.format.UserPushService.UserPushConditionSettingResEnumType_Garvario;
import telbeVik.format.UserPushService.UserPushServiceReqEnumType_Garvario;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class PushConditionMapper
{
    /**
     * The file times are in colon form and go out in compact form. alertItems is null when there
     * is no alert list, while newsItems requires a non-null symbol list.
     */
    public static ConditionPushRequest buildConditionSetup(Context context) {
        ConditionPushRequest request = new ConditionPushRequest();
        request.fcodeType = UserPushServiceReqEnumType_Garvario.ConditionSetup;
        AppSettings settings = AppSettings.getInstance2(context);
        FileStore store = new FileStore(settings.getUserSettingDir());
        request.alertTime = DateConverter.toDisplayTime(store.readText("alert.data"));
        request.newsTime = DateConverter.toDisplayTime(store.readText("news.data"));
        request.alertItems = PushConditionMapper.toPushItems(settings.getSettings().getAlertList());
        request.newsItems = PushConditionMapper.toPushSymbolItems(AppSettings.getInstance2(context).getMainConfig().getNewsSymbols());
        return request;
    }
    public static void handleSetupResponse(Context context, ConditionPushResponse response) {
        // Local data is updated only when the response reports isReady() as false.
        if (!response.isReady()) {
            updateAlertConditions(context, response.alertItems, response.alertTime);
            updateNewsConditions(context, response.newsItems, response.newsTime);
        }
    }
    public static void updateAlertConditions(Context context, ArrayList<ConditionItem> items, String alertTime) {
        AlertHelper settings = AppSettings.getInstance2(context).getSettings();
        // The server time is converted to colon form and saved only when replaceAlerts reports
        // true, so a failed replace leaves the old time in place.
        if (true == settings.replaceAlerts(PushConditionMapper.toAlertConditions(items))) {
            settings.setLastUpdate(DateConverter.toRawTime(alertTime));
        }
    }
    public static void updateNewsConditions(Context context, ArrayList<ConditionItem> items, String newsTime) {
        // The main config is cast to PortfolioGroupProvider to reach the save methods. The news
        // time is saved only when the symbols are saved.
        AbstractRecordManager groups = (PortfolioGroupProvider)AppSettings.getInstance2(context).getMainConfig();
        if (true == groups.saveNewsSymbols(PushConditionMapper.toNewsSymbols(items))) {
            groups.saveNews(DateConverter.toRawTime(newsTime));
        }
    }
    /**
     * Null items, items without a stock, items whose op or value does not parse, and items whose
     * market code is -1 are all skipped, so the result can be shorter than the input but is never
     * null.
     */
    private static ArrayList<PriceAlert> toAlertConditions(ArrayList<ConditionItem> items) {
        ArrayList<PriceAlert> alerts = new ArrayList<PriceAlert>();
        if (items != null) {
            for (ConditionItem item : items) {
                PriceAlert condition = fromPushItem(item);
                if (condition == null) {
                    continue;
                }
                if (condition.getMType() == -1) {
                    continue;
                }
                alerts.add(condition);
            }
        }
        return alerts;
    }
    private static ArrayList<SymbolObj> toNewsSymbols(ArrayList<ConditionItem> items) {
        ArrayList<SymbolObj> symbols = new ArrayList<SymbolObj>();
        if (items != null) {
            for (ConditionItem item : items) {
                SymbolObj symbol = toSymbolObj(item);
                if (symbol == null) {
                    continue;
                }
                // -1 is the code toMarketCode gives for an empty or unknown market type.
                if (symbol.getServiceId() == -1) {
                    continue;
                }
                symbols.add(symbol);
            }
        }
        return symbols;
    }
    /**
     * The stock code fills both Stock and StockNM. For example, an alert on TVOL sends its value
     * with 0 decimals, while a price item sends 2.
     */
    private static ConditionItem toPushItem(PriceAlert item) {
        if (item == null) {
            return null;
        }
        ConditionItem conditionItem = new ConditionItem();
        conditionItem.setField(UserPushConditionSettingResEnumType_Garvario.Stock, item.getStock());
        conditionItem.setField(UserPushConditionSettingResEnumType_Garvario.StockNM, item.getStock());
        conditionItem.setField(UserPushConditionSettingResEnumType_Garvario.Op, String.valueOf(item.getOp()));
        conditionItem.setField(UserPushConditionSettingResEnumType_Garvario.Item, item.getItem());
        // volume items are sent without decimals
        int decimalPlace = 2;
        if (item.getItem().equals("BIDVOL") || item.getItem().equals("ASKVOL") || item.getItem().equals("SVOL") || item.getItem().equals("TVOL")) {
            decimalPlace = 0;
        }
        conditionItem.setField(UserPushConditionSettingResEnumType_Garvario.Value, item.getValue(decimalPlace));
        UserDefine_Garvario.MTypes mType = toMType(item.getMType());
        conditionItem.setField(UserPushConditionSettingResEnumType_Garvario.MType, mType.toString());
        return conditionItem;
    }
    /**
     * Sends the symbol id as both Stock and StockNM, along with its market type; an unknown
     * service id is sent as TWSE.
     */
    private static ConditionItem toPushSymbol(SymbolObj item) {
        if (item == null) {
            return null;
        }
        ConditionItem conditionItem = new ConditionItem();
        conditionItem.setField(UserPushConditionSettingResEnumType_Garvario.Stock, item.getSymbolId());
        conditionItem.setField(UserPushConditionSettingResEnumType_Garvario.StockNM, item.getSymbolId());
        UserDefine_Garvario.MTypes mType = toMType(item.getServiceId());
        conditionItem.setField(UserPushConditionSettingResEnumType_Garvario.MType, mType.toString());
        return conditionItem;
    }
    /**
     * Returns null rather than an empty list when there is no alert list; null alerts inside it
     * are skipped.
     */
    private static ArrayList<ConditionItem> toPushItems(AlertStore alertList) {
        ArrayList<ConditionItem> result = null;
        if (alertList != null) {
            result = new ArrayList<ConditionItem>();
            for (PriceAlert item : alertList.getItems()) {
                ConditionItem conditionItem = toPushItem(item);
                if (conditionItem == null) {
                    continue;
                }
                result.add(conditionItem);
            }
        }
        return result;
    }
    private static ArrayList<ConditionItem> toPushSymbolItems(ArrayList<SymbolObj> symbols) {
        ArrayList<ConditionItem> result = new ArrayList<ConditionItem>();
        for (SymbolObj item : symbols) {
            ConditionItem conditionItem = toPushSymbol(item);
            if (conditionItem == null) {
                continue;
            }
            result.add(conditionItem);
        }
        return result;
    }
    /**
     * Needs a stock. The op must parse as an int and the value as a double, so for example an op
     * of "1.5" throws, gets logged and yields null.
     */
    private static PriceAlert fromPushItem(ConditionItem item) {
        if (item == null) {
            return null;
        }
        if (item.hasStock() == false) {
            return null;
        }
        int op = 0;
        double value = 0.0;
        String rawValue = item.getValue();
        try {
            op = Integer.parseInt(item.getOp());
            value = Double.parseDouble(rawValue);
        }
        catch (NumberFormatException e) {
            Logger.error("RDLog", e);
            return null;
        }
        return new PriceAlert(PushConditionMapper.toMarketCode(item.getMType()), item.getStock(), item.getStockName(), item.getItem(), op, value);
    }
    private static SymbolObj toSymbolObj(ConditionItem item) {
        if (item == null) {
            return null;
        }
        if (item.hasStock() == false) {
            return null;
        }
        // The market code is narrowed to a byte. 16 and 122 both fit, and -1 stays -1, which
        // toNewsSymbols then filters out.
        return new SymbolObj(item.getStock(), item.getStockName(), (byte)PushConditionMapper.toMarketCode(item.getMType()));
    }
    /**
     * 16 maps to TWSE and 122 to EMBR. Any other code is logged with its value and falls back to
     * TWSE.
     */
    public static UserDefine_Garvario.MTypes toMType(int aBkMType) {
        if (16 == aBkMType) {
            return UserDefine_Garvario.MTypes.TWSE;
        }
        if (122 == aBkMType) {
            return UserDefine_Garvario.MTypes.EMBR;
        }
        Logger.warn("RDLog", "\u7121\u6cd5\u8b58\u5225 \uff1a" + aBkMType);
        return UserDefine_Garvario.MTypes.TWSE;
    }
    /**
     * TWSE and OTC both give 16, so an OTC item read in here goes back out as TWSE through
     * toMType. Empty or unknown types give -1.
     */
    public static int toMarketCode(String mType) {
        if (true == TextUtils.isEmpty(mType)) {
            return -1;
        }
        if (UserDefine_Garvario.MTypes.TWSE.toString().equals(mType) || UserDefine_Garvario.MTypes.OTC.toString().equals(mType)) {
            return 16;
        }
        if (UserDefine_Garvario.MTypes.EMBR.toString().equals(mType)) {
            return 122;
        }
        return -1;
    }
}
