/*
 * Shows an order record's buy or sell side, market type, symbol, quantity and price with confirm
 * and cancel buttons, and reports the user's choice to a ModifyListener. The constructor reads all
 * display strings from the SBOrderDataRecord up front. onCreate then loads the frame layout,
 * scales its views, inflates the inner detail view, binds its fields with bindViews and fills them
 * with populate, in that order. A click on either button dismisses the dialog and then calls
 * onCancel or onConfirm with the record that was passed in. Clicks on the surrounding row layouts
 * are forwarded to the buttons.
 */
package app.order.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.util.Locale;

import app.layout.ScreenScaler;
import melreRen.tools.ButtonWithImage;
import melreRen.tools.ViewSizer;

import telbeVik.format.SBOrder.SBOrderDataRecord;
import telbeVik.format.SBOrder.SBOrderResDataEnumType_GarvarioG;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

class ModifyResultDialog extends Dialog implements View.OnClickListener {
    private Context context = null;
    private ModifyListener listener = null;
    /**
     * The same reference given to the constructor is passed back to onConfirm.
     */
    private SBOrderDataRecord order = null;

    private TextView titleView = null;
    private LinearLayout contentLayout = null;

    /**
     * Inner detail view, inflated in onCreate. bindViews and populate both dereference it, so
     * neither may run before the inflate.
     */
    private View deleteView = null;

    /**
     * Display strings are captured once in the constructor and never reassigned, so populate shows
     * the values read at construction time.
     */
    private String bsType = null;
    private String currencyText = null;
    private String mTypeText = null;
    private String stockLabel = null;

    private String qtyText = null;
    private String priceText = null;

    private TextView bsTypeView = null;
    private TextView mTypeView = null;
    private TextView symbolView = null;

    private TextView qtyView = null;
    private TextView priceView = null;

    private ButtonWithImage confirmButton = null;
    private LinearLayout confirmLayout = null;
    private ButtonWithImage cancelButton = null;
    private LinearLayout cancelLayout = null;

    public interface ModifyListener {
        void onCancel();

        void onConfirm(SBOrderDataRecord data);
    }

    public ModifyResultDialog(Context context, ModifyListener listener, SBOrderDataRecord data) {
        super(context);

        // requestWindowFeature has to come before the content is set, so it is called here ahead
        // of onCreate's setContentView. The transparent drawable removes the default window
        // background behind the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.context = context;
        this.listener = listener;
        this.order = data;

        // Each getDisplayData result is dereferenced without a check, so the record has to supply
        // every field read here or the constructor throws.
        this.bsType = this.order.getDisplayData(SBOrderResDataEnumType_GarvarioG.BSType).getValue();
        this.currencyText = this.order.getDisplayData(SBOrderResDataEnumType_GarvarioG.CurrTXT).getValue();
        this.mTypeText = this.order.getDisplayData(SBOrderResDataEnumType_GarvarioG.MTypeTEXT).getValue();
        // Example: a source value X1 and a name Foo give the label "(X1) Foo".
        this.stockLabel = String.format(Locale.TAIWAN, "(%s) %s",
                this.order.getDisplayData(SBOrderResDataEnumType_GarvarioG.StkSrcOrStk).getValue(),
                this.order.getDisplayData(SBOrderResDataEnumType_GarvarioG.Stocknm).getValue());

        this.qtyText = this.order.getDisplayData(SBOrderResDataEnumType_GarvarioG.TQtyDisPlay).getValue();
        this.priceText = this.order.getDisplayData(SBOrderResDataEnumType_GarvarioG.PriceDisPlay).getValue();
    }

    private void populate() {
        // Clearing first keeps a repeat call from adding the detail view a second time. addView
        // throws if the view already has a parent.
        this.contentLayout.removeAllViews();
        this.contentLayout.addView(this.deleteView);

        // Only an exact match with the Buy constant gets the buy background and "買進". Every other
        // value falls to the sell branch.
        if (this.bsType.equals(UserDefine_Garvario.BSTypes.Buy.toString())) {
            this.titleView.setBackgroundResource(R.drawable.mbkui_order_frg_btype_btn_buy2);
            this.bsTypeView.setText("買進");
        }
        else {
            this.titleView.setBackgroundResource(R.drawable.mbkui_order_frg_btype_btn_sell2);
            this.bsTypeView.setText("賣出");
        }

        this.mTypeView.setText(this.mTypeText);
        this.symbolView.setText(this.stockLabel);
        // The unit string is appended with no space. For example, a quantity of "5" is shown as
        // "5" followed directly by the unit.
        this.qtyView.setText(String.format("%s%s", this.qtyText, this.context.getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit_odd)));

