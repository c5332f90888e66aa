/*
 * Shows the RD settings layout under a custom toolbar title, built directly on AppCompatActivity.
 * onCreate applies the screen capture check, sets the content view, looks up the toolbar and
 * title, and then scales them, in that order.
 */
package garvario.activity.Settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garvario.securities.mBroker.R;

import app.account.AppSettings;
import app.layout.ScreenScaler;

public class RDSettingsActivity
  extends AppCompatActivity
{
  private Toolbar toolbar = null;
  private View toolbarView = null;
  protected TextView titleView = null;
  
  private void initToolbar()
  {
    this.toolbar = ((Toolbar)findViewById(R.id.toolbar));
    // A layout without a toolbar leaves titleView null, so setToolbarTitle and title scaling do
    // nothing.
    if (this.toolbar != null)
    {
      this.toolbarView = LayoutInflater.from(this).inflate(R.layout.mbkapp_layout_toolbar_style_base, null);
      setSupportActionBar(this.toolbar);
      this.toolbar.addView(this.toolbarView);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      getSupportActionBar().setDisplayShowCustomEnabled(true);
      this.titleView = ((TextView)this.toolbarView.findViewById(R.id.toolbar_title));
    }
  }
  
  protected int getLayoutId()
  {
    return R.layout.garvario_layout_activity_settings_rd;
  }
  
  protected void setupViews()
  {
    initToolbar();
    setToolbarTitle(getString(R.string.mbkapp_string_view_main_menu_RDSettings));
  }
  
  protected void applyToolbarStyle(ScreenScaler scaler)
  {
    if (this.toolbar != null)
    {
      scaler.scaleView(this.toolbar);
      // The minimum height is set to the toolbar's current height, which reads 0 if no layout pass
      // has happened yet.
      this.toolbar.setMinimumHeight(this.toolbar.getHeight());
    }
    if (this.titleView != null) {
      scaler.scaleTextView(this.titleView);
    }
  }
  
  public void setToolbarTitle(String title)
  {
    if (this.titleView != null) {
      this.titleView.setText(title);
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Block screenshots and screen recording unless the setting allows them
    if (!AppSettings.getInstance2(this).isScreenCaptureAllowed()) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
    // The content view must be set before setupViews, because its findViewById calls need the
    // inflated layout.
    setContentView(getLayoutId());
    setupViews();
    applyToolbarStyle(ScreenScaler.getInstance(this));
  }
}
