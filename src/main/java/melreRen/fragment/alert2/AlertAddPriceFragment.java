/*
 * Builds the form where a user adds price alert conditions for one product, and turns its contents
 * into a list of PriceAlert objects. The host supplies market, product, decimal places and prior
 * alerts through AlertArgsProvider, read in onRefresh2, which restores those alerts into two
 * toggle icons and six number fields. A shared selectedCount tracks how many conditions are
 * active, and the click and focus listeners ask AddPriceCallback.isLimitReached before adding one.
 * The host reads state through PriceStateProvider, and onDataUnloaded passes the built list to
 * submitAlerts once ready is set.
 */
package melreRen.fragment.alert2;

import android.app.Activity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.info.alert.PriceAlert;
import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;
import util.log.Logger;

import melreRen.base.BaseLayoutFragment;
import melreRen.tools.DecimalDigitsFilter;

import java.util.ArrayList;

/**
 * 新增價格警示條件
 */
public class AlertAddPriceFragment extends BaseLayoutFragment {

    /**
     * Implemented by the parent fragment or the activity, found in onAttach and read only in
     * onRefresh2.
     */
    public interface AlertArgsProvider {
        /** 市場別 */
        byte getMarketType();
        /** 商品代碼 */
        String getProductCode();
        /**
         * Copied unchanged into every PriceAlert built by buildAlerts.
         */
        String getMarketCode();
        /** 預先帶入的警示 */
        ArrayList<PriceAlert> getExistingAlerts();
        /** 報價小數位數 */
        int getAlertMode();
    }

    /** 主架構需實作此Callback */
    public interface AddPriceCallback {
        /**
         * Receives the href of a link tapped in the hint text, through the ClickableSpan made in
         * replaceUrlSpan.
         */
        void onUrlClicked(String url);
        /**
         * Gets the count before an addition; returning true blocks the addition and shows a toast
         * instead.
         */
        boolean isLimitReached(int totalSelect);
        /**
         * Called from onDataUnloaded with the output of buildAlerts, only after onRefresh2 has set
         * ready.
         */
        void submitAlerts(ArrayList<PriceAlert> alerts);
    }

    /** 主架構取得此fragment狀態 */
    public interface PriceStateProvider {

        /**
         * False until onRefresh2 has run with a non-null dataProvider.
         */
        boolean isReady();

        /**
         * Accepts exactly the five type strings that buildAlerts produces; a null alert or a null
         * type gives false.
         */
        boolean isPriceType(PriceAlert priceAlert);

        // 尚未就緒時回傳 null
        ArrayList<PriceAlert> getAlerts();

        /**
         * The live value kept by the listeners and restoreState, not a count of the list from
         * getAlerts.
         */
        int getSelectedCount();

    }

    /**
     * Handed out by getStateProvider so the host can query this form without reaching its views.
     */
    private PriceStateProvider stateProvider = new PriceStateProvider() {
        @Override
        public boolean isReady() {
            return AlertAddPriceFragment.this.ready;
        }

        @Override
        public boolean isPriceType(PriceAlert pa) {
            if (pa == null) return false;
            String type = pa.getAlertType();
            if (type == null) return false;
            return type.equals("UPLIMIT") ||
                    type.equals("DOWNLIMIT") ||
                    type.equals("PRICE") ||
                    type.equals("UPDOWNPRICE") ||
                    type.equals("UPDOWNRATIO") ;
        }

        @Override
        public ArrayList<PriceAlert> getAlerts() {
            if (true == AlertAddPriceFragment.this.ready) {
                return buildAlerts();
            }

            return null;
        }

        @Override
        public int getSelectedCount() {
            return selectedCount;
        }
    };

    /** 上層介面參照 */
    private AlertArgsProvider dataProvider;
    /**
     * Null until onAttach finds an implementer, and set back to null in onDetach.
     */
    private AddPriceCallback callback;

    /** 市場別(fragment保存狀態用)  */
    private byte marketType = 16;
    /** 商品代碼(fragment保存狀態用) */
    private String productCode = "";
    /**
     * Like marketType and productCode, replaced in onRefresh2 and stamped onto each built alert.
     */
    private String marketCode = "";

    /**
     * Holds the HTML hint set up in applyViewStyle.
     */
    private TextView hintView = null;

