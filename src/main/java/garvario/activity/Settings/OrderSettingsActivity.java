/*
 * Lets the user set default order values: a price choice, a ttype choice, two rif choices, four
 * quantity pickers and two clear-after switches, each loaded from AppSettings when the views are
 * built. Spinner and switch listeners write changes to AppSettings at once. Picker values are
 * written only by saveNumberSettings, which runs on toolbar navigation, on back press and when the
 * service disconnects. initListeners dereferences the toolbar, spinners and switches without null
 * checks, so initViews must run first and the layout must contain each of those views.
 */
package garvario.activity.Settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import app.account.AppSettings;
import app.layout.ScreenScaler;

import garvario.ui.component.NumberPicker;
import garvario.ui.component.SpinnerItemAdapter;

import com.garvario.securities.mBroker.R;
import com.mivenix.sso.SSOApplication;

import java.util.ArrayList;
import java.util.Arrays;

import jaltaNo.OrderServiceBinder;
import melriVio.OrderServiceConnection;
import torbeVex.base.order.MBkOrderUIActivity;

import melreRen.ui.component.TitleSpinner;

public class OrderSettingsActivity
  extends MBkOrderUIActivity
{
  private Toolbar toolbar = null;
  private View toolbarView = null;
  protected TextView titleView = null;
  /**
   * Each spinner has its own adapter; the stored setting is the selected position, not the item
   * text.
   */
  private TitleSpinner priceSpinner = null;
  private SpinnerItemAdapter priceAdapter = null;
  private TitleSpinner ttypeSpinner = null;
  private SpinnerItemAdapter ttypeAdapter = null;
  private TitleSpinner rifStockSpinner = null;
  private SpinnerItemAdapter rifStockAdapter = null;
  private TitleSpinner rifFutureSpinner = null;
  private SpinnerItemAdapter rifFutureAdapter = null;
  private Switch clearAfterOrderSwitch = null;
  private Switch clearAfterChangeSwitch = null;
  /**
   * Picker values exist only in these views until saveNumberSettings copies them into AppSettings.
   */
  private NumberPicker stockPicker = null;
  private NumberPicker oddlotPicker = null;
  private NumberPicker futurePicker = null;
  private NumberPicker optionPicker = null;
  private TextView orderSettingTitle = null;
  private TextView numbersSettingTitle = null;
  
  /**
   * Sets each picker's range and stored value: 0 to 499 for stock, 0 to 999 for odd lot, and 0 to
   * 9999 for future and option. All four pickers share the same three button backgrounds.
   */
  private void initNumberPickers()
  {
    this.stockPicker = ((NumberPicker)findViewById(R.id.StockNumberPicker));
    this.stockPicker.setRange(0, 499);
    this.stockPicker.setCurrent(AppSettings.getInstance2(SSOApplication.getAppContext()).getSettingsStockNumber());
    this.stockPicker.setButtonBackgrounds(R.drawable.mbkui_order_stock_imgbtn_bk_right_div_light, R.drawable.mbkui_order_stock_imgbtn_bk_left_div_light, R.drawable.mbkui_stock_order_frg_normal_textview_bg_light);
    this.oddlotPicker = ((NumberPicker)findViewById(R.id.OddlotNumberPicker));
    this.oddlotPicker.setRange(0, 999);
    this.oddlotPicker.setCurrent(AppSettings.getInstance2(SSOApplication.getAppContext()).getOddlotNumber());
    this.oddlotPicker.setButtonBackgrounds(R.drawable.mbkui_order_stock_imgbtn_bk_right_div_light, R.drawable.mbkui_order_stock_imgbtn_bk_left_div_light, R.drawable.mbkui_stock_order_frg_normal_textview_bg_light);
    this.futurePicker = ((NumberPicker)findViewById(R.id.FutureNumberPicker));
    this.futurePicker.setRange(0, 9999);
    this.futurePicker.setCurrent(AppSettings.getInstance2(SSOApplication.getAppContext()).getFutureNumber());
    this.futurePicker.setButtonBackgrounds(R.drawable.mbkui_order_stock_imgbtn_bk_right_div_light, R.drawable.mbkui_order_stock_imgbtn_bk_left_div_light, R.drawable.mbkui_stock_order_frg_normal_textview_bg_light);
    this.optionPicker = ((NumberPicker)findViewById(R.id.OptionNumberPicker));
    this.optionPicker.setRange(0, 9999);
    this.optionPicker.setCurrent(AppSettings.getInstance2(SSOApplication.getAppContext()).getOptionNumber());
    this.optionPicker.setButtonBackgrounds(R.drawable.mbkui_order_stock_imgbtn_bk_right_div_light, R.drawable.mbkui_order_stock_imgbtn_bk_left_div_light, R.drawable.mbkui_stock_order_frg_normal_textview_bg_light);
  }
  
  /**
   * Each stored index becomes the spinner's selection, so saved settings depend on the order of
   * the string arrays; reordering an array changes what an existing saved value means. The two rif
   * spinners share one string array but keep separate adapters and separate stored settings.
   */
  private void initSpinners()
  {
    this.priceSpinner = ((TitleSpinner)findViewById(R.id.OrderPriceSpinner));
    this.priceAdapter = new SpinnerItemAdapter(SSOApplication.getAppContext());
    this.priceAdapter.setItemLayout(R.layout.cathayg_layout_fragment_order_operate_stock_spinner);
    this.priceAdapter.setDropDownLayout(R.layout.cathayg_layout_fragment_order_operate_stock_spinner_item);
    this.priceAdapter.setItems(new ArrayList(Arrays.asList(getResources().getStringArray(R.array.mbkapp_string_activity_order_price_array_strings))));
    this.priceSpinner.setAdapter(this.priceAdapter);
    this.priceSpinner.setSpinnerBackground(R.drawable.btn_m_db);
    this.priceSpinner.setSelection(AppSettings.getInstance2(SSOApplication.getAppContext()).getOrderPrice());
    this.ttypeSpinner = ((TitleSpinner)findViewById(R.id.TtypeSpinner));
    this.ttypeAdapter = new SpinnerItemAdapter(SSOApplication.getAppContext());
    this.ttypeAdapter.setItemLayout(R.layout.cathayg_layout_fragment_order_operate_stock_spinner);
    this.ttypeAdapter.setDropDownLayout(R.layout.cathayg_layout_fragment_order_operate_stock_spinner_item);
    this.ttypeAdapter.setItems(new ArrayList(Arrays.asList(getResources().getStringArray(R.array.mbkapp_string_activity_order_ttype_array_strings))));
    this.ttypeSpinner.setAdapter(this.ttypeAdapter);
    this.ttypeSpinner.setSpinnerBackground(R.drawable.btn_m_db);
    this.ttypeSpinner.setSelection(AppSettings.getInstance2(SSOApplication.getAppContext()).getSettingsTtype());
    this.rifStockSpinner = ((TitleSpinner)findViewById(R.id.RifTypeOfStockSpinner));
    this.rifStockAdapter = new SpinnerItemAdapter(SSOApplication.getAppContext());
    this.rifStockAdapter.setItemLayout(R.layout.cathayg_layout_fragment_order_operate_stock_spinner);
    this.rifStockAdapter.setDropDownLayout(R.layout.cathayg_layout_fragment_order_operate_stock_spinner_item);
    this.rifStockAdapter.setItems(new ArrayList(Arrays.asList(getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_futures_effknd_array_strings))));
    this.rifStockSpinner.setAdapter(this.rifStockAdapter);
    this.rifStockSpinner.setSpinnerBackground(R.drawable.btn_m_db);
    this.rifStockSpinner.setSelection(AppSettings.getInstance2(SSOApplication.getAppContext()).getSettingsStockRif());
    this.rifFutureSpinner = ((TitleSpinner)findViewById(R.id.RifTypeOfFutureSpinner));
    this.rifFutureAdapter = new SpinnerItemAdapter(SSOApplication.getAppContext());
    this.rifFutureAdapter.setItemLayout(R.layout.cathayg_layout_fragment_order_operate_stock_spinner);
    this.rifFutureAdapter.setDropDownLayout(R.layout.cathayg_layout_fragment_order_operate_stock_spinner_item);
    this.rifFutureAdapter.setItems(new ArrayList(Arrays.asList(getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_futures_effknd_array_strings))));
    this.rifFutureSpinner.setAdapter(this.rifFutureAdapter);
    this.rifFutureSpinner.setSpinnerBackground(R.drawable.btn_m_db);
    this.rifFutureSpinner.setSelection(AppSettings.getInstance2(SSOApplication.getAppContext()).getFutureRif());
  }
  
  /**
   * Initial checked states come from AppSettings; listeners are attached later, in initListeners.
   */
  private void initSwitches()
  {
    this.clearAfterOrderSwitch = ((Switch)findViewById(R.id.ClearAfterOrderSwtich));
    this.clearAfterChangeSwitch = ((Switch)findViewById(R.id.ClearAfterChangeSwitch));
    this.clearAfterOrderSwitch.setChecked(AppSettings.getInstance2(SSOApplication.getAppContext()).isClearAfterOrder());
    this.clearAfterChangeSwitch.setChecked(AppSettings.getInstance2(SSOApplication.getAppContext()).isClearAfterChange());
  }
  
  /**
   * If the layout has no toolbar, toolbarView and titleView stay null and setToolbarTitle does
   * nothing.
   */
  private void initToolbar()
  {
    this.toolbar = ((Toolbar)findViewById(R.id.toolbar));
    if (this.toolbar != null)
    {
      this.toolbarView = LayoutInflater.from(this).inflate(R.layout.mbkapp_layout_toolbar_style_base, null);
      setSupportActionBar(this.toolbar);
      this.toolbar.addView(this.toolbarView);
      // The built-in title is hidden and custom views are shown, so the toolbar_title view in the
      // inflated layout is the only title on screen.
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      getSupportActionBar().setDisplayShowCustomEnabled(true);
      this.titleView = ((TextView)this.toolbarView.findViewById(R.id.toolbar_title));
    }
  }
  
  /**
   * Writes every picker that has been looked up, whether or not its value changed. Before
   * initNumberPickers runs, all four are null and nothing is written.
   */
  private void saveNumberSettings()
  {
    if (this.stockPicker != null) {
      AppSettings.getInstance2(SSOApplication.getAppContext()).setSettingsStockNumber(this.stockPicker.getCurrent());
    }
    if (this.oddlotPicker != null) {
      AppSettings.getInstance2(SSOApplication.getAppContext()).setOddlotNumber(this.oddlotPicker.getCurrent());
    }
    if (this.futurePicker != null) {
      AppSettings.getInstance2(SSOApplication.getAppContext()).setFutureNumber(this.futurePicker.getCurrent());
    }
    if (this.optionPicker != null) {
      AppSettings.getInstance2(SSOApplication.getAppContext()).setOptionNumber(this.optionPicker.getCurrent());
    }
  }
  
  @Override
  public void onServiceConnected() {}
  
  /**
   * Picker values are also saved when the order service disconnects, not only when the user leaves
   * the screen.
   */
  @Override
  public void onServiceDisconnected()
  {
    saveNumberSettings();
  }
  
  /**
   * Returns a new connection object on every call.
   */
  @Override
  protected OrderServiceBinder createOrderConnector()
  {
    return new OrderServiceConnection();
  }
  
  @Override
  protected int getLayoutId()
  {
    return R.layout.activity_order_settings;
  }
  
  @Override
  protected void initViews()
  {
    // initToolbar must run first, because setToolbarTitle writes into the titleView it looks up.
    initToolbar();
    setToolbarTitle("下單設定");
    initSpinners();
    initNumberPickers();
    initSwitches();
    this.orderSettingTitle = ((TextView)findViewById(R.id.OrderSettingTitle));
    this.numbersSettingTitle = ((TextView)findViewById(R.id.NumbersSettingTitle));
  }
  
  @Override
  protected void setupFragments(FragmentManager fragmentManager) {}
  
  @Override
  protected void initListeners()
  {
    // Saves the pickers before finishing, since picker values have no listener that stores them.
    this.toolbar.setNavigationOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        OrderSettingsActivity.this.saveNumberSettings();
        OrderSettingsActivity.this.finish();
      }
    });
    // Each selection is stored at once as its position in the array; onNothingSelected leaves the
    // stored value unchanged.
    this.priceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        AppSettings.getInstance2(OrderSettingsActivity.this.getApplicationContext()).setOrderPrice(position);
      }
      
      @Override
      public void onNothingSelected(AdapterView<?> parent) {}
    });
    this.ttypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        AppSettings.getInstance2(OrderSettingsActivity.this.getApplicationContext()).setSettingsTtype(position);
      }
      
      @Override
      public void onNothingSelected(AdapterView<?> parent) {}
    });
    this.rifStockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        AppSettings.getInstance2(OrderSettingsActivity.this.getApplicationContext()).setSettingsStockRif(position);
      }
      
      @Override
      public void onNothingSelected(AdapterView<?> parent) {}
    });
    this.rifFutureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        AppSettings.getInstance2(OrderSettingsActivity.this.getApplicationContext()).setFutureRif(position);
      }
      
      @Override
      public void onNothingSelected(AdapterView<?> parent) {}
    });
    // Switch changes are stored at once, through the application context from SSOApplication
    // rather than this activity's context.
    this.clearAfterOrderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        AppSettings.getInstance2(SSOApplication.getAppContext()).setClearAfterOrder(isChecked);
      }
    });
    this.clearAfterChangeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        AppSettings.getInstance2(SSOApplication.getAppContext()).setClearAfterChange(isChecked);
      }
    });
  }
  
  @Override
  protected void bindPresenter(ScreenScaler scaler)
  {
    // After scaling, the minimum height is set to the toolbar's current height, which reads 0 if
    // no layout pass has happened yet.
    if (this.toolbar != null)
    {
      scaler.scaleView(this.toolbar);
      this.toolbar.setMinimumHeight(this.toolbar.getHeight());
    }
    if (this.titleView != null) {
      scaler.scaleTextView(this.titleView);
    }
    // These two titles are scaled without a null check, so both views must exist in the layout.
    scaler.scaleTextView(this.orderSettingTitle);
    scaler.scaleTextView(this.numbersSettingTitle);
  }
  
  public void setToolbarTitle(String title)
  {
    if (this.titleView != null) {
      this.titleView.setText(title);
    }
  }
  
  @Override
  public void onBackPressed()
  {
    // Saves before super.onBackPressed, which by default finishes the activity.
    saveNumberSettings();
    super.onBackPressed();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Block screenshots and screen recording unless the setting allows them
    if (!AppSettings.getInstance2(this).isScreenCaptureAllowed()) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
  }
}
