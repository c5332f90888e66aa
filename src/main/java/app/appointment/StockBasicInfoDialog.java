/*
 * Shows one stock's credit and debit details in a fixed-size, non-cancelable dialog that the user
 * closes with a confirm button. The constructor keeps the context and the stock record, works out
 * the dialog's pixel size and makes the window background transparent. When the dialog is created,
 * it inflates the layout, rescales every separator, text view and the button, and fills the value
 * cells from the stock record. It then lets the multi-line date row grow and finally forces the
 * root layout to the size computed earlier. The views only exist once the layout is inflated, so
 * every lookup must follow setContentView.
 */
package app.appointment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.util.regex.Pattern;

import app.layout.ScreenScaler;
import telbeVik.format.StockBasicInfomation.SCreditDebitInfoResEnumType_Garvario;
import telbeVik.format.StockBasicInfomation.StockBasicInfo;

/**
 * 個股融資資訊查詢結果畫面
 * 
 */
public class StockBasicInfoDialog extends Dialog implements View.OnClickListener
{
	/**
	 * Used for resources and the scaler; it must be an Activity, because the size lookup casts it.
	 */
	private Context context = null;
	/**
	 * Pixel width computed once in the constructor; zero makes applyDialogSize leave the layout's
	 * own size alone.
	 */
	private int dialogWidth = 0;
	private int dialogHeight = 0;
	/**
	 * May be null, in which case every value cell keeps whatever text the layout gives it.
	 */
	private StockBasicInfo stockInfo = null; // 要顯示的個股資訊
	/** 確定按鈕 */
	private Button confirmButton = null;

	/** 確定按鈕圖示偏移值 */
	protected double buttonOffsetDp = 62f;
	/** 確定按鈕圖示大小 */
	protected double buttonPaddingDp = 17.5f;
	/** 畫面縮放物件 */
	protected ScreenScaler styler;
	
	/**
	 * 建構子
	 * @param context context
	 * @param stock 個股資訊
	 */
	public StockBasicInfoDialog(Context context, StockBasicInfo stock)
	{
		super(context);
		this.context = context;
		
		// Kept for the confirm icon bounds; the other scaling calls fetch the instance again each
		// time.
		styler = ScreenScaler.getInstance(context);
		
		this.stockInfo = stock;
		
		
		// 不顯示標題列
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Design sizes of 216 by 360 are converted to screen pixels here, before any view exists,
		// and applied at the end of onCreate.
		dialogWidth = ScreenScaler.getInstance((Activity)this.context).scaleWidth(216.0);
		dialogHeight = ScreenScaler.getInstance((Activity)this.context).scaleHeight(360.0);
		
		// Color value 0 is fully transparent, so only the inflated layout's own background is
		// visible around the content.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Back and outside touches will not close the dialog; within this class, only the confirm
		// button calls dismiss.
		this.setCancelable(false);
		

	}

	// 設定ICON
	private void setButtonIcon(Button button, int left, int top, int right, int bottom, int iconResource)
	{
		Resources resource = context.getResources();
		Drawable icon = resource.getDrawable(iconResource);
		// setCompoundDrawables draws the icon using its current bounds, so the bounds must be set
		// first or the icon has no size.
		icon.setBounds(left, top, right, bottom);
		// Puts the icon on the left side and clears any top, right or bottom drawable.
		button.setCompoundDrawables(icon, null, null, null);
	}
	
	/**
	 * 綁定資料
	 * @param tv 要顯示的值(要顯示在哪一個textview中)
	 * @param t Key值(欲顯示的Key值)
	 */
	private void bindInfoValue(TextView tv, SCreditDebitInfoResEnumType_Garvario t)
	{
	    // With no stock record the cell is left untouched instead of failing on the lookup.
	    if(stockInfo!=null)
	    {
	        // Shows the text the record holds for the given key.
	        tv.setText(stockInfo.getCreditDebitInfo(t).getText());
	    }
	}