    /**
     * The selected state of these two icons is the on/off flag for the UPLIMIT and DOWNLIMIT
     * conditions.
     */
    private ImageView upLimitIcon = null;
    private ImageView downLimitIcon = null;

    /**
     * Each input below maps to one alert type and direction in buildAlerts and restoreState; its
     * Boolean tag records whether it is counted in selectedCount.
     */
    private EditText priceUpInput = null;
    /**
     * This and the other icons beside the inputs are set to GONE in applyViewStyle.
     */
    private ImageView priceUpIcon = null;
    private EditText priceDownInput = null;
    private ImageView priceDownIcon = null;

    private EditText upPriceUpInput = null;
    private ImageView upPriceUpIcon = null;
    private EditText downPriceUpInput = null;
    private ImageView downPriceUpIcon = null;

    private EditText upRatioInput = null;
    private ImageView upRatioIcon = null;
    private EditText downRatioInput = null;
    private ImageView downRatioIcon = null;

    /**
     * Alerts to prefill; when null, restoreState does nothing.
     */
    private ArrayList<PriceAlert> existingAlerts = null;
    /**
     * Number of active conditions: selected limit icons plus inputs whose tag is true.
     */
    private int selectedCount = 0;
    /**
     * -1 means no decimal places were given, so restoreState leaves the inputs' key listeners
     * alone.
     */
    private int alertMode = -1;
    /**
     * Set at the end of onRefresh2; gates getAlerts and the submit in onDataUnloaded.
     */
    private boolean ready = false;

    /**
     * 輸入框的小數位數限制
     */
    private DecimalDigitsFilter priceKeyListener = new DecimalDigitsFilter();

    public static AlertAddPriceFragment newInstance() {
        return new AlertAddPriceFragment();
    }

    /**
     * The same instance is returned on each call.
     */
    public PriceStateProvider getStateProvider() {
        return stateProvider;
    }

    /** 檢序輸入內容並回傳 */
    private ArrayList<PriceAlert> buildAlerts() {
        // Reads the views straight away, so bindViews must have run; the list follows screen
        // order, limits first, then the three pairs of inputs.
        ArrayList<PriceAlert> priceSet = new ArrayList<>();

        // 漲停價
        if (upLimitIcon.isSelected()) {
            // Limit alerts carry direction 0 and value 0, since the trigger is the limit price
            // itself.
            PriceAlert pa = new PriceAlert(marketType, productCode, marketCode, "UPLIMIT", 0, 0);
            priceSet.add(pa);
        }

        // 跌停價
        if (downLimitIcon.isSelected()) {
            PriceAlert pa = new PriceAlert(marketType, productCode, marketCode, "DOWNLIMIT", 0, 0);
            priceSet.add(pa);
        }

        // 當價大於
        if (!priceUpInput.getText().equals("")) {
            // Direction 1 marks the above or rising case; text that parseDouble cannot read is
            // logged and adds no alert.
            String _price = priceUpInput.getText().toString();
            if (_price.isEmpty() == false) {
                try {
                    double price = Double.parseDouble(_price);
                    PriceAlert pa = new PriceAlert(marketType, productCode, marketCode, "PRICE", 1, price);
                    priceSet.add(pa);
                }
                catch(Exception e) {
                    Logger.d("RDLog", e);
                }
            }
        }

        // 當價小於
        if (!priceDownInput.getText().equals("")) {
            String _price = priceDownInput.getText().toString();
            if (_price.isEmpty() == false) {
                try {
                    double price = Double.parseDouble(_price);
                    // Direction 2 marks the below or falling case, with the price stored as
                    // entered.
                    PriceAlert pa = new PriceAlert(marketType, productCode, marketCode, "PRICE", 2, price);
                    priceSet.add(pa);
                }
                catch(Exception e) {
                    Logger.d("RDLog", e);
                }
            }
        }

        // 觸及上升
        if (!upPriceUpInput.getText().equals("")) {
            String _price = upPriceUpInput.getText().toString();
            if (_price.isEmpty() == false) {
                try {
                    double price = Double.parseDouble(_price);
                    // Rising by a price amount, stored as a positive value with direction 1.
                    PriceAlert pa = new PriceAlert(marketType, productCode, marketCode, "UPDOWNPRICE", 1, price);
                    priceSet.add(pa);
                }
                catch(Exception e) {
                    Logger.d("RDLog", e);
                }
            }
        }

        // 觸及下跌
        if (!downPriceUpInput.getText().equals("")) {
            String _price = downPriceUpInput.getText().toString();
            // Empty text reaches parseDouble here, which throws; the catch logs it and no alert is
            // added.
            try {
                double price = Double.parseDouble(_price);
                // The falling amount is negated, so an entry of 2.5 is stored as -2.5 with
                // direction 2.
                PriceAlert pa = new PriceAlert(marketType, productCode, marketCode, "UPDOWNPRICE", 2, 0-price);
                priceSet.add(pa);
            }
            catch(Exception e) {
                Logger.d("RDLog", e);
            }
        }

        // 上升
        if (!upRatioInput.getText().equals("")) {
            String _ratio = upRatioInput.getText().toString();
            if (_ratio.isEmpty() == false) {
                try {
                    double ratio = Double.parseDouble(_ratio);
                    // Rising ratio, stored as entered with direction 1.
                    PriceAlert pa = new PriceAlert(marketType, productCode, marketCode, "UPDOWNRATIO", 1, ratio);
                    priceSet.add(pa);
                }
                catch(Exception e) {
                    Logger.d("RDLog", e);
                }
            }
        }

        // 下跌
        if (!downRatioInput.getText().equals("")) {
            String _ratio = downRatioInput.getText().toString();
            try {
                double ratio = Double.parseDouble(_ratio);
                // Negated like the falling price: an entry of 3 becomes -3 with direction 2.
                PriceAlert pa = new PriceAlert(marketType, productCode, marketCode, "UPDOWNRATIO", 2, 0-ratio);
                priceSet.add(pa);
            }
            catch(Exception e) {
                Logger.d("RDLog", e);
            }
        }

        // May be empty when nothing is selected or filled in.
        return priceSet;
    }

