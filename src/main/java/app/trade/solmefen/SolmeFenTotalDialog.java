/*
 * Shows a modal summary of total realized profit, ratio, income and cost, taken from one
 * RealizedProfitData object. The constructor stores the data and removes the window title.
 * onCreate inflates the layout, binds the four values and scales the views. An optional title set
 * through setTitleText is applied in onStart, and only the confirm button closes the dialog.
 */
package app.trade.solmefen;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.layout.ScreenScaler;

import garvario.ui.component.TextBinder;

import telbeVik.format.SBRealized.RealizedProfitData;
import telbeVik.format.SBRealized.SBSolmeFenResProfitDataEnumType_Garvario;

public class SolmeFenTotalDialog extends Dialog implements OnClickListener {

    // 確認按鈕
    private RelativeLayout confirmButton = null;

    // 標題文字
    private TextView titleView = null;
    /**
     * Optional title text; while it stays null, the title view keeps whatever the layout defines.
     */
    private String title = null;
    /**
     * Read in onCreate, so it must be non-null by the time the dialog is first shown.
     */
    private RealizedProfitData profitData = null;

    // 獲利
    private TextView profitView;

    // 比率
    private TextView ratioView;

    // 收入
    private TextView incomeView;

    // 成本
    private TextView costView;

    private ScreenScaler layoutHelper;

    /**
     * The no-title feature is requested here because Android requires window features before
     * content is set, and setContentView runs later in onCreate.
     */
    public SolmeFenTotalDialog(Activity activity, RealizedProfitData profitData) {
        super(activity);
        layoutHelper = ScreenScaler.getInstance(activity);
        this.profitData = profitData;
        // Dialog不需要標題
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Can be called before or after the dialog is created, because onStart applies the stored
     * title each time the dialog starts.
     */
    public void setTitleText(String title) {
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered with this listener.
        if (v.getId() == R.id.relativeLayout_Confirm) {
            this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garvario_dialog_fragment_sb_solmefen_total);
        // Back presses and outside touches do not close the dialog, so the confirm button is the
        // only way out.
        setCancelable(false);

        confirmButton = (RelativeLayout) super
                .findViewById(R.id.relativeLayout_Confirm);
        confirmButton.setOnClickListener(this);

        titleView = (TextView) super.findViewById(R.id.tv_Title);
        // The title size is given in pixels, so the scaled value is used as-is with no further
        // density conversion.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutHelper.scale(14.0));

        // 獲利
        profitView = (TextView)findViewById(R.id.tv_profit_value);

        // 比率
        ratioView = (TextView)findViewById(R.id.tv_ratio_value);

        // 收入
        incomeView = (TextView)findViewById(R.id.tv_income_value);

        // 成本
        costView = (TextView)findViewById(R.id.tv_cost_value);

        // 獲利
        TextBinder.bindText(
                profitView,
                profitData.getCell(SBSolmeFenResProfitDataEnumType_Garvario.AlProfit));

        // 比率
        TextBinder.bindText(
                ratioView,
                profitData.getCell(SBSolmeFenResProfitDataEnumType_Garvario.AlRatio));

        // 收入
        TextBinder.bindText(
                incomeView,
                profitData.getCell(SBSolmeFenResProfitDataEnumType_Garvario.AlIncome));

        // 成本
        TextBinder.bindText(
                costView,
                profitData.getCell(SBSolmeFenResProfitDataEnumType_Garvario.AlCost));

        // Scaling runs after binding, on the same views the fields reference, which are looked up
        // again by id.
        layoutHelper.scaleView(findViewById(R.id.layout_root));

        layoutHelper.scaleView(findViewById(R.id.ll_profit));
        layoutHelper.scaleView(findViewById(R.id.ll_ratio));
        layoutHelper.scaleView(findViewById(R.id.ll_income));
        layoutHelper.scaleView(findViewById(R.id.ll_cost));

        layoutHelper.scaleTextView((TextView)findViewById(R.id.tv_profit_label));
        layoutHelper.scaleTextView((TextView)findViewById(R.id.tv_profit_value));
        layoutHelper.scaleTextView((TextView)findViewById(R.id.tv_ratio_label));
        layoutHelper.scaleTextView((TextView)findViewById(R.id.tv_ratio_value));
        layoutHelper.scaleTextView((TextView)findViewById(R.id.tv_income_label));
        layoutHelper.scaleTextView((TextView)findViewById(R.id.tv_income_value));
        layoutHelper.scaleTextView((TextView)findViewById(R.id.tv_cost_label));
        layoutHelper.scaleTextView((TextView)findViewById(R.id.tv_cost_value));

        layoutHelper.scaleView(findViewById(R.id.LinearLayout_check));
        layoutHelper.scaleView(confirmButton);
        layoutHelper.scaleView(findViewById(R.id.imageView_Confirm));
        layoutHelper.scaleTextView((TextView)findViewById(R.id.textView_Confirm));

    }

    /**
     * Applying the title here, not in onCreate, lets a title set after creation show on the next
     * start.
     */
    @Override
    public void onStart() {
        if (title != null) {
            titleView.setText(title);
        }
        super.onStart();
    }
}
