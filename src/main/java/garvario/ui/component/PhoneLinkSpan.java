/*
 * Clickable text span that opens the phone dialer prefilled with a given number. It draws
 * underlined in a resource color. ACTION_DIAL only fills the dialer, so the user still places the
 * call. When no activity can handle the intent, the exception is logged and a short toast is
 * shown.
 */
package garvario.ui.component;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.garvario.securities.mBroker.R;

import util.log.Logger;
import melreRen.tools.ToastHelper;

public class PhoneLinkSpan extends ClickableSpan
{
	private Context context = null;
	private String phoneNumber = "";
	
	public PhoneLinkSpan(Context context,String phoneNumber){
		this.context = context;
		this.phoneNumber = phoneNumber;
	}
	
	private void dial()
	{
		try
		{
			// The number is appended to "tel:" as given, without escaping.
			Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + this.phoneNumber));
			this.context.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			Logger.log("RDLOG", "e=" + e.toString());
			ToastHelper.makeText(this.context, "很抱歉~您的裝置不支援此功能!",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		dial();		
	}

	@Override
	public void updateDrawState(TextPaint tp)
	{
		tp.setColor(this.context.getResources().getColor(R.color.mbkapp_color_fragment_login_phone_number));
		tp.setUnderlineText(true);
	}
}
