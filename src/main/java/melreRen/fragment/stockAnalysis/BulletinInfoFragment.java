/*
 * Shows a grid of warning labels for one trading symbol and highlights each label whose code
 * string appears among the symbol's quote items. onAttach finds a SymbolProvider on the parent
 * fragment or the hosting context. onRefresh2 fetches the quote for that symbol, rebuilds the
 * label-to-code list and repaints. List and range updates repaint from the cached quote only.
 * Repainting uses the views found by bindViews and the styleHelper stored by applyViewStyle, so
 * both must have run before any refresh.
 */
package melreRen.fragment.stockAnalysis;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.EnumItemNoTradeCodeWarnMsgDefine;
import com.midero.aBkManager.symbol.SymbolQuote;
import melreRen.base.BaseLayoutFragment;
import melreRen.tools.ViewSizer;
import renvaTra.style.QuoteColors;

import java.util.ArrayList;

public class BulletinInfoFragment extends BaseLayoutFragment {
  /**
   * Set in onAttach and cleared in onDetach; while it is null, onRefresh2 keeps the previous
   * quoteData and the service-id check at the end of refreshWarnMessages is skipped.
   */
  private SymbolProvider symbolProvider = null;
  private RelativeLayout rootLayout = null;
  private LinearLayout rowOne = null;
  private LinearLayout rowTwo = null;
  private LinearLayout rowThree = null;
  private LinearLayout rowFour = null;
  private LinearLayout rowFourDoubleTextView = null;
  private LinearLayout rowFive = null;
  private LinearLayout rowFiveDoubleTextView = null;
  private LinearLayout rowSix = null;
  private TextView textView1 = null;
  private TextView textView2 = null;
  private TextView textView3 = null;
  private TextView textView4 = null;
  private TextView textView5 = null;
  private TextView textView6 = null;
  private TextView textView7 = null;
  private TextView textView8 = null;
  private TextView textView8Second = null;
  private TextView textView9 = null;
  private TextView textView10 = null;
  private TextView textView10Second = null;
  private TextView textView11 = null;
  private TextView textView12 = null;
  /**
   * Captured in applyViewStyle and used by refreshWarnMessages to fit label text, so a refresh
   * before styling would dereference null here.
   */
  private ScreenScaler styleHelper = null;


  /**
   * Replaced on each onRefresh2 that has a provider; while it is null, refreshWarnMessages returns
   * without touching any view.
   */
  private SymbolQuote quoteData = null;
  /**
   * Passed through styleHelper.scaleSize as the starting size when each label's text is fitted.
   */
  private int defaultStyle = 100;
  private ArrayList<WarnItem> warnItems = new ArrayList<>();

