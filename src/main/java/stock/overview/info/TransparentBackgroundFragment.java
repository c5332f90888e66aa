/*
 * Reuses GlobalStockOverviewFragment's view binding and scaling, then gives its buy and sell
 * buttons a transparent background.
 */
package stock.overview.info;

import android.view.View;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.quote.data.GlobalStockOverviewFragment;

public class TransparentBackgroundFragment extends GlobalStockOverviewFragment {

    @Override
    protected void bindPresenter(View view, ScreenScaler screenScaler) {
        // Super runs first so the buttons are bound and scaled before their backgrounds are
        // replaced.
        super.bindPresenter(view, screenScaler);
        buyButton.setBackground(getResources().getDrawable(R.drawable.mbkui_color_Transparent));
        sellButton.setBackground(getResources().getDrawable(R.drawable.mbkui_color_Transparent));
    }

}
