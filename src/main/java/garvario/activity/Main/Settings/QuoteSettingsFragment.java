/*
 * Shows quote and order settings: a shake checkbox that saves its state to AppSettings as soon as
 * it changes, and an order-setting row whose clicks go to a host OrderSettingListener. onRefresh2
 * redraws the checkbox from AppSettings. onAttach takes the order service provider and the
 * listener from the parent fragment or the activity, and onDetach clears them.
 */
package garvario.activity.Main.Settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garvario.securities.mBroker.R;

import torbeVex.base.BaseFragment;
import jaltaNo.OrderServiceBinder;

import app.account.AppSettings;
import app.layout.ScreenScaler;

public class QuoteSettingsFragment extends BaseFragment
{

	public interface QuoteServiceProvider
	{
		OrderServiceBinder getOrderService();
	}

	private QuoteServiceProvider			serviceHost = null;
	
	public interface OrderSettingListener
	{
		void onEditOrderSetting();
	}

	private OrderSettingListener			listener = null;

	/**
	 * Its checked state mirrors the shake flag in AppSettings.
	 */
	private CheckBox						shakeCheck;		// 搖一搖
	private RelativeLayout					orderSettingRow;
	
	private CompoundButton.OnCheckedChangeListener shakeListener =
		new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton checkbox, boolean isChecked)
		{
			// The change is written straight to AppSettings, with no server request and no
			// confirmation step.
			if(checkbox.getId() == shakeCheck.getId())
			{
				AppSettings.getInstance(getActivity()).setShakeEnabled(isChecked);
			}
		}
	};

	private View.OnClickListener rowClickListener =
		new View.OnClickListener()
	{
		@Override
		public void onClick(View rowView)
		{
			if(rowView.getId() == orderSettingRow.getId())
			{
				// listener is null unless the parent fragment or activity implements
				// OrderSettingListener.
				listener.onEditOrderSetting();
			}
		}
	};

	/**
	 * Scales the edit section header and the order-setting row with its text and icons.
	 */
	private void addOrderSettingViews(View view, ScreenScaler scaler)
	{
		scaler.scaleText((TextView)view.findViewById(R.id.textView_Edit));
		scaler.scaleView(orderSettingRow);
		scaler.scaleText((TextView)view.findViewById(R.id.textView_field_order_setting));
		scaler.scaleView(view.findViewById(R.id.imgview_field_order_setting));
		scaler.scaleView(view.findViewById(R.id.imbtn_field_order_enter));
	}

	/**
	 * Scales the quote section header, the shake row and its checkbox.
	 */
	private void addQuoteViews(View view, ScreenScaler scaler)
	{
		scaler.scaleView(view.findViewById(R.id.relativeLayout_Quote));
		scaler.scaleText((TextView)view.findViewById(R.id.textView_Quote));
		scaler.scaleView(view.findViewById(R.id.relativeLayout_Shake));
		scaler.scaleText((TextView)view.findViewById(R.id.textView_Shake));
		scaler.scaleView(shakeCheck);
	}

	@Override
	public void reload()
	{
		;
	}

	@Override
	protected void onReleaseView()
	{
		;
	}

	@Override
	protected void onRefresh2()
	{
		// shakeListener is already attached by setupListeners, so a change here also runs it and
		// writes the value just read back to AppSettings.
		shakeCheck.setChecked(AppSettings.getInstance(getActivity()).isShakeEnabled());
	}

	@Override
	protected void onInitView()
	{
		;
	}

	@Override
	protected void onDataUnloaded()
	{
		;
	}

	@Override
	public void onAttach(Context activity)
	{
		super.onAttach(activity);

		Fragment						fragment = getParentFragment();
		if(fragment instanceof QuoteServiceProvider)
		{
			serviceHost = (QuoteServiceProvider)fragment;
		}

		if(fragment instanceof OrderSettingListener)
		{
			listener = (OrderSettingListener)fragment;
		}
		
		// The activity is checked after the fragment from getParentFragment(), so the activity takes precedence.
		if(activity instanceof QuoteServiceProvider)
		{
			serviceHost = (QuoteServiceProvider)activity;
		}

		if(activity instanceof OrderSettingListener)
		{
			listener = (OrderSettingListener)activity;
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		serviceHost = null;
		listener = null;
	}
	@Override
	protected OrderServiceBinder createOrderService()
	{
		// serviceHost is set only in onAttach and cleared in onDetach, so this is valid only between
		// the two.
		return serviceHost.getOrderService();
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.garvario_layout_activity_main_settings_quote;
	}

	@Override
	protected void bindViews(LayoutInflater inflater, View rootView)
	{
		// Both views must exist in the layout from getLayoutId; the listeners and scaling steps
		// use these fields.
		shakeCheck = (CheckBox)rootView.findViewById(R.id.checkBox_Shake);
		orderSettingRow = (RelativeLayout)rootView.findViewById(R.id.rl_field_order_setting);
	}

	@Override
	protected void setupFragments(FragmentManager fragmentManager, View rootView)
	{
		;
	}

	@Override
	protected void setupListeners(View rootView)
	{
		// Attaching the listener here means every later setChecked, including the one in
		// onRefresh2, goes through shakeListener.
		shakeCheck.setOnCheckedChangeListener(shakeListener);
		orderSettingRow.setOnClickListener(rowClickListener);
	}

	@Override
	protected void bindPresenter(View rootView, ScreenScaler scaler)
	{
		addQuoteViews(rootView, scaler);
		addOrderSettingViews(rootView, scaler);
	}
}