    /** 漲跌停條件點擊，判斷是否達警示數量上限 */
    private View.OnClickListener limitClickListener = new View.OnClickListener() {

        /**　是否為漲跌停設定View　*/
        private boolean isLimitView(View view) {
            // Compares ids, so it depends on the two limit icons having been bound.
            int id = view.getId();
            return  id == upLimitIcon.getId() || id == downLimitIcon.getId();
        }

        @Override
        public void onClick(View view) {
            if (isLimitView(view) == false) return;

            // 避免在達上限的條件下消除條件而無法增加
            if (true == view.isSelected()) {
                // Deselecting is never blocked, so a user at the limit can still free a slot.
                --selectedCount;
            }
            else if (callback.isLimitReached(selectedCount)) {
                // Returns before the toggle below, so the icon stays unselected and the count
                // unchanged.
                Toast.makeText(getActivity(),"價量警示條件已達上限100組", Toast.LENGTH_SHORT).show();
                return; // 請注意!!。 此不同於下列focusListener作法
            }
            else {
                ++selectedCount;
            }

            // Toggled only after the count changed, keeping selectedCount equal to the selected
            // icons.
            view.setSelected(!view.isSelected());
        }
    };

    // 數量判斷
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        private boolean isEditText(View view) {
            return view instanceof EditText;
        }

