/*
 * Asks for a server IP and port, checks that both are filled in and that the port parses as an
 * integer, then hands them to SettingListener.onSave and closes. Invalid input shows a warning and
 * keeps the dialog open so the user can correct it. Cancel reports onCancel and closes. The dialog
 * can only be closed with its two buttons, because it is not cancelable.
 */
package garvario.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.layout.ScreenScaler;
import melreRen.tools.ViewSizer;

public class MobileSettingDialog extends Dialog {
	
	private String title = null;
	private EditText portField = null;
	private EditText ipField = null;
	
	private SettingListener listener = null;
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.button_Yes:
				// With no listener, the Yes button does nothing and the dialog stays open.
				if(listener == null) {
					return;
				}
					
				String port = "";
				String ip = "";
						
				if(portField != null) {
					port = portField.getText().toString();
				}
						
				if(ipField != null) {
					ip = ipField.getText().toString();
				}
					
				// Emptiness is checked before parsing, so an empty field gets the empty-field
				// message instead of the number message.
				if(port.isEmpty() || ip.isEmpty()) {
					showMessage("更改失敗", "Port 和 IP 不得為空！");	
					return;
				}
					
				int portNumber;
				try {
					// For example, "8080" becomes 8080, while "80a" throws and the
					// port-must-be-a-number warning is shown.
					portNumber = Integer.parseInt(port);
				} catch(NumberFormatException e) {
					showMessage("更改失敗", "Port 必須為數字！");
					return;
				}
					
				// The dialog is dismissed only after onSave returns, by falling through the break
				// to the dismiss call.
				listener.onSave(ip, portNumber);
					
				break;
			// Cancel closes the dialog even when no listener is set.
			case R.id.button_No:
				if(listener != null) {
					listener.onCancel();
				}
				
				break;
			default:
				// Clicks from other views return without closing the dialog.
				return;
			}
			// Reached only after a successful save or a cancel; every error path has already
			// returned.
			MobileSettingDialog.this.dismiss();
		}
	};	
	
	public MobileSettingDialog(Context context, SettingListener listener) {
		super(context, R.style.dialog);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.listener = listener;
	}
		
	private void showMessage(String title, String message) {
		// The warning is shown over this dialog, which stays open underneath so the fields keep
		// their input.
		WarnDialog dialog = new WarnDialog(getContext(), null);
		dialog.setDialogTitle(title);
		dialog.setContent(message);
		dialog.setYesButtonText("確定");
		dialog.show();
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mbkapp_layout_dialog_mob_setting_input);
		
		ScreenScaler scaler = ScreenScaler.getInstance(getContext());
		scaler.scaleView(findViewById(R.id.linearLayout_Root));
		
		TextView title_textView = (TextView)findViewById(R.id.textView_Title);
		if(title != null) {
			title_textView.setText(title);
		}
		scaler.scaleTextView(title_textView);
		scaler.scaleView(findViewById(R.id.imageView_Line));
		
		TextView content_textView = (TextView)findViewById(R.id.textView_Content);
		scaler.scaleTextView(content_textView);
		
		// Both fields are stored so that the click listener can read them; until onCreate runs
		// they stay null, and the listener then treats them as empty.
		portField = (EditText)findViewById(R.id.editText_Port);
		scaler.scaleEditText(portField);
		ipField = (EditText)findViewById(R.id.editText_IP);
		scaler.scaleEditText(ipField);
		
		scaler.scaleView(findViewById(R.id.relativeLayout_Button));
		
		Button btConfirm = (Button)findViewById(R.id.button_Yes);
		scaler.scaleButton(btConfirm);
		btConfirm.setOnClickListener(clickListener);
		double confirm_rightMargin = 15.0;
		double confirm_widthMargin = 10.0;
		ViewGroup.LayoutParams confirmLayoutParams = btConfirm.getLayoutParams();
		ViewSizer.adjustButton(scaler, btConfirm, confirmLayoutParams.width, confirm_rightMargin, confirm_widthMargin);
		
		Button btCancel = (Button)findViewById(R.id.button_No);
		scaler.scaleButton(btCancel);
		btCancel.setOnClickListener(clickListener);
		double cancel_rightMargin = 15.0;
		double cancel_widthMargin = 10.0;
		ViewGroup.LayoutParams cancelLayoutParams = btCancel.getLayoutParams();
		ViewSizer.adjustButton(scaler, btCancel, cancelLayoutParams.width, cancel_rightMargin, cancel_widthMargin);
	}	
		
	public interface SettingListener {
		void onSave(String ip, int port);
		void onCancel();
	}
		
}
