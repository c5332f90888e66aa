package garvario.activity;

import android.content.Intent;
import android.os.Message;

import garvario.activity.StockOverview.StockOverviewActivity;

/**
 * A screen of quote lists (the main screen's pages; warrants, category pages and US regions
 * opened from the side menu): it handles no messages of its own and holds no session state beyond
 * its pages. A symbol tapped on one of its lists opens the stock overview.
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
