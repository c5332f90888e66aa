/*
 * Decides whether an order screen may be opened for a service id and symbol, and if so launches
 * the matching order activity with a Bundle of presets. The public entry points build a Bundle
 * (side, price column, price text, trade type, market, share count) and pass it to one of three
 * launch helpers. Each helper first runs validateOrder, which calls checkOrderAvailability and
 * shows a toast with errorMessage when the result is Unavailable. checkOrderAvailability writes
 * errorMessage and getCheckMessage reads it, so the two must run in that order on the same
 * instance. Service ids fall into three families (16/122/17, 1/6/109, 21/15/22/31), and the launch
 * helpers pick FuturesOrderActivity, SBOrderActivity or StockOrderActivity by family, with any
 * other id going to StockOrderActivity.
 */
package app.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import garvario.activity.OrderOperate.FuturesOrderActivity;
import garvario.activity.OrderOperate.SBOrderActivity;
import garvario.activity.OrderOperate.StockOrderActivity;
import garvario.ui.dialog.WarnDialog;

import com.midero.aBkManager.symbol.SymbolQuote;

import jaltaNo.OrderApi;
import torbeVex.object.BaseOrderChecker;

import melreRen.base.QuoteService;
import melreRen.fragment.quote.T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType;
import melreRen.tools.ToastHelper;

import telbeVik.kernel.Garvario.define.TradeTypeHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

import util.log.Logger;

/**
 * Keeps no fields of its own; context, quoteManager, orderService and errorMessage are inherited
 * from BaseOrderChecker.
 */
public class OrderChecker extends BaseOrderChecker {
	/**
	 * Every later check returns Unavailable or false when quoteManager or orderService is null, so
	 * null collaborators are accepted here but block every order.
	 */
	public OrderChecker(Context context, QuoteService quoteManager, OrderApi orderService) {
        super(context, quoteManager, orderService);
	}

    /**
     * Passes a null price, so the order screen gets only the qryClicked column; validation and the
     * permission dialog both happen inside openOrderActivity.
     */
    @Override
    public E_OrderCheckStatus checkOrder(byte serviceID, String symbol, String symbolName, int qryClicked
            , E_StockGridQuoteColumnBSType checkType) {

        return placeOrderByQuote(serviceID, symbol, symbolName, qryClicked, null, checkType);
    }


    @Override
    public E_OrderCheckStatus checkOrderWithFlag(byte serviceID, String symbol, String symbolName, int qryClicked
            ,E_StockGridQuoteColumnBSType checkType, boolean isCheckPermission) {
        // A failed permission check stops here as Unavailable, before any validation toast; on
        // success openOrderActivity calls showPermissionDialog a second time.
        if (isCheckPermission == true) {
            if (E_OrderCheckStatus.OK != showPermissionDialog(serviceID))
                return E_OrderCheckStatus.Unavailable;
        }

        return placeOrderByQuote(serviceID, symbol, symbolName, qryClicked, null, checkType);
    }