  /**
   * Clearing first stops repeated refreshes from appending duplicate entries. Some labels appear
   * in two entries: textView6 under two different bit codes, and textView8 and textView10 each
   * paired with the two alternative codes that label can show.
   */
  private void addWarnItems() {
    warnItems.clear();
    warnItems.add(new WarnItem(textView1, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit0.toString()));
    warnItems.add(new WarnItem(textView3, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit1.toString()));
    warnItems.add(new WarnItem(textView5, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit4.toString()));
    warnItems.add(new WarnItem(textView7, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit5.toString()));
    warnItems.add(new WarnItem(textView6, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit8.toString()));
    warnItems.add(new WarnItem(textView9, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit11.toString()));
    warnItems.add(new WarnItem(textView11, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit12.toString()));
    warnItems.add(new WarnItem(textView2, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode218_Bit5.toString()));
    warnItems.add(new WarnItem(textView4, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode218_Bit6.toString()));
    warnItems.add(new WarnItem(textView6, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode218_Bit4.toString()));
    warnItems.add(new WarnItem(textView8, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode849.toString()));
    warnItems.add(new WarnItem(textView10, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode850.toString()));
    warnItems.add(new WarnItem(textView8, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode219.toString()));
    warnItems.add(new WarnItem(textView10, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode220.toString()));
    warnItems.add(new WarnItem(textView12, EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode685.toString()));
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    Fragment parent = getParentFragment();
    // The context check below runs second, so when both the parent fragment and the context
    // implement the interface, the context is used.
    if (parent instanceof BulletinInfoFragment.SymbolProvider) {
      symbolProvider = (BulletinInfoFragment.SymbolProvider) parent;
    }
    if (context instanceof BulletinInfoFragment.SymbolProvider) {
      symbolProvider = (BulletinInfoFragment.SymbolProvider) context;
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Dropped so a detached fragment holds no reference to its host.
    symbolProvider = null;
  }

  @Override
  public void onDataLoaded() {
  }

  @Override
  protected void onRefresh2() {
    if (symbolProvider != null) {
      // The symbol's service id and symbol id together select the quote.
      quoteData = QuoteManager.getSymbolQuote(symbolProvider.getSymbol().getServiceId(), symbolProvider.getSymbol().getSymbolId());
    }
    // The list is rebuilt here rather than at construction because it holds the text views, which
    // exist only after bindViews.
    addWarnItems();
    refreshWarnMessages();
  }

  @Override
  protected void onDataUnloaded() {

  }

  @Override
  public void onListUpdated(byte byServiceId, String strSubject, ArrayList<Integer> arrItemId) {
    // Repaints from the quote fetched by the last onRefresh2; only onRefresh2 replaces quoteData.
    refreshWarnMessages();
  }

  private void refreshWarnMessages() {
    if (quoteData == null) {
      return;
    }
    quoteData.logDebugInfo();
    // Collect the symbol's warning codes as space-separated words
    String strDisplayMessage = quoteData.getItemText(43) + " ";
    // Empty items are skipped so they add no extra spaces, while items 43 and 99 are appended
    // unconditionally. For example, with 43 = "A", 97 = "B" and the rest empty, the string is "A B
    // " and becomes "A" and "B" after trim and split.
    strDisplayMessage += (! quoteData.getItemText(96).isEmpty() ? quoteData.getItemText(96) + " " : ""); //96
    strDisplayMessage += (! quoteData.getItemText(97).isEmpty() ? quoteData.getItemText(97) + " " : ""); //97
    strDisplayMessage += (! quoteData.getItemText(98).isEmpty() ? quoteData.getItemText(98) + " " : ""); //98
    strDisplayMessage += (! quoteData.getItemText(44).isEmpty() ? quoteData.getItemText(44) + " " : ""); //44
    strDisplayMessage += (
      ! quoteData.getItemText(45).isEmpty()
        ? quoteData.getItemText(45) + " "
        : ""
    ); //45
    strDisplayMessage += quoteData.getItemText(99); //99

    // Trimming removes the separator left after the last non-empty item and any leading space when
    // item 43 is empty.
    strDisplayMessage = strDisplayMessage.trim();
    String[] words = strDisplayMessage.split(" ");
    // For every label: reset its text and colour, fit its size, then compare its code against each
    // word.
    for (int wordsIndex=0; wordsIndex < warnItems.size(); wordsIndex++) {
      WarnItem warnItemTmp = warnItems.get(wordsIndex);
      // textView8 and textView10 keep their text and colour here because the code matched in the
      // inner loop chooses which of two codes they show.
      if ((warnItemTmp.textView.getId() != textView8.getId()) && (warnItemTmp.textView.getId() != textView10.getId())) {
        warnItemTmp.textView.setText(warnItemTmp.message);
        warnItemTmp.textView.setTextColor(QuoteColors.colorNormal);
      }
      ViewSizer.fitTextSize(styleHelper, warnItemTmp.textView, styleHelper.scaleSize(defaultStyle), 16.0, 14.0);
      for (int wordIndex=0; wordIndex < words.length; wordIndex++) {
        // Only an exact whole-word match highlights the label; several labels can light up from
        // one word list.
        if (words[wordIndex].equals(warnItemTmp.message)) {
          warnItemTmp.textView.setTextColor(QuoteColors.colorHighlight);
        }
        // Each of the four paired codes sets the label's text and fills its second view with one
        // formatted item: 219 with 97 and 849 with 44 on textView8; 220 with 98 and 850 with 45 on
        // textView10. When both codes of a pair are present, the word that comes later wins.
        if (words[wordIndex].equals(EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode219.toString())) {
          textView8.setText(EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode219.toString());
          textView8Second.setText(quoteData.formatItem(97));
          textView8Second.setTextColor(Color.WHITE);
        } else if (words[wordIndex].equals(EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode220.toString())) {
          textView10.setText(EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode220.toString());
          textView10Second.setText(quoteData.formatItem(98));
          textView10Second.setTextColor(Color.WHITE);
        } else if (words[wordIndex].equals(EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode849.toString())) {
          textView8.setText(EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode849.toString());
          textView8Second.setText(quoteData.formatItem(44));
          textView8Second.setTextColor(Color.WHITE);
        } else if (words[wordIndex].equals(EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode850.toString())) {
          textView10.setText(EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode850.toString());
          textView10Second.setText(
            quoteData.formatItem(45)
          );
          textView10Second.setTextColor(Color.WHITE);
        }
      }
    }
    // The label keeps its text between refreshes, so this default applies only while nothing has
    // been set yet.
    if (textView8.getText().toString().isEmpty()) {
      textView8.setTextColor(QuoteColors.colorNormal);
      textView8.setText(EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode219.toString());
    }
    if (textView10.getText().toString().isEmpty()) {
      textView10.setTextColor(QuoteColors.colorNormal);
      // The default for textView10 follows textView8: 850 when textView8 shows 849, otherwise 220,
      // so the two labels show codes from the same pair.
      if (!EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode849.toString().equals(textView8.getText().toString())) {
        textView10.setText(EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode220.toString());
      } else {
        textView10.setText(EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode850.toString());
      }
    }

    // For service id 122, textView12 is highlighted whatever the word list holds.
    if (symbolProvider != null && (symbolProvider.getSymbol().getServiceId() == 122)) {
      textView12.setTextColor(QuoteColors.colorHighlight);
    }
  }

  @Override
  public void onRangeUpdated(byte byServiceId, String strSubject, ArrayList<Integer> arrItemId) {
    // Same repaint as for list updates, using the cached quote.
    refreshWarnMessages();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.mbkui_layout_fragment_stock_analysis_bulletin_info;
  }

  @Override
  protected void bindViews(LayoutInflater inflater, View root) {
    // Each id must name a view of the cast type in the layout, or the cast throws
    // ClassCastException.
    rootLayout = (RelativeLayout) root.findViewById(ViewIds.bulletin_info_relativelayout_root);
    rowOne = (LinearLayout) root.findViewById(ViewIds.bulletin_info_linenearlayout_row_one);
    rowTwo = (LinearLayout) root.findViewById(ViewIds.bulletin_info_linenearlayout_row_two);
    rowThree = (LinearLayout) root.findViewById(ViewIds.bulletin_info_linenearlayout_row_three);
    rowFour = (LinearLayout) root.findViewById(ViewIds.bulletin_info_linenearlayout_row_four);
    rowFourDoubleTextView = (LinearLayout) root.findViewById(ViewIds.bulletin_info_linenearlayout_row_four_double_textview);
    rowFive = (LinearLayout) root.findViewById(ViewIds.bulletin_info_linenearlayout_row_five);
    rowFiveDoubleTextView = (LinearLayout) root.findViewById(ViewIds.bulletin_info_linenearlayout_row_five_double_text_view);
    rowSix = (LinearLayout) root.findViewById(ViewIds.bulletin_info_linenearlayout_row_six);
    textView1 = (TextView) root.findViewById(ViewIds.bulletin_info_textview_1);
    textView2 = (TextView) root.findViewById(ViewIds.bulletin_info_textview_2);
    textView3 = (TextView) root.findViewById(ViewIds.bulletin_info_textview_3);
    textView4 = (TextView) root.findViewById(ViewIds.bulletin_info_textview_4);
    textView5 = (TextView) root.findViewById(ViewIds.bulletin_info_textview_5);
    textView6 = (TextView) root.findViewById(ViewIds.bulletin_info_textview_6);
    textView7 = (TextView) root.findViewById(ViewIds.bulletin_info_textview_7);
    textView8 = (TextView) root.findViewById(ViewIds.bulletin_info_textview_8);
    textView8Second = (TextView) root.findViewById(ViewIds.bulletin_info_textview_8_2);
    textView9 = (TextView) root.findViewById(ViewIds.bulletin_info_textview_9);
    textView10 = (TextView) root.findViewById(ViewIds.bulletin_info_textview_10);
    textView10Second = (TextView) root.findViewById(ViewIds.bulletin_info_textview_10_2);
    textView11 = (TextView) root.findViewById(ViewIds.bulletin_info_textview_11);
    textView12 = (TextView) root.findViewById(ViewIds.bulletin_info_textview_12);
  }

  @Override
  protected void initChildFragments(androidx.fragment.app.FragmentManager fm, View root) {
  }

  @Override
  protected void setupListeners(View root) {
  }

  @Override
  protected void applyViewStyle(View view, ScreenScaler styleHelper) {
    // Kept for refreshWarnMessages, which fits text sizes after styling.
    this.styleHelper = styleHelper;
    styleHelper.scaleLayout(rootLayout);
    styleHelper.scaleLayout(rowOne);
    styleHelper.scaleLayout(rowTwo);
    styleHelper.scaleLayout(rowThree);
    styleHelper.scaleLayout(rowFour);
    styleHelper.scaleLayout(rowFourDoubleTextView);
    styleHelper.scaleLayout(rowFive);
    styleHelper.scaleLayout(rowFiveDoubleTextView);
    styleHelper.scaleLayout(rowSix);
    styleHelper.scaleTextView(textView1);
    styleHelper.scaleTextView(textView2);
    styleHelper.scaleTextView(textView3);
    styleHelper.scaleTextView(textView4);
    styleHelper.scaleTextView(textView5);
    styleHelper.scaleTextView(textView6);
    styleHelper.scaleTextView(textView7);
    styleHelper.scaleTextView(textView8);
    styleHelper.scaleTextView(textView8Second);
    styleHelper.scaleTextView(textView9);
    styleHelper.scaleTextView(textView10);
    styleHelper.scaleTextView(textView10Second);
    styleHelper.scaleTextView(textView11);
    styleHelper.scaleTextView(textView12);
  }

  /**
   * Pairs a label with the code string compared against the quote words; refreshWarnMessages also
   * shows the code as the label text.
   */
  class WarnItem {
    TextView textView = null;
    String message = "";

    WarnItem(TextView textViewTmp, String msg) {
      textView = textViewTmp;
      message = msg;
    }
  }

  /**
   * Implemented by the parent fragment or the host; getSymbol supplies the service and symbol ids
   * used to fetch the quote and for the service-id check.
   */
  public interface SymbolProvider {
    SymbolObj getSymbol();
  }
}
