/*
 * Base for order dialogs with no title bar, no cancel by back press and a transparent window. The
 * constructor inflates the layout that the subclass names. onCreate scales the shared views and
 * wires the confirm and cancel clicks, and onStart runs loadData and then updateView. Taps on the
 * confirm or cancel container layouts are passed on to the matching button. A subclass supplies
 * the layout, the data loading, the view refresh and bindData.
 */
package app.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garvario.securities.mBroker.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.layout.ScreenScaler;
import app.ui.dialog.DatePickerFragment;
import melreRen.tools.ButtonWithImage;

abstract public class OrderDialogBase extends Dialog implements View.OnClickListener,AdapterView.OnItemSelectedListener{

  protected ButtonWithImage confirmButton = null;
  protected ButtonWithImage cancelButton = null;
  protected Context context2;
  protected Activity activity = null;
  protected ScreenScaler scaler;   
  protected TextView titleView = null;    
  /**
   * Empty until initDate runs; after that it holds a yyyy-MM-dd string.
   */
  protected String selectedDate    = "" ;            
  protected String currentDate     = "" ;  
  private LinearLayout confirmLayout=null;
  private LinearLayout cancelLayout=null;

  abstract protected int getLayoutResId();
  abstract protected void updateView();
  abstract protected void loadData();

  public OrderDialogBase(Activity a) {
    super(a);
    context2 = a;
    activity = a;
    scaler = ScreenScaler.getInstance(a);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setCancelable(false);  
    // getLayoutResId runs inside the base constructor, before the subclass's own fields are
    // initialized, so an implementation must not depend on them.
    setContentView(this.getLayoutResId());        
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }
  
  public void showDatePicker(int viewId){
    TextView tv = (TextView) findViewById(viewId);
    DatePickerFragment date = new DatePickerFragment();
    date.setDateView(tv);
    // Assumes the dialog was built from a FragmentActivity; any other Activity makes this cast
    // throw ClassCastException.
    date.show(((FragmentActivity) activity).getSupportFragmentManager(), "DatePicker");
  }  

  public void onClick(View view) {    
    Button duelButton = null;
    if (view.getId() == R.id.sorder_confirm_ll) {
      duelButton = confirmButton;
    }
    else if (view.getId() == R.id.sorder_cancel_ll) {
      duelButton = cancelButton;
    }
    else {
      return;
    }
    // performClick runs the button's own click listener, so tapping the surrounding layout behaves
    // like tapping the button.
    duelButton.performClick();
  }
  protected void initDate(){
    // Formats the current time as a zero-padded year-month-day string in the default locale; both
    // fields start out equal.
    this.selectedDate    = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(System.currentTimeMillis()));  
    this.currentDate     = selectedDate ;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);        
    confirmLayout   = (LinearLayout) findViewById(R.id.sorder_confirm_ll);
    cancelLayout    = (LinearLayout) findViewById(R.id.sorder_cancel_ll);

    titleView    = (TextView) findViewById(R.id.tv_Title); 
    scaler.scaleView(findViewById(R.id.layout_root));
    scaler.scaleView(findViewById(R.id.LinearLayout_check));
    scaler.scaleView(findViewById(R.id.sorder_confirm_ll));
    scaler.scaleView(findViewById(R.id.sorder_cancel_ll));
    confirmButton = (ButtonWithImage) findViewById(R.id.button_Confirm);
    cancelButton = (ButtonWithImage) findViewById(R.id.button_Cancel);

    scaler.scaleButton(confirmButton);
    scaler.scaleButton(cancelButton);

    scaler.scaleView(findViewById(R.id.title_sep));
    scaler.scaleView(findViewById(R.id.tv_Vlin));
    scaler.scaleView(findViewById(R.id.tv_Hlin));
    scaler.scaleTextView((TextView) findViewById(R.id.tv_Title));

    // The buttons and their container layouts all report to this dialog's onClick.
    confirmButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
    confirmLayout.setOnClickListener(this);
    cancelLayout.setOnClickListener(this);   
  }         
  @Override 
  public void onStart(){
    super.onStart();
    // loadData runs before updateView on every start, so the view draws from freshly loaded data.
    loadData();
    updateView();
  }
  @Override
  public void onNothingSelected(AdapterView<?> parent) {      
  }
  public void show() {
    // On the first show this runs before Dialog.show triggers onCreate, so updateView must handle
    // view fields that are still null; onStart then calls it again once the views exist.
    updateView();
    super.show();
  }
  abstract public void bindData(Object data);
}
