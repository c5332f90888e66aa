/*
 * Dialog that sets the two legs of a futures spread order. One pair of pickers chooses buy or sell
 * for each leg, and another pair chooses each leg's commodity from one shared name list. onCreate
 * inflates and scales the layout, and the pickers are filled from SpreadLegsData in onCreate and
 * again on every show. Value changes keep the two buy/sell pickers on opposite sides and keep leg
 * one's commodity index strictly below leg two's. On confirm the dialog closes, reports both
 * commodity indexes to SpreadLegsListener, then passes leg two's side name to onConfirm.
 */
package app.futures.spread;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.layout.ScreenScaler;
import melreRen.tools.ButtonWithImage;

import telbeVik.format.FuturesOrder.FuturesOrderFilterCond_Garvario;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

/**
 * 期貨-複式單-設定dialog
 */
public class FuturesSpreadLegsDialog extends Dialog implements NumberPicker.OnValueChangeListener, View.OnClickListener {
  /**
   * On confirm, setCommodityIndex is called for leg 0 and then leg 1, always before onConfirm.
   */
  public interface SpreadLegsListener {
    public void setCommodityIndex(int legIndex, int selectedIndex);
    public void onConfirm(String bsResult);
    public void onCancel();
  }

  public interface SpreadLegsData {
    public String getSymbolName();
    public String getBuySell();
    public String[] getCommodityNames();
    /**
     * Only indexes 0 and 1 are requested; a null result leaves that leg's commodity picker as it
     * was.
     */
    public SpreadOrderFragment.LegHolder getLegInfo(int index);
  }

  private SpreadLegsListener  handler         = null;
  private SpreadLegsData      legsData        = null;
  private Context             context         = null;
  private TextView            symbolNameView  = null;
  private ButtonWithImage     confirmButton   = null;
  private ButtonWithImage     cancelButton    = null;

  private NumberPicker  ps1Picker     = null;
  private NumberPicker  ps2Picker     = null;
  private NumberPicker  comym1Picker  = null;
  private NumberPicker  comym2Picker  = null;

  private View  verticalDiv1    = null;
  private View  verticalDiv2    = null;

  public FuturesSpreadLegsDialog(Context _context, SpreadLegsListener _handler, SpreadLegsData _legsData) {
    super(_context);

    context = _context;

    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    handler = _handler;
    legsData = _legsData;
  }

  private void applyLayout() {
    ScreenScaler ss = ScreenScaler.getInstance(context);

    ss.scaleView(findViewById(R.id.layout_root));

    ss.scaleTextView(symbolNameView);
    ss.scaleLayoutParams(findViewById(R.id.SymbolNameDiv));

    // 第一腳
    ss.scaleView(findViewById(R.id.llLegTitle1));
    ss.scaleView(findViewById(R.id.llLegPicker1));
    ss.scaleTextView((TextView)findViewById(R.id.tvPS1_title));
    ss.scaleTextView((TextView)findViewById(R.id.tvComym1_title));
    ss.scaleView(ps1Picker);
    ss.scaleView(comym1Picker);
    // Only each divider's height is scaled, by rewriting its layout params in place.
    verticalDiv1.getLayoutParams().height = ss.scaleHeight(verticalDiv1.getLayoutParams().height);
    verticalDiv2.getLayoutParams().height = ss.scaleHeight(verticalDiv2.getLayoutParams().height);

    // 第二腳
    ss.scaleView(findViewById(R.id.llLegTitle2));
    ss.scaleView(findViewById(R.id.llLegPicker2));
    ss.scaleTextView((TextView)findViewById(R.id.tvPS2_title));
    ss.scaleTextView((TextView)findViewById(R.id.tvComym2_title));
    ss.scaleView(ps2Picker);
    ss.scaleView(comym2Picker);

    ss.scaleLayoutParams(findViewById(R.id.tv_Hlin));
    ss.scaleLayoutParams(findViewById(R.id.tv_Vlin));

    ss.scaleButton(confirmButton);
    ss.scaleButton(cancelButton);
  }

  /**
   * Sets syncTarget to the side opposite the given value: the buy index gives sell, the sell index
   * gives buy, and any other value leaves it unchanged. PSTypes names must parse as integers, or
   * parseInt throws.
   */
  private void syncPsPicker(int value, NumberPicker syncTarget) {
    FuturesOrderFilterCond_Garvario.PSTypes triggerValue = null;

    if (value == Integer.parseInt(FuturesOrderFilterCond_Garvario.PSTypes.buyType_index.toString())) {
      triggerValue = FuturesOrderFilterCond_Garvario.PSTypes.sellType_index;
    } else if (value == Integer.parseInt(FuturesOrderFilterCond_Garvario.PSTypes.sellType_index.toString())) {
      triggerValue = FuturesOrderFilterCond_Garvario.PSTypes.buyType_index;
    } else {
      return;
    }

    syncTarget.setValue(Integer.parseInt(triggerValue.toString()));
  }

  private void setupPicker(NumberPicker targetPicker, String[] displayArray, int selIndex) {
    if (targetPicker == null) {
      return;
    }

    // displayArray must not be empty: a length of 0 gives setMaxValue(-1), which NumberPicker
    // rejects.
    targetPicker.setMinValue(0);
    targetPicker.setValue(selIndex);

    // Displayed values are cleared first, so changing the max is not checked against an earlier
    // array of a different length; the new array then has to cover min..max.
    targetPicker.setDisplayedValues(null);
    targetPicker.setMaxValue(displayArray.length - 1);
    // Without wrapping the first and last indexes are hard ends, which the commodity ordering in
    // onValueChange depends on.
    targetPicker.setWrapSelectorWheel(false);
    targetPicker.setDisplayedValues(displayArray);
    targetPicker.setOnValueChangedListener(this);
    // Keeps the picker's inner text field from taking focus, so values are only scrolled, never
    // typed.
    targetPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
  }

