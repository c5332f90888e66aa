package garvario.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.layout.ScreenScaler;
import melreRen.tools.ViewSizer;

/**
 * A dialog used for receiving user input.
 */
public class InputDialog extends Dialog {

	private String title = null;
	private String content = null;
	private String confirmText = null;
	private String cancelText = null;
	private EditText inputField = null;

	private InputListener resultListener = null;
	private InputConfig config = null;

	/**
	 * Only the Yes and No ids close the dialog; any other id returns at once.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.button_Yes: {
					if (resultListener != null) {
						// If the field does not exist yet, the listener receives an empty string,
						// never null.
						String input = "";
						if (inputField != null) {
							input = inputField.getText().toString();
						}
						resultListener.onConfirm(input);
					}
					break;
				}

				case R.id.button_No: {
					if (resultListener != null) {
						resultListener.onCancel();
					}
					break;
				}

				default:
					return;
			}

			InputDialog.this.dismiss();
		}
	};

	/**
	 * Creates a new InputDialog.
	 * @param context   A context used for rendering the dialog.
	 * @param config    The configuration for the input field.
	 * @param listener  The listener used to receive the input text.
	 */
	public InputDialog(Context context, InputConfig config, InputListener listener) {
		// Back key and outside touches cannot close the dialog, so the listener hears only through
		// the buttons.
		super(context, R.style.dialog);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.config = config;
		this.resultListener = listener;
	}

	/**
	 * Sets the button title to present cancel operation.
	 * @param text The button title.
	 */
	public void setCancelText(String text) {
		this.cancelText = text;
	}

	/**
	 * Sets the button title to present confirm operation.
	 * @param text The button title.
	 */
	public void setConfirmText(String text) {
		this.confirmText = text;
	}

	/**
	 * Sets the content prompt for the input field.
	 * @param message The content prompt.
	 */
	public void setContent(String message) {
		this.content = message;
	}

	/**
	 * Sets the title for the dialog.
	 * @param title The title.
	 */
	public void setTitle(String title) {
		// Only stored here, not applied to the window. Like the other setters, it takes effect
		// only if called before the first show, because onCreate reads it once.
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.garvario_layout_dialog_input);

		ScreenScaler scaler = ScreenScaler.getInstance(getContext());
		scaler.scaleView(findViewById(R.id.linearLayout_Root));

		// Title
		TextView title_textView = (TextView) findViewById(R.id.textView_Title);
		// A null title keeps the layout's own text.
		if (title != null) {
			title_textView.setText(title);
		}
		scaler.scaleTextView(title_textView);
		scaler.scaleView(findViewById(R.id.imageView_Line));

		// Content
		TextView content_textView = (TextView) findViewById(R.id.textView_Content);
		// A null content shows as empty text.
		content_textView.setText(content);
		scaler.scaleTextView(content_textView);

		// Input
		inputField = (EditText) findViewById(R.id.editText_Input);
		scaler.scaleEditText(inputField);
		// Without a config, the field keeps the input type, length limit and hint from the layout.
		if (config != null) {
			inputField.setInputType(config.getInputType());
			inputField.setFilters(new InputFilter[] {
					new InputFilter.LengthFilter(config.getMaxLength())
			});
			inputField.setHint(config.getHint());
		}

		// Buttons
		scaler.scaleView(findViewById(R.id.relativeLayout_Button));

		Button btConfirm = (Button) findViewById(R.id.button_Yes);
		scaler.scaleButton(btConfirm);
		// A null text hides the button and leaves it without a click handler. If both texts are
		// null, the dialog cannot be closed.
		if (confirmText != null) {
			btConfirm.setOnClickListener(clickListener);
			btConfirm.setText(confirmText);
		} else {
			btConfirm.setVisibility(View.GONE);
		}
		double confirm_rightMargin = 15.0;
		double confirm_widthMargin = 10.0;
		ViewGroup.LayoutParams confirmLayoutParams = btConfirm.getLayoutParams();
		// Resizing runs even for a hidden button, using the width from the layout.
		ViewSizer.adjustButton(scaler, btConfirm, confirmLayoutParams.width, confirm_rightMargin, confirm_widthMargin);

		Button btCancel = (Button) findViewById(R.id.button_No);
		scaler.scaleButton(btCancel);
		if (cancelText != null) {
			btCancel.setOnClickListener(clickListener);
			btCancel.setText(cancelText);
		} else {
			btCancel.setVisibility(View.GONE);
		}
		double cancel_rightMargin = 15.0;
		double cancel_widthMargin = 10.0;
		ViewGroup.LayoutParams cancelLayoutParams = btCancel.getLayoutParams();
		ViewSizer.adjustButton(scaler, btCancel, cancelLayoutParams.width, cancel_rightMargin, cancel_widthMargin);
	}

	/**
	 * The configuration for the input field.
	 */
	public interface InputConfig {

		/**
		 * Provides the input type for the input field.
		 * @return The input type.
		 */
		int getInputType();

		/**
		 * Provides the length limit for the input field.
		 * @return The length limit.
		 */
		int getMaxLength();

		/**
		 * Provides the hint for the input field.
		 * @return The hint text.
		 */
		String getHint();

	}

	/**
	 * The listener used to receive the input text from the dialog.
	 */
	public interface InputListener {

		/**
		 * Reports the event of confirm operation.
		 * @param inputText The input text.
		 */
		void onConfirm(String inputText);

		/**
		 * Reports the event of cancel operation.
		 */
		void onCancel();

	}

}