        this.priceView.setText(this.priceText + " " + this.currencyText);
        ScreenScaler screenScaler = ScreenScaler.getInstance(this.context);
        // Fits the price text, which grows once the currency is appended, to the scaled width of
        // 100, with 14 and 8 given to ViewSizer.fitTextSize as its size arguments.
        ViewSizer.fitTextSize(screenScaler, this.priceView, ScreenScaler.getInstance(this.context).scaleWidth(100.0), 14.0, 8.0);
    }

    private void bindViews() {
        // Views are looked up inside deleteView and not in the dialog, because deleteView is not
        // attached until populate adds it.
        this.symbolView = this.deleteView.findViewById(R.id.tvSymbol);
        this.priceView = this.deleteView.findViewById(R.id.tvPrice);
        this.qtyView = this.deleteView.findViewById(R.id.tvQty);
        this.bsTypeView = this.deleteView.findViewById(R.id.tvBSType);
        this.mTypeView = this.deleteView.findViewById(R.id.tvMType);

        ScreenScaler.getInstance(context).scaleTextView((TextView) this.symbolView);
        ScreenScaler.getInstance(context).scaleTextView((TextView) this.deleteView.findViewById(R.id.tvPriceLabel));
        ScreenScaler.getInstance(context).scaleTextView((TextView) this.priceView);
        ScreenScaler.getInstance(context).scaleTextView((TextView) this.deleteView.findViewById(R.id.tvQtyLabel));
        ScreenScaler.getInstance(context).scaleTextView((TextView) this.qtyView);
        ScreenScaler.getInstance(context).scaleTextView((TextView) this.bsTypeView);
        ScreenScaler.getInstance(context).scaleTextView((TextView) this.mTypeView);

        ScreenScaler.getInstance(context).scaleView((LinearLayout) this.deleteView.findViewById(R.id.llPrice));
        ScreenScaler.getInstance(context).scaleView((LinearLayout) this.deleteView.findViewById(R.id.llQty));
        ScreenScaler.getInstance(context).scaleView((LinearLayout) this.deleteView.findViewById(R.id.llType));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btCancel:
                // Dismiss runs before the callback, so the listener is notified while the dialog
                // is already closing.
                this.dismiss();
                this.listener.onCancel();
                break;

            case R.id.btConfirm:
                this.dismiss();
                this.listener.onConfirm(this.order);
                break;

            case R.id.llCancel:
                // Row layouts forward to performClick, so a tap anywhere on the row follows the
                // same dismiss-and-notify path as the button itself.
                this.cancelButton.performClick();
                break;

            case R.id.llConfirm:
                this.confirmButton.performClick();
                break;

            default:
                break;
        }
    }

    /**
     * The inner view is inflated with a null parent, which is what the lint warning concerns. Its
     * root's XML layout parameters are dropped, and addView in populate supplies default ones.
     */
    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cathayg_layout_fragment_order_request_stock_order_res_dialog_modify);

        this.titleView = findViewById(R.id.tvTitle);
        this.contentLayout = findViewById(R.id.llContent);

        this.confirmLayout = findViewById(R.id.llConfirm);
        this.confirmButton = findViewById(R.id.btConfirm);
        this.cancelLayout = findViewById(R.id.llCancel);
        this.cancelButton = findViewById(R.id.btCancel);

        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.llRoot));
        ScreenScaler.getInstance(context).scaleTextView((TextView) this.titleView);
        ScreenScaler.getInstance(context).scaleView(this.contentLayout);

        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.llButtons));
        ScreenScaler.getInstance(context).scaleView(this.confirmLayout);
        ScreenScaler.getInstance(context).scaleButton(this.confirmButton);
        ScreenScaler.getInstance(context).scaleView(this.cancelLayout);
        ScreenScaler.getInstance(context).scaleButton(this.cancelButton);
        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.tv_Vlin));
        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.tv_Hlin));
        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.tv_Hlin_content));

        this.confirmButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.cancelLayout.setOnClickListener(this);
        this.confirmLayout.setOnClickListener(this);

        this.deleteView = LayoutInflater.from(this.context).inflate(R.layout.cathayg_layout_fragment_order_request_stock_order_res_dialog_modify_delete, null);
        // bindViews must run before populate, which writes into the fields bindViews sets.
        bindViews();
        populate();
    }
}