    /**
     * The checks do not stop at the first problem: each one overwrites errorMessage, so the last
     * matching message wins, and the result is OK only if the message is still empty at the end.
     * The early returns leave errorMessage empty.
     */
    protected E_OrderCheckStatus checkOrderAvailability(byte serviceID, String symbol, String symbolName) {
        // Cleared first so a message from an earlier call cannot block this one.
        errorMessage = "";

        if ((quoteManager == null) || (orderService== null))
            return E_OrderCheckStatus.Unavailable;

        // ServiceError rather than Unavailable, so validateOrder shows no toast for a missing
        // permission.
        if (false == hasOrderPermission(serviceID))
            return E_OrderCheckStatus.ServiceError;

        if ((symbol == null) ||
                (symbolName == null)){
            return E_OrderCheckStatus.Unavailable;
        }else{
            // 證券下單檢查
            if ((16 == serviceID) ||
                    (122 == serviceID) ||
                    (17 == serviceID)){
                // A "#" prefix marks the symbol as unsupported, but checking continues and later
                // messages may replace this one.
                if (symbol.startsWith("#"))
                    errorMessage = "此證券商品[" + symbol + ","+ symbolName + "]不支援下單！";

                // The quote flags the symbol only when field 50 both exists and equals 0; a quote
                // without that field, or no quote at all, leaves errorMessage untouched.
                SymbolQuote quote = quoteManager.getSymbolQuote(serviceID, symbol);
                // 行情欄位 50 有值且為 0 時不支援下單
                if ((quote != null) && (0 == quote.getValue((byte) 50)) &&
                        (true == quote.hasValue((int) 50))) {
                    errorMessage = "此證券商品[" + symbol + ","+ symbolName + "]不支援下單！";
                }

                // 無證券下單權限
                if (AppSettings.getInstance2(context).isAutoLogin(context))
                    errorMessage = "您目前無證券下單權限！";

            }else if ((1 == serviceID) ||
                      (6 == serviceID) ||
                      (109 == serviceID)) {

                // 無期權下單權限
                if (AppSettings.getInstance2(context).isQuoteEnabled(context))
                    errorMessage = "您目前無期權下單權限！";

                // Only services 1 and 6, not 109, reduce the symbol to its root and compare it
                // with the blocked list below; the local symbol is changed but the messages use
                // symbolName.
                if ((1 == serviceID) || (6 == serviceID)) {
                    // 去除代碼前綴或尾碼後，檢查不支援下單的商品
                    if (symbol.contains("_")) {
                        try {
                            // Keeps the text after the last underscore, e.g. "X_WTXM" becomes
                            // "WTXM"; no further trimming is done on this branch.
                            symbol = symbol.substring(symbol.lastIndexOf("_") + 1);
                        } catch (Exception e) {
                            Logger.d("RDLog", e);
                        }
                    } else {
                        if ((6 == serviceID) && symbol.contains("/")) {
                            try {
                                // For service 6 a "/" suffix is dropped first, e.g. "AB/C" becomes
                                // "AB", before the suffix trim below.
                                symbol = symbol.substring(0, symbol.lastIndexOf("/"));
                            } catch (Exception e) {
                                Logger.d("RDLog", e);
                            }
                        }

                        // A root ending in "00" is rejected directly and is not trimmed.
                        if (symbol.endsWith("00")) {
                            errorMessage = "此期貨商品[" + symbolName + "]不支援下單！";
                        } else {
                            // 尾碼為數字時去除兩碼，否則去除一碼
                            int trimLength = Character.isDigit(symbol.charAt(symbol.length() - 1)) ? 2 : 1;
                            try {
                                // When the symbol is shorter than trimLength (e.g. "5" with a trim
                                // of 2), substring throws; the exception is logged and symbol
                                // stays unchanged.
                                symbol = symbol.substring(0, symbol.length() - trimLength);
                            } catch (StringIndexOutOfBoundsException e) {
                                Logger.d("RDLog", e);
                            }
                        }
                    }

                    // Exact, case-sensitive comparison against the four roots after the
                    // normalisation above.
                    if ((true == symbol.equals("WTXM")) ||
                            (true == symbol.equals("WMTM")) ||
                            (true == symbol.equals("WTEM")) ||
                            (true == symbol.equals("WZEM"))) {
                        errorMessage = "此期貨商品[" + symbolName + "]不支援下單！";
                    }
                }

            }else if ((21 == serviceID) ||
                      (15 == serviceID) ||
                      (22 == serviceID) ||
                      (31 == serviceID)) {

                if (symbol.startsWith("#"))
                    errorMessage = "此商品[" + symbol + ","+ symbolName + "]不支援下單！";

                SymbolQuote quote = quoteManager.getSymbolQuote(serviceID, symbol);
                // The field 50 rule is skipped for 21 and 31, so only 15 and 22 can be rejected by
                // it.
                if (quote != null) {

                    // 行情欄位 50 有值且為 0 時不支援下單
                    if (((21 != serviceID) &&
                            (31 != serviceID)) &&
                            (0.0 == quote.getValue((byte) 50)) &&
                        (true == quote.hasValue((int) 50)))
                        errorMessage = "此商品[" + symbol + ","+ symbolName + "]不支援下單！";
                }

                // When isTradeEnabled is true this message replaces any symbol message set above.
                if (AppSettings.getInstance2(context).isTradeEnabled(context))
                    errorMessage = "您目前無複委託下單權限！";

            }else {
                // Any service id outside the three families is always reported as unsupported.
                errorMessage = "此商品[" + symbol + ","+ symbolName + "]不支援下單！";
            }

            // 尚未登入
            if(false == orderService.isConnected()){
                errorMessage = "您尚未登入，請先登入後再進行下單！";
            }
        }

        // OK exactly when no check set a message; a non-empty message always maps to Unavailable,
        // never to ServiceError.
        if (errorMessage.isEmpty())
            return E_OrderCheckStatus.OK;

        return E_OrderCheckStatus.Unavailable;
    }

