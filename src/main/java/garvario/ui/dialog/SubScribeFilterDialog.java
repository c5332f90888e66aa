/*
 * A filter picker that shows one of two radio groups, status or spread, chosen by mode, and
 * pre-checks the button that matches the current filter. On confirm, the checked button is mapped
 * back to an E_FilterStatus and passed to the listener's onConfirm. The dialog dismisses itself
 * only when no filter value is set. Cancel calls onCancel and always dismisses. onCreate builds
 * the views before scaling them, because applyTheme reads the fields that initViews fills.
 */
package garvario.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.layout.ScreenScaler;

import com.garvario.securities.mBroker.R;

public class SubScribeFilterDialog extends Dialog
{
	private RadioButton allStatusRadio,
			notStartRadio,
			startRadio,
			closeRadio,
			allSpreadRadio,
			spreadMore0Radio,
			spreadMore20Radio,
			spreadMore40Radio;
	private RadioGroup statusGroup,
			spreadGroup;
	private TextView titleView;
	private RelativeLayout confirmLayout, cancelLayout;

	/**
	 * Stays -1 until the constructor runs. MODE_STATUS (0) shows the status group; any other value
	 * shows the spread group.
	 */
	private int mode = -1;

	/**
	 * The values form two sets: four status filters and four spread filters. toString returns the
	 * display label given to each constant.
	 */
	public static enum E_FilterStatus
	{
		AllStatus("全部狀態"), CanStart("可申購"), NotStart("未開始"), Close("已截止"),

		AllSpread("全部價差"), SpreadMore_0("價差>0%"), SpreadMore_20("價差>20%"), SpreadMore_40("價差>40%");

		private final String value;

		private E_FilterStatus(String aValue)
		{
			this.value = aValue;
		}

		@Override
		public String toString()
		{
			return this.value;
		}
	}

	public static int MODE_STATUS = 0;
	public static int MODE_SPREAD = 1;

	/**
	 * Holds the filter to pre-check on open, and after confirm the value sent to the listener.
	 */
	private E_FilterStatus filterStatus;
	private FilterListener listener;

