/*
 * Shows a title and a scrollable message in a dialog that has no window title bar and a
 * transparent window background. The setters only store text in fields. show() copies that text
 * into the two TextViews that onCreate looks up, so set the text before calling show(). The layout
 * is inflated in the constructor, then scaled and wired in onCreate. Tapping the confirm button or
 * its surrounding row dismisses the dialog.
 */
package app.account;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import melreRen.tools.ButtonWithImage;
import app.layout.ScreenScaler;

public class InfoDialog extends Dialog implements android.view.View.OnClickListener {
    protected ButtonWithImage confirmButton = null;
    protected ScreenScaler styler;
    protected String titleText = "";
    protected String contentText = "";
    private LinearLayout buttonLayout = null;
    private TextView titleView = null;
    private TextView contentView = null;

    public InfoDialog(Activity context) {
        super(context);
        styler = ScreenScaler.getInstance(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);

        setContentView(R.layout.garvario_layout_showinfo_res_dialog);
        // The window background is cleared so that only the layout's own drawables show around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    /**
     * Stored only. The view is updated on the next show(), so calling this while the dialog is
     * showing has no visible effect until it is shown again.
     */
    public void setContentText(String content) {
        this.contentText = content;
    }

    /**
     * Same effect as setContentText.
     */
    public void setMessageText(String message) {
        setContentText(message);
    }

    public void setTitleText(String title) {
        this.titleText = title;
    }

    @Override
    public void onClick(View v) {
        v.getId();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The button row gets the same click listener as the button, so a tap anywhere in the row
        // also dismisses the dialog.
        buttonLayout = (LinearLayout) findViewById(R.id.sorder_confirm_ll);
        // Each found view is passed to the ScreenScaler singleton so its size fits the current
        // screen.
        styler.scaleView(findViewById(R.id.layout_root));
        styler.scaleView(findViewById(R.id.LinearLayout_check));
        styler.scaleView(findViewById(R.id.sorder_confirm_ll));
        confirmButton = (ButtonWithImage) findViewById(R.id.button_Confirm);
        styler.scaleButton(confirmButton);
        styler.scaleView(findViewById(R.id.title_sep));
        styler.scaleView(findViewById(R.id.tv_Hlin));
        styler.scaleTextView((TextView) findViewById(R.id.tv_Title));
        styler.scaleTextView((TextView) findViewById(R.id.tv_Content));
        titleView = (TextView) findViewById(R.id.tv_Title);
        contentView = (TextView) findViewById(R.id.tv_Content);
        confirmButton.setOnClickListener(this);
        buttonLayout.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void show() {
        // super.show() runs first because Dialog calls onCreate during the first show. Before
        // that, titleView and contentView are still null and setText would throw.
        super.show();
        titleView.setText(titleText);
        contentView.setText(contentText);
        // A ScrollingMovementMethod lets long content scroll inside the TextView itself.
        contentView.setMovementMethod(new ScrollingMovementMethod());
    }
}