    /**
     * Order of steps: validation (with toast), then the permission dialog, then the null-settings
     * check. A null Bundle can therefore still show a toast or dialog before returning
     * Unavailable.
     */
    protected E_OrderCheckStatus openOrderActivity(byte serviceID, String symbol,
                                                   String symbolName, Bundle settings) {
        E_OrderCheckStatus status= validateOrder(serviceID, symbol, symbolName);
        if (status != E_OrderCheckStatus.OK)
            return status;

        if (showPermissionDialog(serviceID) != E_OrderCheckStatus.OK)
            return E_OrderCheckStatus.Unavailable;

        if (settings == null)
            return E_OrderCheckStatus.Unavailable;

        Intent intent;
        // Routes by family: 1/109/6 to futures, 21/15/22/31 to SBOrderActivity, everything else,
        // including 16/122/17, to StockOrderActivity.
        if ((1 == serviceID) ||
                (109 == serviceID) ||
                (6 == serviceID)) {
            intent = new Intent(context, FuturesOrderActivity.class);
        }else if ((21 == serviceID) ||
                (15 == serviceID) ||
                (22 == serviceID) ||
                (31 == serviceID)) {
            intent = new Intent(context, SBOrderActivity.class);
        }else
            intent = new Intent(context, StockOrderActivity.class);

        // Written after the caller's presets, so these three keys override any same keys already
        // in settings.
        settings.putString("商品SymbolID", symbol);
        settings.putString("商品SymbolName", symbolName);
        settings.putByte("商品ServiceID", serviceID);

        intent.putExtras(settings);
        context.startActivity(intent);
        // status is OK at this point, since every other value returned earlier.
        return status;
    }

    /**
     * Unlike openOrderActivity it shows no permission dialog, sends 21/15/22/31 to
     * StockOrderActivity rather than SBOrderActivity, and marks the order as reversed.
     */
    protected E_OrderCheckStatus openReverseOrderActivity(byte serviceID, String symbol,
            String symbolName, Bundle settings){
        E_OrderCheckStatus status = validateOrder(serviceID, symbol, symbolName);
        if (E_OrderCheckStatus.OK != status)
            return status;

        if(null == settings)
            return E_OrderCheckStatus.Unavailable;

        Intent intent;
        if ((1 == serviceID)||
                (109 == serviceID) ||
                (6 == serviceID)) {
            intent = new Intent(context, FuturesOrderActivity.class);
        }else
            intent = new Intent(context, StockOrderActivity.class);

        settings.putString("商品SymbolID", symbol);
        settings.putString("商品SymbolName", symbolName);
        settings.putByte("商品ServiceID", serviceID);
        settings.putBoolean("是否為反向下單", true);

        intent.putExtras(settings);
        context.startActivity(intent);
        return status;
    }