	/**
	 * Dialog大小設定 
	 */
	private void applyDialogSize()
	{
		// Zero means the scaler gave no usable size, so the layout's own dimensions are kept.
		if (dialogWidth == 0 || dialogHeight == 0) return;

		// The root must be a LinearLayout, or the cast throws.
		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.layout_root);

		if (rootLayout == null) return;

		ViewGroup.LayoutParams lp = rootLayout.getLayoutParams();

		// Without layout params there is nothing to resize, so the method leaves the layout as it
		// is.
		if (lp == null) return;
		
		lp.width = dialogWidth;
		lp.height = dialogHeight;

		// Reassigning the params makes the view take the new width and height on its next layout.
		rootLayout.setLayoutParams(lp);
	}
	
	/**
	 * 點擊事件
	 */
	@Override
	public void onClick(View v)
	{
	    // Only the confirm button is handled; clicks from any other view fall through and do
	    // nothing.
	    switch (v.getId())
        {
            case R.id.button_Confirm:
                dismiss();
                break;
            default:
                break;
        }
	}

	/**
	 * Dialog建立
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout must be inflated before any findViewById below, or each lookup returns null.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.garvario_dialog_stockbasicinfo);
		
		// Title and scroll area are scaled first, then one separator per data row.
		ScreenScaler.getInstance(context).scaleView(findViewById(R.id.stockbasicinfotitle));
		ScreenScaler.getInstance(context).scaleView(findViewById(R.id.stockbasicinfotable_scrollview));
		ScreenScaler.getInstance(context).scaleView(findViewById(R.id.garvario_id_dialog_stockbasicinfo_creditbalance_title_sep));
		ScreenScaler.getInstance(context).scaleView(findViewById(R.id.garvario_id_dialog_stockbasicinfo_debitbalance_title_sep));
		ScreenScaler.getInstance(context).scaleView(findViewById(R.id.garvario_id_dialog_stockbasicinfo_creditratio_title_sep));
		ScreenScaler.getInstance(context).scaleView(findViewById(R.id.garvario_id_dialog_stockbasicinfo_debitratio_title_sep));
		ScreenScaler.getInstance(context).scaleView(findViewById(R.id.garvario_id_dialog_stockbasicinfo_crsedt_title_sep));
		ScreenScaler.getInstance(context).scaleView(findViewById(R.id.garvario_id_dialog_stockbasicinfo_dtrade_title_sep));
		ScreenScaler.getInstance(context).scaleView(findViewById(R.id.garvario_id_dialog_stockbasicinfo_lrdt_title_sep));
		ScreenScaler.getInstance(context).scaleView(findViewById(R.id.garvario_id_dialog_stockbasicinfo_candebitsell_title_sep));
		ScreenScaler.getInstance(context).scaleView(findViewById(R.id.garvario_id_dialog_stockbasicinfo_cryn_title_sep));
		ScreenScaler.getInstance(context).scaleView(findViewById(R.id.garvario_id_dialog_stockbasicinfo_dbyn_title_sep));
		ScreenScaler.getInstance(context).scaleView(findViewById(R.id.garvario_id_dialog_stockbasicinfo_stockdtradebuy_title_sep));
		ScreenScaler.getInstance(context).scaleView(findViewById(R.id.garvario_id_dialog_stockbasicinfo_stockdtrade_title_sep));
		ScreenScaler.getInstance(context).scaleView(findViewById(R.id.garvario_id_dialog_stockbasicinfo_dtqty_title_sep));
		
		// Each row has a title and a value text view, and both are scaled so that their sizes
		// match.
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_title));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_item));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_data));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_creditbalance_title));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_creditbalance_value));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_debitbalance_title));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_debitbalance_value));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_creditratio_title));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_creditratio_value));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_debitratio_title));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_debitratio_value));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_crsedt_title));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_crsedt_value));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_dtrade_title));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_dtrade_value));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_lrdt_title));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_lrdt_value));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_candebitsell_title));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_candebitsell_value));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_cryn_title));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_cryn_value));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_dbyn_title));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_dbyn_value));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_stockdtradebuy_title));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_stockdtradebuy_value));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_stockdtrade_title));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_stockdtrade_value));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_dtqty_title));
		ScreenScaler.getInstance(context).scaleTextView((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_dtqty_value));
		
		// Scales the button before its icon bounds are set below.
		ScreenScaler.getInstance(context).scaleButton((Button)findViewById(R.id.button_Confirm));
		
		// Each value cell is paired with one key of the record; a few pairs differ in name, such
		// as the dtrade cell showing offsetableName and candebitsell showing itypeName.
		bindInfoValue((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_creditbalance_value),SCreditDebitInfoResEnumType_Garvario.crqty);
		bindInfoValue((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_debitbalance_value),SCreditDebitInfoResEnumType_Garvario.dbqty);
		bindInfoValue((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_creditratio_value),SCreditDebitInfoResEnumType_Garvario.Creditratio);
		bindInfoValue((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_debitratio_value),SCreditDebitInfoResEnumType_Garvario.Debitratio);
		bindInfoValue((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_crsedt_value),SCreditDebitInfoResEnumType_Garvario.crsedt);
		bindInfoValue((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_dtrade_value),SCreditDebitInfoResEnumType_Garvario.offsetableName);
		bindInfoValue((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_lrdt_value),SCreditDebitInfoResEnumType_Garvario.lrdt);
		bindInfoValue((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_candebitsell_value),SCreditDebitInfoResEnumType_Garvario.itypeName);
		bindInfoValue((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_cryn_value),SCreditDebitInfoResEnumType_Garvario.crynName);
		bindInfoValue((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_dbyn_value),SCreditDebitInfoResEnumType_Garvario.dbynName);
		bindInfoValue((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_stockdtradebuy_value),SCreditDebitInfoResEnumType_Garvario.dtflgbuyName);
		bindInfoValue((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_stockdtrade_value),SCreditDebitInfoResEnumType_Garvario.dtflgsellName);
		// Binding runs before the newline check below, because that check reads the date cell's
		// bound text.
		bindInfoValue((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_dtqty_value),SCreditDebitInfoResEnumType_Garvario.dtqty);

		
		// 確定按鈕
		confirmButton = (Button)findViewById(R.id.button_Confirm);
		// Registers this dialog as the listener, so taps reach onClick and dismiss it.
		confirmButton.setOnClickListener(this);
		// Bounds are left = scaleWidth(62), top 0, right = left + scaleHeight(17.5), bottom =
		// scaleHeight(17.5); if those scaled to 93 and 26 pixels, the icon would be a 26 by 26
		// square starting 93 pixels from the button's left edge.
		setButtonIcon(confirmButton, styler.scaleWidth(buttonOffsetDp), 0, styler.scaleHeight(buttonPaddingDp) + styler.scaleWidth(buttonOffsetDp), styler.scaleHeight(buttonPaddingDp), R.drawable.mbkui_icon_dialog_button_confirm);		
		
		// 資料為多行時，該列高度改為填滿

		if (((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_crsedt_value)).getText()!=null && Pattern.compile("\n").matcher(((TextView)findViewById(R.id.garvario_id_dialog_stockbasicinfo_crsedt_value)).getText()).find())
		{
			// The condition above matches any newline in the date value, so text such as "a\nb"
			// sets the separator, title and value heights to MATCH_PARENT so that the whole row
			// stretches to its parent; single-line text keeps the layout's heights, and the params
			// objects are edited in place.
			findViewById(R.id.garvario_id_dialog_stockbasicinfo_crsedt_title_sep).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			findViewById(R.id.garvario_id_dialog_stockbasicinfo_crsedt_title).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			findViewById(R.id.garvario_id_dialog_stockbasicinfo_crsedt_value).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		
		// Dialog大小設定
		applyDialogSize();
	}
}