        private boolean hasText(EditText edt) {
            String text = edt.getText().toString();
            return text.length() > 0;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (isEditText(view) == false) return;

            // 以 tag 記錄此欄是否已計入數量
            EditText edt = (EditText) view;
            // A missing tag counts as not yet counted, which is the state of a field that
            // restoreState did not fill.
            boolean isSelected = (edt.getTag() != null && (boolean)edt.getTag());

            // [簡易狀態圖]
            // --------------------------------------
            // | isSelected | hasText | Action      |
            // |     T      | T       | keep        |
            // |     T      | F       | modify to F |
            // |     F      | T       | modify to T |
            // |     F      | F       | keep        |
            // --------------------------------------
            if (true == hasFocus) return;

            // Clearing a counted field frees its slot; an uncounted empty field only gets its tag
            // reset.
            if (hasText(edt) == false) {
                if (isSelected) --selectedCount;
                edt.setTag(false);
            }
            else if (isSelected) {
                // no need to process, do nothing
            }
            else if (callback.isLimitReached(selectedCount)) { // 判斷是否超過上限
                // The entry is wiped so the field holds no condition, which matches the count
                // staying the same.
                Toast.makeText(getActivity(),"價量警示條件已達上限100組", Toast.LENGTH_SHORT).show();
                edt.setText("");
                edt.setTag(false);
            }
            else {
                // First non-empty blur of this field: counted once, and the true tag stops a later
                // blur from counting it again.
                ++selectedCount;
                edt.setTag(true);
            }
        }
    };

    /**
     * Relies on selectedCount having been reset just before, since each matched alert adds one.
     */
    private void restoreState() {
        if (existingAlerts == null) return;

        // 賦予小數位數
        if (-1 != alertMode) {
            // One shared filter limits every input to alertMode decimal places, and it is applied
            // only when prior alerts are supplied.
            priceKeyListener.setDecimalPlaces(alertMode);
            priceUpInput.setKeyListener(priceKeyListener);
            priceDownInput.setKeyListener(priceKeyListener);
            upPriceUpInput.setKeyListener(priceKeyListener);
            downPriceUpInput.setKeyListener(priceKeyListener);
            upRatioInput.setKeyListener(priceKeyListener);
            downRatioInput.setKeyListener(priceKeyListener);
        }

        // Each alert fills the control for its type and direction; a type or direction with no
        // match is skipped and not counted. Two alerts with the same type and direction both add
        // to the count, the later one's text replacing the earlier.
        for (PriceAlert pa : existingAlerts) {
            // 取得警示內容
            String alert = pa.getAlertType();
            // 1:大於, 2:小於
            int pridu = pa.getDirection();
            // 價格
            String price = pa.getPriceText(alertMode);

            if (alert.equals("UPLIMIT")) {
                ++selectedCount;
                upLimitIcon.setSelected(true);
            }
            else if (alert.equals("DOWNLIMIT")) {
                ++selectedCount;
                downLimitIcon.setSelected(true);
            }
            else if (alert.equals("PRICE") && pridu == 1) {
                ++selectedCount;
                priceUpInput.setText(price);
                // A true tag makes a later blur with text keep the count, and a blur with empty
                // text subtract one.
                priceUpInput.setTag(true); // 交由focus改變tag控制
            }
            else if (alert.equals("PRICE") && pridu == 2) {
                ++selectedCount;
                priceDownInput.setText(price);
                priceDownInput.setTag(true); // 交由focus改變tag控制
            }
            else if (alert.equals("UPDOWNPRICE") && pridu == 1) {
                ++selectedCount;
                upPriceUpInput.setText(price);
                upPriceUpInput.setTag(true); // 交由focus改變tag控制
            }
            else if (alert.equals("UPDOWNPRICE") && pridu == 2) {
                ++selectedCount;
                downPriceUpInput.setText(price);
                downPriceUpInput.setTag(true); // 交由focus改變tag控制
            }
            else if (alert.equals("UPDOWNRATIO") && pridu == 1) {
                ++selectedCount;
                upRatioInput.setText(price);
                upRatioInput.setTag(true); // 交由focus改變tag控制
            }
            else if (alert.equals("UPDOWNRATIO") && pridu == 2) {
                ++selectedCount;
                downRatioInput.setText(price);
                downRatioInput.setTag(true); // 交由focus改變tag控制
            }
        }
    }

    /**
     * 嘗試註冊主layout的相關事件
     */
    @Override
    public void onAttach(Activity activity) {
        // The parent fragment is checked first and then the activity, so when both implement an
        // interface the activity wins.
        super.onAttach(activity);
        final Fragment fragment = getParentFragment();
        // 嘗試 parentFragment is callback?
        if (fragment instanceof AlertArgsProvider) {
            dataProvider = (AlertArgsProvider) fragment;
        }
        if (fragment instanceof AddPriceCallback) {
            callback = (AddPriceCallback) fragment;
        }
        // 嘗試依 Activity 註冊接口
        if (activity instanceof AlertArgsProvider) {
            dataProvider = (AlertArgsProvider) activity;
        }
        if (activity instanceof AddPriceCallback) {
            callback = (AddPriceCallback) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so listeners and spans do not reach a detached host.
        dataProvider = null;
        callback = null;
    }

    @Override
    public void onDataLoaded() {

    }

    /**
     * Does nothing when no data provider was found, leaving ready false.
     */
    @Override
    protected void onRefresh2() {
        // 取得參數並設定狀態
        if (dataProvider != null) {
            marketType = dataProvider.getMarketType();
            productCode = dataProvider.getProductCode();
            marketCode = dataProvider.getMarketCode();
            existingAlerts = dataProvider.getExistingAlerts();
            alertMode = dataProvider.getAlertMode();
            // Reset so that calling restoreState again recounts instead of adding onto the old
            // total.
            selectedCount = 0;
            restoreState();
            // Set only after the views hold the restored state, so getAlerts never builds from a
            // partly filled form.
            ready = true;
        }
    }

    @Override
    protected void onDataUnloaded() {
        // Submits even an empty list, letting the host see that every condition was cleared.
        if (callback != null && true == ready) {
            callback.submitAlerts(buildAlerts());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_alert_add_price;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View openedView) {
        // Every field here must be bound before setupListeners, applyViewStyle or buildAlerts use
        // it.
        upLimitIcon = (ImageView) openedView.findViewById(ViewIds.iv_UpLimit);
        downLimitIcon = (ImageView) openedView.findViewById(ViewIds.iv_DownLimit);
        priceUpInput = (EditText) openedView.findViewById(ViewIds.et_PriceUp);
        priceUpIcon = (ImageView) openedView.findViewById(ViewIds.iv_PriceUp);
        priceDownInput = (EditText) openedView.findViewById(ViewIds.et_PriceDown);
        priceDownIcon = (ImageView) openedView.findViewById(ViewIds.iv_PriceDown);
        upPriceUpInput = (EditText) openedView.findViewById(ViewIds.et_UPPriceUp);
        upPriceUpIcon = (ImageView) openedView.findViewById(ViewIds.iv_UPPriceUp);
        downPriceUpInput = (EditText) openedView.findViewById(ViewIds.et_DOWNPriceUp);
        downPriceUpIcon = (ImageView) openedView.findViewById(ViewIds.iv_DOWNPriceUp);
        upRatioInput = (EditText) openedView.findViewById(ViewIds.et_UPRatioUp);
        upRatioIcon = (ImageView) openedView.findViewById(ViewIds.iv_UPRatioUp);
        downRatioInput = (EditText) openedView.findViewById(ViewIds.et_DOWNRatioUp);
        downRatioIcon = (ImageView) openedView.findViewById(ViewIds.iv_DOWNRatioUp);

        hintView = (TextView) openedView.findViewById(ViewIds.tv_rootHint);
    }

    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager fragmentManager, View openedView) {
    }

    @Override
    protected void setupListeners(View openedView) {
        // The limit icons work by click, the inputs by focus change, since text is counted only
        // when the field loses focus.
        upLimitIcon.setOnClickListener(limitClickListener);
        downLimitIcon.setOnClickListener(limitClickListener);
        priceUpInput.setOnFocusChangeListener(focusListener);
        priceDownInput.setOnFocusChangeListener(focusListener);
        upPriceUpInput.setOnFocusChangeListener(focusListener);
        downPriceUpInput.setOnFocusChangeListener(focusListener);
        upRatioInput.setOnFocusChangeListener(focusListener);
        downRatioInput.setOnFocusChangeListener(focusListener);
    }

    @Override
    protected void applyViewStyle(View openedView, ScreenScaler s) {
        // 價格警示
        s.scaleView(openedView.findViewById(ViewIds.rl_UpLimit));
        // Each row's container, label, operator text and input are scaled together; the ratio rows
        // also scale their percent label.
        s.scaleText((TextView) openedView.findViewById(ViewIds.tv_UpLimit));
        s.scaleView(upLimitIcon);

        s.scaleView(openedView.findViewById(ViewIds.rl_DownLimit));
        s.scaleText((TextView) openedView.findViewById(ViewIds.tv_DownLimit));
        s.scaleView(downLimitIcon);

        s.scaleView(openedView.findViewById(ViewIds.rl_PriceUp));
        s.scaleText((TextView) openedView.findViewById(ViewIds.tv_PriceUp));
        s.scaleText((TextView) openedView.findViewById(ViewIds.tv_PriceUp_op));
        s.scaleEditText(priceUpInput);

        s.scaleView(openedView.findViewById(ViewIds.rl_PriceDown));
        s.scaleText((TextView) openedView.findViewById(ViewIds.tv_PriceDown));
        s.scaleText((TextView) openedView.findViewById(ViewIds.tv_PriceDown_op));
        s.scaleEditText(priceDownInput);

        s.scaleView(openedView.findViewById(ViewIds.rl_UPPriceUp));
        s.scaleText((TextView) openedView.findViewById(ViewIds.tv_UPPriceUp));
        s.scaleText((TextView) openedView.findViewById(ViewIds.tv_UPPriceUp_op));
        s.scaleEditText(upPriceUpInput);

        s.scaleView(openedView.findViewById(ViewIds.rl_DOWNPriceUp));
        s.scaleText((TextView) openedView.findViewById(ViewIds.tv_DOWNPriceUp));
        s.scaleText((TextView) openedView.findViewById(ViewIds.tv_DOWNPriceUp_op));
        s.scaleEditText(downPriceUpInput);

        s.scaleView(openedView.findViewById(ViewIds.rl_UPRatioUp));
        s.scaleText((TextView) openedView.findViewById(ViewIds.tv_UPRatioUp));
        s.scaleText((TextView) openedView.findViewById(ViewIds.tv_UPRatioUp_op));
        s.scaleEditText(upRatioInput);
        s.scaleText((TextView) openedView.findViewById(ViewIds.tv_UPRatioUp_percent));

        s.scaleView(openedView.findViewById(ViewIds.rl_DOWNRatioUp));
        s.scaleText((TextView) openedView.findViewById(ViewIds.tv_DOWNRatioUp));
        s.scaleText((TextView) openedView.findViewById(ViewIds.tv_DOWNRatioUp_op));
        s.scaleEditText(downRatioInput);
        s.scaleText((TextView) openedView.findViewById(ViewIds.tv_DOWNRatioUp_percent));

        // These icons are hidden, so the inputs stand alone.
        priceUpIcon.setVisibility(View.GONE);
        priceDownIcon.setVisibility(View.GONE);
        upPriceUpIcon.setVisibility(View.GONE);
        downPriceUpIcon.setVisibility(View.GONE);
        upRatioIcon.setVisibility(View.GONE);
        downRatioIcon.setVisibility(View.GONE);

        s.scaleText(hintView);
        // An empty resource string hides the hint row completely; otherwise it is shown with a
        // scaled minimum height.
        String hintText = getString(R.string.mbkui_string_fragment_alert_msg_daily_alert_hint);
        if (TextUtils.isEmpty(hintText)) {
            hintView.setVisibility(View.GONE);
        }
        else {
            showHint(hintText);
            hintView.setVisibility(View.VISIBLE);
            // 30 is a layout height put through the scaler, so it grows with the screen.
            hintView.setMinHeight(s.scaleHeight(30.0));
        }
    }

    private void showHint(String hintText) {
        // Parses the resource as HTML so links in it become URLSpans.
        CharSequence tmp = Html.fromHtml(hintText);
        final SpannableStringBuilder ssb = new SpannableStringBuilder(tmp);
        // Each URLSpan is swapped so a tap goes to the host callback instead of opening the URL
        // directly.
        URLSpan[] spans = ssb.getSpans(0, tmp.length(), URLSpan.class);
        for (URLSpan span : spans) {
            replaceUrlSpan(ssb, span);
        }

        // Skipped when the parsed HTML has no text left, for example when it holds only tags.
        if (ssb.length() > 0) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(ssb);
            // Without this movement method the TextView does not pass taps on to ClickableSpans.
            hintView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void replaceUrlSpan(SpannableStringBuilder ssb, final URLSpan urlSpan) {
        // The range and flags are read before removal, because they are gone once the span is
        // removed.
        int start = ssb.getSpanStart(urlSpan);
        int end = ssb.getSpanEnd(urlSpan);
        int flag = ssb.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The callback may be null after onDetach, in which case the tap does nothing.
                if (callback != null) {
                    callback.onUrlClicked(urlSpan.getURL());
                }
            }
        };
        // The new span covers exactly the old link's text with the same flags, and the old span is
        // removed afterwards so only one handler reacts.
        ssb.setSpan(clickableSpan, start, end, flag);
        ssb.removeSpan(urlSpan);
    }
}