    /**
     * Same validation and routing as openOrderActivity but without the permission dialog; market
     * is stored under the market key and may be null.
     */
    protected E_OrderCheckStatus openOrderActivityWithMarket(byte serviceID, String symbol,
            String symbolName, Bundle settings, String market){
        E_OrderCheckStatus status = validateOrder(serviceID, symbol, symbolName);
        if (E_OrderCheckStatus.OK != status)
            return status;

        if(null == settings)
            return E_OrderCheckStatus.Unavailable;

        Intent intent;
        if ((1 == serviceID) ||
                (109 == serviceID) ||
                (6 == serviceID)) {
            intent = new Intent(context, FuturesOrderActivity.class);
        }else if ((21 == serviceID)||
                (31 == serviceID) ||
                (15 == serviceID) ||
                (22 == serviceID)) {
            intent = new Intent(context, SBOrderActivity.class);
        }else
            intent = new Intent(context, StockOrderActivity.class);

        settings.putString("商品SymbolID", symbol);
        settings.putString("商品SymbolName", symbolName);
        settings.putByte("商品ServiceID", serviceID);
        settings.putByte("商品ServiceID", serviceID);
        settings.putString("商品盤別", market);

        intent.putExtras(settings);
        context.startActivity(intent);
        return status;
    }

	/**
	 * Returns false only when, for the service's family, both the app setting and the orderService
	 * state are false. Service 21 and ids outside the families return true whenever orderService
	 * is present.
	 */
	public boolean hasOrderPermission(byte serviceID){
        if (orderService == null)
            return false;

        if ((16 == serviceID) ||
                (122 == serviceID) ||
                (17 == serviceID)){
            if((!AppSettings.getInstance2(context).isAutoLogin(context)) &&
                    (false == orderService.isLoggedIn()))
                return false;
        }else if((1 == serviceID) ||
                (6 == serviceID) ||
                (109 == serviceID)) {
            if((!AppSettings.getInstance2(context).isQuoteEnabled(context)) &&
                    (false == orderService.isLocked()))
                return false;
        }else if ((31 == serviceID) ||
                (15 == serviceID) ||
                (22 == serviceID)) {
            if ((!AppSettings.getInstance2(context).isTradeEnabled(context)) &&
                    (false == orderService.isReady()))
                return false;
        }
        return true;
    }

    /**
     * Reflects only the most recent checkOrderAvailability call; it is empty if that call returned
     * early.
     */
    protected String getCheckMessage() {
        return errorMessage;
    }

	/**
	 * An empty Bundle gives the order screen no side, price or share presets.
	 */
	public E_OrderCheckStatus placeOrder(byte serviceID, String symbol,
			String symbolName) {
        return openOrderActivity(serviceID, symbol, symbolName, new Bundle());
	}
	
    /**
     * Adds the order-side symbol id as a preset; symbol is still the one validated and sent as the
     * symbol id.
     */
    public E_OrderCheckStatus placeOrderWithSymbolId(byte serviceID , String symbol ,
			String symbolOrderId , String symbolName ) {
		Bundle settings = new Bundle();
		settings.putString("商品OrderSymbolID", symbolOrderId);
        return openOrderActivity(serviceID, symbol, symbolName, settings);
	}

    /**
     * Goes through the reverse path, so no permission dialog is shown and the share count is
     * passed through as given.
     */
    public E_OrderCheckStatus placeOrderByBsType(byte serviceID, String symbol, String symbolName,
												 UserDefine_Garvario.BSTypes type,
                                                 int shares) {
        Bundle settings = new Bundle();
        settings.putString("商品買賣別", type.toString());
        settings.putInt("庫存損益今日股數", shares);
        return openReverseOrderActivity(serviceID, symbol, symbolName, settings);
    }

    public E_OrderCheckStatus placeOrderByQuote(byte serviceID, String symbol, String symbolName,
                                                int qryClicked, String price,
                                                E_StockGridQuoteColumnBSType checkType) {
        // Stays null for any checkType other than buy or sell, and that null is stored under the
        // side key.
        String bsstyle = null;
        if (checkType == E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY)
            bsstyle = UserDefine_Garvario.BSTypes.Buy.toString();
        else if (checkType == E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL ) {
            bsstyle = UserDefine_Garvario.BSTypes.Sell.toString();
        }


        Bundle settings = new Bundle();
        settings.putString("商品買賣別", bsstyle);
        // qryClicked selects the quote column the price is taken from; price may be null, as from
        // checkOrder.
        settings.putInt("取價欄位", qryClicked);
        settings.putString("直接取價文字", price);

        return openOrderActivity(serviceID, symbol, symbolName, settings);
    }

