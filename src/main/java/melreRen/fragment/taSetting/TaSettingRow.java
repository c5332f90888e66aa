package melreRen.fragment.taSetting;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One parameter row: label and number field. A valid entry is kept in the item; leaving the field
 * with a value outside the item's range reports it, while the dialog is still up.
 */
public class TaSettingRow extends LinearLayout {

    public interface TaSettingRowWarnListener {
        void onOutOfRange(EditText view, TaSettingItem setting);
    }

    public interface TaSettingRowValidator {
        boolean isDismissible();
    }

    public final TaSettingItem settingItem;
    public final EditText valueEditText;

    public TaSettingRow(Context context, TaSettingItem item, final TaSettingRowWarnListener warnListener,
                        final TaSettingRowValidator validator) {
        super(context);
        settingItem = item;
        setOrientation(HORIZONTAL);
        TextView titleView = new TextView(context);
        titleView.setText(item.title);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        valueEditText = new EditText(context);
        valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        valueEditText.setText("" + item.value);
        addView(valueEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        valueEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !isInputValid() && validator.isDismissible()) {
                    warnListener.onOutOfRange(valueEditText, settingItem);
                }
            }
        });
    }

    /** True when the field holds a number within the item's range; that number becomes its value. */
    public boolean isInputValid() {
        int value;
        try {
            value = Integer.parseInt(valueEditText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return false;
        }
        if (value < settingItem.minValue || value > settingItem.maxValue) {
            return false;
        }
        settingItem.value = value;
        return true;
    }
}
