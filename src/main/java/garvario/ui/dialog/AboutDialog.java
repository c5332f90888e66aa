/*
 * A dialog with no window title that shows a title, scrollable text and one confirm button, which
 * dismisses it. The setters only store values; the lifecycle applies them. The size is applied
 * once in onCreate, and the content and title are applied in onStart each time the dialog starts.
 * So setSize must be called before the dialog is first created. A new setContent takes effect on
 * the next start. The button, content and title text are all scaled from 14.
 */
package garvario.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.layout.ScreenScaler;

import com.garvario.securities.mBroker.R;

public class AboutDialog extends Dialog implements View.OnClickListener
{

	private ScreenScaler sizer;

	private Button confirmButton = null;
	private TextView contentView = null, titleView = null;
	private String content = null, title = null;
	private int width = 0, height = 0;

	public AboutDialog(Activity activity)
	{
		super(activity);
		sizer = ScreenScaler.getInstance(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	private void applyLayoutSize()
	{
		// A width or height of 0 means no size was requested, so the layout keeps its XML size.
		if (this.width == 0 || this.height == 0) return;

		LinearLayout layout = (LinearLayout) this.findViewById(R.id.layout_root);
		if (layout == null) return;

		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		// When the root has no layout params yet, new ones are created with the requested size.
		// Otherwise the existing params are resized in place.
		if (lp == null)
		{
			lp = new ViewGroup.LayoutParams(width, height);
		}
		else
		{
			lp.width = this.width;
			lp.height = this.height;
		}
		layout.setLayoutParams(lp);
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	/**
	 * Only stores the size; after onCreate has run, a new size is not applied.
	 */
	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	/**
	 * Stores the text for titleView in onStart; it does not set the window title.
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setDialogSize(int width, int height)
	{
		setSize(width, height);
	}

	public void setDialogTitle(String title)
	{
		setTitle(title);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.button_Confirm:
				this.dismiss();
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.garvario_dialog_about_me);
		this.setCancelable(false);

		this.confirmButton = (Button) this.findViewById(R.id.button_Confirm);
		this.confirmButton.setOnClickListener(this);
		// Unit 0 is pixels, so the scaled value is used as-is.
		this.confirmButton.setTextSize(0, sizer.scale(14.0));

		this.contentView = (TextView) this.findViewById(R.id.textView_Content);
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
		this.contentView.setTextSize(0, sizer.scale(14.0));

		this.titleView = (TextView) this.findViewById(R.id.tv_Title);
		this.titleView.setTextSize(0, sizer.scale(14.0));

		this.applyLayoutSize();
	}

	@Override
	public void onStart()
	{

		// scrollTo(0, 0) makes each start show the text from its beginning.
		this.contentView.setText(this.content);
		this.contentView.scrollTo(0, 0);

		// A null title keeps whatever text the layout gives titleView.
		if (this.title != null)
		{
			this.titleView.setText(this.title);
		}

		super.onStart();
	}
}