    /**
     * Buy only when isBuyType holds; unlike placeOrderByTypeAndSide it ignores isBuySideType and
     * also passes symbolId.
     */
    public E_OrderCheckStatus placeOrderByTypes(byte serviceID, String symbol, String symbolId,
            String symbolName,
            UserDefine_Garvario.TTypes tType,
            UserDefine_Garvario.ETypes eType) {
        Bundle settings = new Bundle();
        UserDefine_Garvario.BSTypes bsType;
        if (TradeTypeHelper.isBuyType(tType)) {
            bsType = UserDefine_Garvario.BSTypes.Buy;
        }else {
            bsType = UserDefine_Garvario.BSTypes.Sell;
        }
        settings.putString("商品買賣別", bsType.toString());
        settings.putString("商品OrderSymbolID", symbolId);
        settings.putString("商品交易別", tType.toString());
        settings.putString("商品盤別", eType.toString());

        return openOrderActivity(serviceID, symbol, symbolName, settings);
    }

    public E_OrderCheckStatus placeOrderByTypeAndSide(byte serviceID,
							  String symbol,
							  String symbolName,
							  UserDefine_Garvario.TTypes tType,
							  UserDefine_Garvario.ETypes eType) {
        Bundle settings = new Bundle();
        UserDefine_Garvario.BSTypes bsType;
		// Either helper check makes the side Buy; everything else becomes Sell.
		if (TradeTypeHelper.isBuyType(tType) ||
				TradeTypeHelper.isBuySideType(tType)) {
			bsType = UserDefine_Garvario.BSTypes.Buy;
		}else {
			bsType = UserDefine_Garvario.BSTypes.Sell;
		}
		settings.putString("商品買賣別", bsType.toString());
        settings.putString("商品交易別", tType.toString());
        settings.putString("商品盤別", eType.toString());

        return openOrderActivity(serviceID, symbol, symbolName, settings);
    }

    public E_OrderCheckStatus placeOrderWithShares(byte serviceID, String symbol, String symbolId,
            String symbolName,
            UserDefine_Garvario.TTypes tType,
            UserDefine_Garvario.ETypes eType, String shares) {
        Bundle settings = new Bundle();
        UserDefine_Garvario.BSTypes bsType;
        if (TradeTypeHelper.isBuyType(tType)) {
            bsType = UserDefine_Garvario.BSTypes.Buy;
        }else {
            bsType = UserDefine_Garvario.BSTypes.Sell;
        }
        settings.putString("商品買賣別", bsType.toString());
        settings.putString("商品OrderSymbolID", symbolId);
        settings.putString("商品交易別", tType.toString());
        settings.putString("商品盤別", eType.toString());
        // -1 is the value sent when shares cannot be parsed.
        int orderShares = -1;
        try {
            // Thousands separators are removed first, e.g. "1,000" gives 1000, while "1.5" fails
            // to parse and leaves -1.
            orderShares = Integer.parseInt(shares.replaceAll(",",""));
        }catch(NumberFormatException e) {}
        settings.putInt("庫存損益今日股數", orderShares);

        return openOrderActivity(serviceID, symbol, symbolName, settings);
    }

    public E_OrderCheckStatus placeOrderWithSharesAndSide(byte serviceID,
												  String symbol,
												  String symbolName,
												  UserDefine_Garvario.TTypes tType,
												  UserDefine_Garvario.ETypes eType, String shares) {
        Bundle settings = new Bundle();
        UserDefine_Garvario.BSTypes bsType;
        if (TradeTypeHelper.isBuyType(tType) ||
				TradeTypeHelper.isBuySideType(tType)) {
            bsType = UserDefine_Garvario.BSTypes.Buy;
        }else {
            bsType = UserDefine_Garvario.BSTypes.Sell;
        }
        settings.putString("商品買賣別", bsType.toString());
        settings.putString("商品交易別", tType.toString());
        settings.putString("商品盤別", eType.toString());
        // Same share parsing as placeOrderWithShares: commas are stripped and unparseable text
        // leaves -1.
        int orderShares = -1;
        try {
            orderShares = Integer.parseInt(shares.replaceAll(",",""));
        }catch(NumberFormatException e) {}
        settings.putInt("庫存損益今日股數", orderShares);

        return openOrderActivity(serviceID, symbol, symbolName, settings);
    }

