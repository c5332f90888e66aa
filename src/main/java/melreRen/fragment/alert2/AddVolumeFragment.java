/*
 * Shows four numeric inputs for volume alert thresholds (types SVOL, TVOL, BIDVOL, ASKVOL) for one
 * symbol, fills them from previously saved alerts, and hands the edited set back as PriceAlert
 * objects. The host, which is the parent fragment or the activity, supplies the market type, codes
 * and existing alerts when onRefresh2 runs. The listener decides whether another selection is
 * allowed, receives taps on links in the hint text, and gets the rebuilt list in onDataUnloaded.
 * The click listener, the focus listener and restoreVolumes all change the shared selectedCount.
 * The ready flag becomes true only after onRefresh2 has copied the host data, and it gates
 * buildVolumes in both VolumeSource and onDataUnloaded.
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

import java.util.ArrayList;

public class AddVolumeFragment extends BaseLayoutFragment {
    private VolumeHost host;
    private VolumeListener listener;
    /**
     * Read-only view of this fragment's state for other components. getVolumes returns null until
     * onRefresh2 has set ready, so a caller can tell "not loaded yet" apart from an empty list of
     * alerts.
     */
    private AddVolumeFragment.VolumeSource volumeSource = new AddVolumeFragment.VolumeSource() {
        @Override
        public boolean isReady() {
            return AddVolumeFragment.this.ready;
        }

        @Override
        public boolean isVolumeEntry(PriceAlert alert) {
            if (alert != null) {
                String type = alert.getType();
                // Matches exactly the four type strings that buildVolumes writes and
                // restoreVolumes reads; a null alert or any other type yields false.
                if (type.equals("SVOL") || type.equals("TVOL") || type.equals("BIDVOL") || type.equals("ASKVOL")) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public ArrayList<PriceAlert> getVolumes() {
            return AddVolumeFragment.this.ready ? AddVolumeFragment.this.buildVolumes() : null;
        }

        @Override
        public int getSelectedCount() {
            return AddVolumeFragment.this.selectedCount;
        }
    };

    /**
     * Defaults that stay in place until onRefresh2 copies the host's values; every alert built by
     * buildVolumes carries whatever these three fields hold at that moment.
     */
    private byte marketType = 16;
    private String symbolCode = "";
    private String symbolName = "";


    private TextView hintView = null;

    private EditText svolEdit = null;

    private ImageView svolButton = null;

    private EditText tvolEdit = null;

    private ImageView tvolButton = null;

    private EditText bidEdit = null;

    private ImageView bidButton = null;

    private EditText askEdit = null;

    private ImageView askButton = null;
    /**
     * Alerts handed over by the host on the last refresh; only restoreVolumes reads them, and null
     * means there is nothing to restore.
     */
    private ArrayList<PriceAlert> pendingVolumes;
    /**
     * Number of inputs currently counted toward the listener's limit. It is reset to 0 on each
     * refresh and then raised by restoreVolumes, by a toggle click, or by a field losing focus
     * while it has text. It falls when a selected button is toggled off or a counted field is
     * emptied.
     */
    private int selectedCount;
    /**
     * False until the first onRefresh2 that finds a host; nothing here sets it back to false
     * afterwards.
     */
    private boolean ready;

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        // Compares ids so that only the four toggle buttons affect the count.
        private boolean isVolumeButton(View view) {
            return (view.getId() == svolButton.getId()
                    || view.getId() == tvolButton.getId()
                    || view.getId() == bidButton.getId()
                    || view.getId() == askButton.getId()
            );
        }

        @Override
        public void onClick(View view) {
            boolean isVolumeButton = isVolumeButton(view);
            if (!isVolumeButton) {
                return;
            }
            // A selected button is already counted, so a tap deselects it and decrements the
            // count. An unselected button is counted only if the listener says the limit for the
            // current count is not reached; otherwise a toast is shown and both the view and the
            // count stay unchanged.
            boolean isSelected = true == view.isSelected();

            if (true == isSelected) {
                --selectedCount;
            } else if (true == listener.isLimitReached(selectedCount)) {
                Toast.makeText(getActivity(), "價量警示條件已達上限100組",
                        Toast.LENGTH_SHORT).show();
                return;
            } else {
                ++selectedCount;
            }
            // Flipped only after the count has changed, so the selected state always matches what
            // was counted; the early return above leaves both untouched.
            view.setSelected(!isSelected);
        }
    };


    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        private boolean isEditText(View view) {
            return view instanceof EditText;
        }

        private boolean hasText(EditText editText) {
            return editText.getText().toString().length() > 0;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            boolean isEditText = isEditText(view);
            if (!isEditText) {
                return;
            }
            EditText editText = (EditText) view;
            // the tag marks whether this field is already counted in selectedCount
            boolean hasTag = (editText.getTag() != null) && ((Boolean) editText.getTag());

            // Counting happens only when focus leaves a field, so typing does not change the count
            // until the user moves on.
            if (true == hasFocus) {
                return;
            }

            Boolean isEnabled;
            // A field that has text and is already tagged was counted earlier; returning here
            // stops it from being counted a second time when it loses focus again.
            if (true == hasText(editText)) {
                if (true == hasTag) {
                    return;
                }
                // At the limit the new text is cleared and the field untagged, so the field ends
                // up empty and uncounted and selectedCount stays consistent with the fields.
                if (true == listener.isLimitReached(selectedCount)) {
                    Toast.makeText(getActivity(), "價量警示條件已達上限100組",
                            Toast.LENGTH_SHORT).show();
                    editText.setText("");
                    editText.setTag(false);
                    return;
                }
                ++selectedCount;
                isEnabled = true;
            } else {
                // An emptied field decrements the count only if it had been counted, so leaving a
                // field that was never filled leaves the count alone.
                if (true == hasTag) {
                    --selectedCount;
                }
                isEnabled = false;
            }
            // The tag records whether this field is now part of selectedCount, for use on the next
            // focus change.
            editText.setTag(isEnabled);
        }

    };


    /**
     * Builds a list of volume alerts from the four volume input fields.
     * Empty fields are skipped; values that cannot be parsed are logged and skipped.
     *
     * @return a list of PriceAlert objects containing volume alert data.
     */
    private ArrayList<PriceAlert> buildVolumes() {
        // Fields are checked in a fixed order, so the list holds SVOL, TVOL, BIDVOL and ASKVOL
        // entries in that order, leaving out any that are missing. For example, SVOL "500" with
        // ASKVOL "abc" yields one SVOL alert with value 500.0, and a logged parse error for the
        // ask field.
        ArrayList<PriceAlert> data = new ArrayList<>();
        if (!svolEdit.getText().equals("")) {
            String svolStr = svolEdit.getText().toString();
            if (true == svolStr.isEmpty()) {
                // add nothing
            } else {
                try {
                    double value = Double.parseDouble(svolStr);
                    data.add(new PriceAlert(marketType, symbolCode, symbolName, "SVOL", 1, value));
                } catch (Exception ex) {
                    Logger.error("RDLog:", ex);
                    // add nothing
                }
            }
        }
        if (!tvolEdit.getText().equals("")) {
            String tvolStr = tvolEdit.getText().toString();
            if (true == tvolStr.isEmpty()) {
                // add nothing
            } else {
                try {
                    double value = Double.parseDouble(tvolStr);
                    data.add(new PriceAlert(marketType, symbolCode, symbolName, "TVOL", 1, value));
                } catch (Exception ex) {
                    Logger.error("RDLog:", ex);
                    // add nothing
                }
            }
        }
        if (!bidEdit.getText().equals("")) {
            String bidStr = bidEdit.getText().toString();
            if (true == bidStr.isEmpty()) {
                // add nothing
            } else {
                try {
                    double value = Double.parseDouble(bidStr);
                    data.add(new PriceAlert(marketType, symbolCode, symbolName, "BIDVOL", 1, value));
                } catch (Exception ex) {
                    Logger.error("RDLog:", ex);
                    // add nothing
                }
            }
        }
        if (!askEdit.getText().equals("")) {
            String askStr = askEdit.getText().toString();
            if (true == askStr.isEmpty()) {
                // add nothing
            } else {
                try {
                    double value = Double.parseDouble(askStr);
                    data.add(new PriceAlert(marketType, symbolCode, symbolName, "ASKVOL", 1, value));
                } catch (Exception ex) {
                    Logger.error("RDLog:", ex);
                    // add nothing
                }
            }
        }

        return data;
    }

    /**
     * Puts a ClickableSpan over the same range and with the same flags as the link, so a tap calls
     * the listener's onUrlClicked with the link's URL instead of the default URLSpan handling.
     */
    private void replaceUrlSpan(SpannableStringBuilder stringBuilder, URLSpan span) {
        int start = stringBuilder.getSpanStart(span);
        int end = stringBuilder.getSpanEnd(span);
        int flags = stringBuilder.getSpanFlags(span);
        ClickableSpan localSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The listener is read at tap time, and it is null after onDetach, so a tap after that
                // is dropped.
                if (listener != null)
                    listener.onUrlClicked(span.getURL());
            }
        };
        // The start, end and flags were read while the old span was still attached; they are used
        // to set the new span before the old one is removed.
        stringBuilder.setSpan(localSpan, start, end, flags);
        stringBuilder.removeSpan(span);
    }

    public static AddVolumeFragment newInstance() {
        return new AddVolumeFragment();
    }

    /**
     * Copies each saved volume alert into its field, marks its button selected, tags the field as
     * counted and adds one to selectedCount, so the listeners treat restored entries like ones the
     * user typed. Entries with any other type, or with a count other than 1, are skipped. Two
     * alerts of the same type both add to the count, but the field keeps only the second alert's
     * text.
     */
    private void restoreVolumes() {
        if (null == pendingVolumes) {
            return;
        }
        EditText editText;
        for (PriceAlert priceAlert : pendingVolumes) {
            String alertType = priceAlert.getType();
            int alertValue = priceAlert.getCount();
            String alertText = priceAlert.getText(0);
            if (alertType.equals("SVOL") && 1 == alertValue) {
                ++selectedCount;
                svolButton.setSelected(true);
                svolEdit.setText(alertText);
                editText = svolEdit;
            } else if (alertType.equals("TVOL") && 1 == alertValue) {
                ++selectedCount;
                tvolButton.setSelected(true);
                tvolEdit.setText(alertText);
                editText = tvolEdit;
            } else if (alertType.equals("BIDVOL") && 1 == alertValue) {
                ++selectedCount;
                bidButton.setSelected(true);
                bidEdit.setText(alertText);
                editText = bidEdit;
            } else if (alertType.equals("ASKVOL") && 1 == alertValue) {
                ++selectedCount;
                askButton.setSelected(true);
                askEdit.setText(alertText);
                editText = askEdit;
            } else { // not a volume alert, skip it
                continue;
            }
            editText.setTag(true);
        }
    }


    /**
     * Parses the hint as HTML and replaces every link span with a listener-bound span. The view is
     * shown only if the result is non-empty. LinkMovementMethod is set so that the spans receive
     * taps.
     */
    private void showHint(String alertHint) {
        CharSequence htmlString = Html.fromHtml(alertHint);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(htmlString);
        URLSpan[] localURLSpans = stringBuilder.getSpans(0, htmlString.length(), URLSpan.class);
        for (URLSpan span : localURLSpans) {
            replaceUrlSpan(stringBuilder, span);
        }

        if (0 < stringBuilder.length()) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(stringBuilder);
            hintView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


    /**
     * If neither the parent fragment nor the activity implements an interface, its field stays
     * null. A null host makes onRefresh2 return early, and a null listener makes onDataUnloaded
     * skip reporting.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // callbacks from the parent fragment
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof VolumeHost) {
            this.host = (VolumeHost) parentFragment;
        }
        if (parentFragment instanceof VolumeListener) {
            this.listener = (VolumeListener) parentFragment;
        }
        // callbacks from the activity, which take precedence
        if (activity instanceof VolumeHost) {
            this.host = (VolumeHost) activity;
        }
        if (activity instanceof VolumeListener) {
            this.listener = (VolumeListener) activity;
        }
    }

    public VolumeSource getVolumeSource() {
        return volumeSource;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing both references makes onRefresh2 and onDataUnloaded skip their work, and turns
        // taps on hint links into no-ops.
        this.host = null;
        this.listener = null;
    }


    @Override
    public void onDataLoaded() {

    }

    /**
     * Copies the host data; symbolName is filled from the host's getMarketCode. The count is reset
     * to 0 before restoreVolumes recounts the restored alerts, and ready is set last, so
     * getVolumes returns null until the fields hold the restored values. Without a host the method
     * returns early and ready keeps its old value.
     */
    @Override
    protected void onRefresh2() {
        if (null == this.host) {
            return;
        }
        this.marketType = this.host.getMarketType();
        this.symbolCode = this.host.getProductCode();
        this.symbolName = this.host.getMarketCode();
        this.pendingVolumes = this.host.getExistingAlerts();
        this.selectedCount = 0;
        restoreVolumes();
        this.ready = true;
    }

    /**
     * Reports the current field contents to the listener when the fragment unloads, but only once
     * a refresh has made the data ready.
     */
    @Override
    protected void onDataUnloaded() {
        if (null != this.listener) {
            if (true == this.ready) {
                this.listener.onVolumesChanged(buildVolumes());
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_alert_add_volume;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View rootView) {
        this.svolEdit = (EditText) rootView.findViewById(ViewIds.et_SVolUp);
        this.svolButton = (ImageView) rootView.findViewById(ViewIds.iv_SVolUp);
        this.tvolEdit = (EditText) rootView.findViewById(ViewIds.et_TVolUp);
        this.tvolButton = (ImageView) rootView.findViewById(ViewIds.iv_TVolUp);
        this.bidEdit = (EditText) rootView.findViewById(ViewIds.et_BidVolUp);
        this.bidButton = (ImageView) rootView.findViewById(ViewIds.iv_BidVolUp);
        this.askEdit = (EditText) rootView.findViewById(ViewIds.et_AskVolUp);
        this.askButton = (ImageView) rootView.findViewById(ViewIds.iv_AskVolUp);
        this.hintView = (TextView) rootView.findViewById(ViewIds.tv_rootHint);
    }

    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager fm, View rootView) {

    }

    /**
     * Both sets of listeners update the same selectedCount. A selected button and a counted field
     * each add their own one to it.
     */
    @Override
    protected void setupListeners(View rootView) {
        // set buttons
        svolButton.setOnClickListener(buttonClickListener);
        tvolButton.setOnClickListener(buttonClickListener);
        bidButton.setOnClickListener(buttonClickListener);
        askButton.setOnClickListener(buttonClickListener);
        // set edits
        svolEdit.setOnFocusChangeListener(focusChangeListener);
        tvolEdit.setOnFocusChangeListener(focusChangeListener);
        bidEdit.setOnFocusChangeListener(focusChangeListener);
        askEdit.setOnFocusChangeListener(focusChangeListener);
    }

    @Override
    protected void applyViewStyle(View rootView, ScreenScaler layoutHelper) {
        layoutHelper.scaleView(rootView.findViewById(ViewIds.rl_SVolUp));
        layoutHelper.scaleTextView((TextView) rootView.findViewById(ViewIds.tv_SVolUp));
        layoutHelper.scaleTextView((TextView) rootView.findViewById(ViewIds.tv_SVolUp_op));
        layoutHelper.scaleEditText(svolEdit);
        layoutHelper.scaleView(svolButton);

        layoutHelper.scaleView(rootView.findViewById(ViewIds.rl_TVolUp));
        layoutHelper.scaleTextView((TextView) rootView.findViewById(ViewIds.tv_TVolUp));
        layoutHelper.scaleTextView((TextView) rootView.findViewById(ViewIds.tv_TVolUp_op));
        layoutHelper.scaleEditText(tvolEdit);
        layoutHelper.scaleView(tvolButton);

        layoutHelper.scaleView(rootView.findViewById(ViewIds.rl_BidVolUp));
        layoutHelper.scaleTextView((TextView) rootView.findViewById(ViewIds.tv_BidVolUp));
        layoutHelper.scaleTextView((TextView) rootView.findViewById(ViewIds.tv_BidVolUp_op));
        layoutHelper.scaleEditText(bidEdit);
        layoutHelper.scaleView(bidButton);

        layoutHelper.scaleView(rootView.findViewById(ViewIds.rl_AskVolUp));
        layoutHelper.scaleTextView((TextView) rootView.findViewById(ViewIds.tv_AskVolUp));
        layoutHelper.scaleTextView((TextView) rootView.findViewById(ViewIds.tv_AskVolUp_op));
        layoutHelper.scaleEditText(askEdit);
        layoutHelper.scaleView(askButton);


        layoutHelper.scaleTextView(hintView);

        // The toggle buttons are hidden after they are scaled, so users change the count only
        // through the fields' focus changes; restoreVolumes still marks the buttons selected.
        svolButton.setVisibility(View.GONE);
        tvolButton.setVisibility(View.GONE);
        bidButton.setVisibility(View.GONE);
        askButton.setVisibility(View.GONE);

        String alertHint = getString(R.string.mbkui_string_fragment_alert_msg_daily_alert_hint);
        // An empty hint resource hides the view. Otherwise showHint fills the view and a minimum
        // height scaled from 30 is applied.
        if (true == TextUtils.isEmpty(alertHint)) {
            hintView.setVisibility(View.GONE);
        } else {
            showHint(alertHint);
            hintView.setVisibility(View.VISIBLE);
            hintView.setMinHeight(layoutHelper.scaleHeight(30.0));
        }

    }


    /**
     * Supplies the symbol context and the saved alerts that onRefresh2 reads.
     */
    public interface VolumeHost {
        byte getMarketType();

        String getProductCode();

        String getMarketCode();

        ArrayList<PriceAlert> getExistingAlerts();
    }

    /**
     * Receives the rebuilt list on unload and the URL of a tapped hint link. isLimitReached
     * decides, from the current count, whether one more selection is allowed.
     */
    public interface VolumeListener {
        void onVolumesChanged(ArrayList<PriceAlert> data);

        void onUrlClicked(String url);

        boolean isLimitReached(int count);
    }

    /**
     * Handed out by getVolumeSource so that other components can poll this fragment's readiness,
     * alert list and count.
     */
    public interface VolumeSource {
        boolean isReady();

        boolean isVolumeEntry(PriceAlert data);

        ArrayList<PriceAlert> getVolumes();

        int getSelectedCount();
    }

}