	/**
	 * requestWindowFeature is called here because it must come before setContentView, which runs
	 * later in onCreate.
	 */
	public SubScribeFilterDialog(Context context, FilterListener aListener, int aMode, E_FilterStatus status)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.listener = aListener;
		this.mode = aMode;
		this.filterStatus = status;
	}

	private void initViews()
	{
		this.setContentView(R.layout.garvario_layout_dialog_subscribe_status);
		this.titleView = (TextView) findViewById(R.id.textView_Title);

		this.statusGroup = (RadioGroup) findViewById(R.id.radioGroup_Options_Status);
		this.allStatusRadio = (RadioButton) findViewById(R.id.radioBtn_Status_all);
		this.notStartRadio = (RadioButton) findViewById(R.id.radioBtn_Status_not_Start);
		this.startRadio = (RadioButton) findViewById(R.id.radioBtn_Status_Start);
		this.closeRadio = (RadioButton) findViewById(R.id.radioBtn_Status_Close);

		this.spreadGroup = (RadioGroup) findViewById(R.id.radioGroup_Options_Spread);
		this.allSpreadRadio = (RadioButton) findViewById(R.id.radioBtn_Spread_all);
		this.spreadMore0Radio = (RadioButton) findViewById(R.id.radioBtn_Spread_more_than0);
		this.spreadMore20Radio = (RadioButton) findViewById(R.id.radioBtn_Spread_more_than20);
		this.spreadMore40Radio = (RadioButton) findViewById(R.id.radioBtn_Spread_more_than40);

		this.confirmLayout = (RelativeLayout) findViewById(R.id.relativeLayout_Confirm);
		this.confirmLayout.setOnClickListener(this.clickListener);
		this.cancelLayout = (RelativeLayout) findViewById(R.id.relativeLayout_Cancel);
		this.cancelLayout.setOnClickListener(this.clickListener);

		if (this.mode == MODE_STATUS)
		{
			this.statusGroup.setVisibility(View.VISIBLE);
			this.spreadGroup.setVisibility(View.GONE);
			this.titleView.setText("請選擇狀態");

			RadioButton targetButton = null;
			// If filterStatus is null or belongs to the spread set, the method returns with no
			// button checked.
			if (this.filterStatus == E_FilterStatus.AllStatus)
			{
				targetButton = this.allStatusRadio;
			}
			else if (this.filterStatus == E_FilterStatus.CanStart)
			{
				targetButton = this.startRadio;
			}
			else if (this.filterStatus == E_FilterStatus.NotStart)
			{
				targetButton = this.notStartRadio;
			}
			else if (this.filterStatus == E_FilterStatus.Close)
			{
				targetButton = this.closeRadio;
			}
			else
			{
				return;
			}

			targetButton.setChecked(true);
		}
		else
		{
			this.statusGroup.setVisibility(View.GONE);
			this.spreadGroup.setVisibility(View.VISIBLE);
			this.titleView.setText("請選擇價差");

			RadioButton targetButton = null;
			// Likewise, a null or status value leaves the spread group with nothing checked.
			if (this.filterStatus == E_FilterStatus.AllSpread)
			{
				targetButton = this.allSpreadRadio;
			}
			else if (this.filterStatus == E_FilterStatus.SpreadMore_0)
			{
				targetButton = this.spreadMore0Radio;
			}
			else if (this.filterStatus == E_FilterStatus.SpreadMore_20)
			{
				targetButton = this.spreadMore20Radio;
			}
			else if (this.filterStatus == E_FilterStatus.SpreadMore_40)
			{
				targetButton = this.spreadMore40Radio;
			}
			else
			{
				return;
			}

			targetButton.setChecked(true);
		}
	}

	/**
	 * Scales both groups even though only one is visible, so switching visibility needs no
	 * rescaling.
	 */
	private void applyTheme()
	{
		ScreenScaler sizer = ScreenScaler.getInstance(getContext());
		sizer.scaleLayout(findViewById(R.id.ll_Options));

		sizer.scaleLayout(this.statusGroup);
		sizer.scaleButton(this.allStatusRadio);
		sizer.scaleButton(this.notStartRadio);
		sizer.scaleButton(this.startRadio);
		sizer.scaleButton(this.closeRadio);

		sizer.scaleLayout(this.spreadGroup);
		sizer.scaleButton(this.allSpreadRadio);
		sizer.scaleButton(this.spreadMore0Radio);
		sizer.scaleButton(this.spreadMore20Radio);
		sizer.scaleButton(this.spreadMore40Radio);

		sizer.scaleLayout(findViewById(R.id.linearLayout_Root));
		sizer.scaleText((TextView) findViewById(R.id.textView_Title));

		sizer.scaleLayout(findViewById(R.id.linearLayout_Bottom));
		sizer.scaleLayout(findViewById(R.id.imageView_Confirm));
		sizer.scaleText((TextView) findViewById(R.id.textView_Confirm));
		sizer.scaleLayout(findViewById(R.id.imageView_Cancel));
		sizer.scaleText((TextView) findViewById(R.id.textView_Cancel));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.initViews();
		this.applyTheme();
	}

	/**
	 * Set when the dialog is constructed, so it already exists when initViews attaches it in
	 * onCreate.
	 */
	private final View.OnClickListener clickListener = new View.OnClickListener()
	{
		private void onCancelClick()
		{
			if (SubScribeFilterDialog.this.listener != null)
			{
				SubScribeFilterDialog.this.listener.onCancel();
			}
			SubScribeFilterDialog.this.dismiss();
		}

		private void onConfirmClick()
		{
			// With no listener, confirm does nothing and the dialog stays open.
			if (SubScribeFilterDialog.this.listener != null)
			{
				if (SubScribeFilterDialog.this.mode == MODE_STATUS)
				{
					// If no button is checked, the id is -1 and falls to default, leaving
					// filterStatus as it was.
					switch (SubScribeFilterDialog.this.statusGroup.getCheckedRadioButtonId())
					{
						case R.id.radioBtn_Status_all:
							SubScribeFilterDialog.this.filterStatus = E_FilterStatus.AllStatus;
							break;
						case R.id.radioBtn_Status_not_Start:
							SubScribeFilterDialog.this.filterStatus = E_FilterStatus.NotStart;
							break;
						case R.id.radioBtn_Status_Start:
							SubScribeFilterDialog.this.filterStatus = E_FilterStatus.CanStart;
							break;
						case R.id.radioBtn_Status_Close:
							SubScribeFilterDialog.this.filterStatus = E_FilterStatus.Close;
							break;
						default:
							break;
					}
				}
				else
				{
					switch (SubScribeFilterDialog.this.spreadGroup.getCheckedRadioButtonId())
					{
						case R.id.radioBtn_Spread_all:
							SubScribeFilterDialog.this.filterStatus = E_FilterStatus.AllSpread;
							break;
						case R.id.radioBtn_Spread_more_than0:
							SubScribeFilterDialog.this.filterStatus = E_FilterStatus.SpreadMore_0;
							break;
						case R.id.radioBtn_Spread_more_than20:
							SubScribeFilterDialog.this.filterStatus = E_FilterStatus.SpreadMore_20;
							break;
						case R.id.radioBtn_Spread_more_than40:
							SubScribeFilterDialog.this.filterStatus = E_FilterStatus.SpreadMore_40;
							break;
						default:
							break;
					}
				}

				// filterStatus is null only if it came in null and nothing was checked. In that
				// case the dialog closes without calling the listener; otherwise onConfirm is
				// called and the dialog stays open.
				if (SubScribeFilterDialog.this.filterStatus == null)
				{
					SubScribeFilterDialog.this.dismiss();
				}
				else
				{
					SubScribeFilterDialog.this.listener.onConfirm(SubScribeFilterDialog.this.filterStatus);
				}
			}

		}

		@Override
		public void onClick(View view)
		{
			// Clicks are matched by view id against the two button layouts; any other view is
			// ignored.
			if (SubScribeFilterDialog.this.confirmLayout.getId() == view.getId())
			{
				this.onConfirmClick();
			}
			else if (SubScribeFilterDialog.this.cancelLayout.getId() == view.getId())
			{
				this.onCancelClick();
			}
		}
	};

	public interface FilterListener
	{
		public void onConfirm(E_FilterStatus aFilterStatus);

		public void onCancel();
	}
}