    /**
     * Uses openOrderActivity rather than openOrderActivityWithMarket, so it shows the permission
     * dialog and routes 21/15/22/31 to SBOrderActivity.
     */
    public E_OrderCheckStatus placeQuoteOrderWithMarket(byte serviceID, String symbol,
                                                        String symbolName, int qryClicked,
                                                        String price,
                                                        E_StockGridQuoteColumnBSType checkType,
                                                        String symbolMarket) {
		String bsstyle = null;
		if (checkType == E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY)
			bsstyle = UserDefine_Garvario.BSTypes.Buy.toString();
		else if (checkType == E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL )
			bsstyle = UserDefine_Garvario.BSTypes.Sell.toString();

		Bundle settings = new Bundle();
		settings.putString("商品盤別", symbolMarket);
		settings.putString("商品買賣別", bsstyle);
		settings.putInt("取價欄位", qryClicked);
		settings.putString("直接取價文字", price);

        return openOrderActivity(serviceID, symbol, symbolName, settings);
	}

	public E_OrderCheckStatus placeQuoteOrder(byte serviceID, String symbol, String symbolName,
                                              int qryClicked, E_StockGridQuoteColumnBSType checkType,
                                              String market) {
        // A null price means the order screen takes its price from the qryClicked column.
        return placeQuoteOrderWithMarket(serviceID, symbol, symbolName,
                qryClicked, null, checkType, market);
    }

    public E_OrderCheckStatus placeOrderWithMarket(byte serviceID, String symbol, String symbolName,
            String symbolMarket) {
        // No permission dialog on this path, because openOrderActivityWithMarket skips it.
        return openOrderActivityWithMarket(serviceID, symbol, symbolName, new Bundle(),symbolMarket);
    }

    /**
     * Returns Unavailable for 21/15/22/31 when isTradeEnabled is true, and OK otherwise. The
     * dialog does not block: the method returns before the user answers, and with a null context
     * no dialog appears but the result is the same.
     */
    public E_OrderCheckStatus showPermissionDialog(byte serviceID) {
        if ((21  == serviceID) ||
           (15  == serviceID) ||
           (22  == serviceID) ||
            (31 == serviceID) ) {
            if (AppSettings.getInstance2(context).isTradeEnabled(context))
            {
                if (context != null) {
                    WarnDialog dialog = new WarnDialog(context,
                            new WarnDialog.WarnDialogListener() {
                                @Override
                                public void onYesClicked() {
                                    // Yes opens the account page through an ACTION_VIEW intent; No
                                    // only closes the dialog.
                                    Intent browserIntent =
                                            new Intent();
                                    browserIntent.setAction(Intent.ACTION_VIEW);
                                    browserIntent.setData(Uri.parse("https://bank.example/open-account"));
                                    context.startActivity(browserIntent);
                                }

                                @Override
                                public void onNoClicked() {
                                }
                            });
                    dialog.setDialogTitle("樹精靈");
                    dialog.setYesButtonText("立即開戶");
                    dialog.setContent("您尚未開立複委託帳戶，請透過範例網路銀行App『投資』專區，線上5分鐘即可完成複委託開戶申請。\n\n" +
                            "現在申請，立即享有美股即時報價服務！\n(體驗期限至2021/12/31)");

                    dialog.setNoButtonText("取消");
                    dialog.show();
                }
                return E_OrderCheckStatus.Unavailable;
            }
        }
        return E_OrderCheckStatus.OK;
    }

    /**
     * Toasts only on Unavailable; OK and ServiceError are returned without any message to the
     * user.
     */
    public E_OrderCheckStatus validateOrder(byte serviceID, String symbol, String symbolName) {
        E_OrderCheckStatus status= checkOrderAvailability(serviceID, symbol, symbolName);
        if (E_OrderCheckStatus.Unavailable == status) {
            ToastHelper.makeText(context, getCheckMessage(), Toast.LENGTH_SHORT).show();
        }

        return status;
    }
}
