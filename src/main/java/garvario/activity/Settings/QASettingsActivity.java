/*
 * Shows the QA settings layout with its toolbar title. Every other hook either defers to
 * BaseActivity or does nothing.
 */
package garvario.activity.Settings;

import android.os.Message;

import androidx.fragment.app.FragmentManager;

import app.layout.ScreenScaler;

import garvario.activity.BaseActivity;

import com.garvario.securities.mBroker.R;

public class QASettingsActivity
  extends BaseActivity
{
  /**
   * Returns false for every message and handles none of them itself.
   */
  @Override
  protected boolean handleCustomMessage(Message msg)
  {
    return false;
  }
  
  @Override
  public void onLoginSucceeded() {}
  
  @Override
  protected void onDataRefresh()
  {
    super.onDataRefresh();
  }
  
  @Override
  protected void onQuoteRefresh()
  {
    super.onQuoteRefresh();
  }
  
  @Override
  protected void clearSessionState() {}
  
  @Override
  protected void onInitView()
  {
    super.onInitView();
  }
  
  @Override
  protected void onReleaseView() {}
  
  @Override
  protected int getLayoutId()
  {
    return R.layout.garvario_layout_activity_settings_qa;
  }
  
  @Override
  protected void initViews()
  {
    // The toolbar title is set only after the base setup has run.
    super.initViews();
    setToolbarTitle(getString(R.string.mbkapp_string_view_main_menu_QASettings));
  }
  
  @Override
  protected void initFragments(FragmentManager fragmentManager) {}
  
  @Override
  protected void initData() {}
  
  @Override
  protected void setupDisplay(ScreenScaler scaler)
  {
    super.setupDisplay(scaler);
  }
}
