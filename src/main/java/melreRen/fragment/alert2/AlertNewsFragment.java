/*
 * Shows a checkbox for the daily news subscription and an optional HTML hint with clickable links.
 * onAttach finds a NewsHost and a NewsActionListener, first on the parent fragment and then on the
 * activity. setupListeners reads the starting check state from the host and then attaches the
 * change listener. A check change is reported to the listener and may then be undone, depending on
 * the host's state. Clicks on links in the hint are passed to the listener as URLs.
 */
package melreRen.fragment.alert2;

import android.app.Activity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import melreRen.base.BaseLayoutFragment;

public class AlertNewsFragment extends BaseLayoutFragment {

	private CheckBox newsCheckBox;
	private TextView newsTextView;
	/**
	 * host supplies the subscription state and listener receives events; onDetach clears both, and
	 * every use checks them for null.
	 */
	private NewsHost host;
	private NewsActionListener listener;

	public interface NewsHost {
		boolean isNewsSubscribed();

		boolean canToggleNews();
	}

	public interface NewsActionListener {
		void onNewsChecked(boolean checked);

		void onUrlClicked(String url);
	}

	public static AlertNewsFragment newInstance() {
		return new AlertNewsFragment();
	}

	private TextView hintText = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Fragment parent = getParentFragment();

		if (parent instanceof NewsHost) {
			this.host = (NewsHost) parent;
		}
		if (parent instanceof NewsActionListener) {
			this.listener = (NewsActionListener) parent;
		}

		// The activity is checked after the parent, so when both implement an interface, the
		// activity's version wins.
		if (activity instanceof NewsHost) {
			this.host = (NewsHost) activity;
		}
		if (activity instanceof NewsActionListener) {
			this.listener = (NewsActionListener) activity;
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.host = null;
		this.listener = null;
	}

	@Override
	public void onDataLoaded() {}

	@Override
	protected void onRefresh2() {}

	@Override
	protected void onDataUnloaded() {}
	@Override
	protected int getLayoutId() {
		return R.layout.mbkui_layout_fragment_alert_add_news;
	}

	@Override
	protected void bindViews(LayoutInflater inflater, View root) {
		newsCheckBox = (CheckBox) root.findViewById(ViewIds.checkBox_News);
		newsTextView = (TextView) root.findViewById(ViewIds.textView_News);
		hintText = (TextView) root.findViewById(ViewIds.tv_rootHint);
	}

	@Override
	protected void initChildFragments(androidx.fragment.app.FragmentManager childFragmentManager,
			View root) {

	}

	@Override
	protected void setupListeners(View root) {
		if (this.host != null) {
			// The starting state is set before the change listener is attached, so this does not
			// fire onNewsChecked.
			newsCheckBox.setChecked(host.isNewsSubscribed());
		}
		newsCheckBox.setOnCheckedChangeListener(this.checkedListener);
	}

	private void setHtmlHint(String text) {
		// Parses the hint as HTML; each URLSpan it produces is then swapped for a ClickableSpan
		// that reports to the listener.
		Spanned spanned = Html.fromHtml(text);
		SpannableStringBuilder sbr = new SpannableStringBuilder(spanned);
		URLSpan[] urls = sbr.getSpans(0, spanned.length(), URLSpan.class);
		for (final URLSpan span : urls) {
			makeLinkClickable(sbr, span);
		}
		// An empty result leaves the hint's visibility as applyViewStyle set it.
		if (sbr.length() > 0) {
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(sbr);
			hintText.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	private void makeLinkClickable(SpannableStringBuilder sbr,
			final URLSpan span) {
		// The span's start, end and flags are copied, so the new clickable span covers the same
		// text in the same way.
		int start = sbr.getSpanStart(span);
		int end = sbr.getSpanEnd(span);
		int flags = sbr.getSpanFlags(span);
		ClickableSpan clickable = new ClickableSpan() {

			@Override
			public void onClick(View view) {
				if (AlertNewsFragment.this.listener != null) {
					AlertNewsFragment.this.listener
							.onUrlClicked(span.getURL());
				}
			}
		};
		// With the URLSpan removed, its own click handling no longer runs; the URL goes to the
		// listener, and nothing happens if none is attached.
		sbr.setSpan(clickable, start, end, flags);
		sbr.removeSpan(span);
	}

	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (buttonView.getId() == AlertNewsFragment.this.newsCheckBox
					.getId()) {
				if (AlertNewsFragment.this.listener != null) {
					AlertNewsFragment.this.listener.onNewsChecked(isChecked);
				}

				// When the host allows toggling but reports no subscription, the box is flipped
				// back, after the listener has already been told of the change.
				if (AlertNewsFragment.this.host != null
						&& AlertNewsFragment.this.host.canToggleNews()
						&& !AlertNewsFragment.this.host.isNewsSubscribed()) {
					AlertNewsFragment.this.newsCheckBox
							.setChecked(!isChecked);
				}
			}
		}
	};

	@Override
	protected void applyViewStyle(View root, ScreenScaler sizer) {
		sizer.scaleLayout(newsCheckBox);
		sizer.scaleText(newsTextView);
		sizer.scaleLayout(root.findViewById(ViewIds.relativeLayout_News));
		sizer.scaleText(hintText);
		String hintString = getString(R.string.mbkui_string_fragment_alert_msg_daily_news_hint);
		// An empty hint string hides the hint view; otherwise the hint gets a scaled minimum
		// height of 30.
		if (TextUtils.isEmpty(hintString)) {
			hintText.setVisibility(View.GONE);
		} else {
			setHtmlHint(hintString);
			hintText.setVisibility(View.VISIBLE);
			hintText.setMinHeight(sizer.scale(30.0));
		}
	}

}
