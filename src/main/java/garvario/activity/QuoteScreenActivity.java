package garvario.activity;

import android.content.Intent;
import android.os.Message;

import garvario.activity.StockOverview.StockOverviewActivity;

/**
 * A quote-list screen of its own opened from the side menu (warrants, category pages, US
 * regions): it handles no messages of its own and holds no session state or data beyond its
 * pages. A symbol tapped on one of its lists opens the stock overview.
 */
public abstract class QuoteScreenActivity extends BaseActivity {

    protected void openStockOverview(byte serviceId, String symbolId) {
        Intent intent = new Intent(this, StockOverviewActivity.class);
        intent.putExtra("啟始進入點", 9);
        intent.putExtra("當前商品ServiceID", (int) serviceId);
        intent.putExtra("當前商品SymbolID", symbolId);
        startActivity(intent);
    }

    @Override
    protected boolean handleCustomMessage(Message msg) {
        return false;
    }

    @Override
    protected void clearSessionState() {
    }

    @Override
    protected void initData() {
    }
}