  private void populate() {
    if (legsData == null) {
      return;
    }

    symbolNameView.setText(legsData.getSymbolName());

    // Side of the main order: leg one starts on the opposite side and leg two on the same one, so
    // a main Sell gives leg one Buy and leg two Sell.
    String sub_bsType = legsData.getBuySell();

    String[] psArray = context.getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_futures_ps_array_strings);

    // 第一腳應搭配與主單相反的BS
    if (UserDefine_Garvario.BSTypes.Sell.toString().equals(sub_bsType)) {
      // The name-to-index map turns the opposite side's name into the picker index of that side.
      setupPicker(ps1Picker, psArray, new FuturesOrderFilterCond_Garvario().getNameToIndex(
              FuturesOrderFilterCond_Garvario.OrderFilterType.PSTypes).get(UserDefine_Garvario.BSTypes.Buy.toString()));
    } else if (UserDefine_Garvario.BSTypes.Buy.toString().equals(sub_bsType)) {
      setupPicker(ps1Picker, psArray, new FuturesOrderFilterCond_Garvario().getNameToIndex(
              FuturesOrderFilterCond_Garvario.OrderFilterType.PSTypes).get(UserDefine_Garvario.BSTypes.Sell.toString()));
    }

    // 第二腳應搭配與主單相同的BS
    setupPicker(ps2Picker, psArray, new FuturesOrderFilterCond_Garvario().getNameToIndex(
            FuturesOrderFilterCond_Garvario.OrderFilterType.PSTypes).get(sub_bsType));

    String[] commodityNames = legsData.getCommodityNames();

    SpreadOrderFragment.LegHolder leg1 = legsData.getLegInfo(0);

    if (leg1 != null) {
      setupPicker(comym1Picker, commodityNames, leg1.symbolIndex);
    }

    SpreadOrderFragment.LegHolder leg2 = legsData.getLegInfo(1);

    if (leg2 != null) {
      setupPicker(comym2Picker, commodityNames, leg2.symbolIndex);
    }
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.button_Cancel) {
      this.dismiss();
      // The dialog closes before the listener is told, both on cancel and on confirm.
      handler.onCancel();
    } else if (view.getId() == R.id.button_Confirm) {
      this.dismiss();
      // Only leg two's side is reported; leg one is always kept opposite to it by syncPsPicker.
      String bs = (new FuturesOrderFilterCond_Garvario()).getIndexToName(
              FuturesOrderFilterCond_Garvario.OrderFilterType.PSTypes).get(ps2Picker.getValue());
      // Both commodity indexes reach the handler before onConfirm, so the confirm step sees both
      // legs updated.
      handler.setCommodityIndex(0, comym1Picker.getValue());
      handler.setCommodityIndex(1, comym2Picker.getValue());
      handler.onConfirm(bs);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    this.setContentView(R.layout.garvario_layout_fragment_order_operate_future_spread_ord_legs_dialog);

    symbolNameView = (TextView)findViewById(R.id.tvSymbolName);

    ps1Picker = (NumberPicker)findViewById(R.id.npPS1);
    ps2Picker = (NumberPicker)findViewById(R.id.npPS2);
    comym1Picker = (NumberPicker)findViewById(R.id.npComym1);
    comym2Picker = (NumberPicker)findViewById(R.id.npComym2);

    confirmButton = (ButtonWithImage)findViewById(R.id.button_Confirm);
    confirmButton.setOnClickListener(this);
    cancelButton = (ButtonWithImage)findViewById(R.id.button_Cancel);
    cancelButton.setOnClickListener(this);

    verticalDiv1 = findViewById(R.id.verticalDiv1);
    verticalDiv2 = findViewById(R.id.verticalDiv2);

    applyLayout();

    populate();
  }

  @Override
  public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
    switch (picker.getId()) {
      case R.id.npPS1:
        syncPsPicker(newValue, ps2Picker);

        break;
      case R.id.npPS2:
        syncPsPicker(newValue, ps1Picker);

        break;
      case R.id.npComym1:
        // Leg one may not take the last index, since leg two needs a higher one; a move there is
        // undone. With five names (0 to 4), moving leg one to 4 puts it back to oldValue.
        if (newValue == comym1Picker.getMaxValue()) {
          comym1Picker.setValue(oldValue);

          return;
        } else if (newValue >= comym2Picker.getValue()) {
          // Pushes leg two above leg one: if leg two sits at 3 and leg one moves to 3, leg two
          // becomes 4. A setValue from code does not fire this listener again, so nothing
          // cascades.
          comym2Picker.setValue(newValue + 1);
        }

        break;
      case R.id.npComym2:
        // Leg two may not take index 0, since leg one needs a lower one; a move there is undone.
        if (newValue == 0) {
          comym2Picker.setValue(oldValue);

          return;
        } else if (newValue <= comym1Picker.getValue()) {
          // Pulls leg one below leg two: if leg one sits at 2 and leg two moves to 2, leg one
          // becomes 1.
          comym1Picker.setValue(newValue - 1);
        }

        break;
    }
  }

  @Override
  public void show() {
    // super.show comes first so that, on the first show, onCreate has already created the pickers
    // before populate reloads them.
    super.show();

    populate();
  }
}
