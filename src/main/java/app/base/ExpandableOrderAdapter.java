/*
 * Base expandable-list adapter for order pages: it keeps one group open at a time, wraps and sizes
 * long cell text, and lets other threads ask for a redraw through a handler.
 */
package app.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.layout.ScreenScaler;

import melreRen.tools.ViewSizer;

public abstract class ExpandableOrderAdapter extends BaseExpandableListAdapter
{
	protected Context context = null;
	private ExpandableListView listView = null;

	public ExpandableOrderAdapter(Context context, ExpandableListView listView)
	{
		this.context = context;
		this.listView = listView;
	}

	protected final Context getLayoutResId()
	{
		return this.context;
	}

	/**
	 * The same context as getLayoutResId; the adapters read it under both names.
	 */
	protected final Context getContext()
	{
		return this.context;
	}

	/**
	 * Text of 14 or more chars with no line break is split at its first ";" (or at the middle when
	 * there is none) and drawn small, so "31700;A;31800;" becomes "31700\n;A;31800;". Shorter
	 * single-line text is drawn large, and text that already has a line break is drawn small.
	 */
	public void setFormattedText(TextView textView, String text, Integer textStyle)
	{
		if ((text.length() >= 14) && (!text.contains("\n")))
		{
			int iPos = text.indexOf(";");    //尋找價格那邊的分號 例: 31700; A; 31800;
			int i = (iPos < 0) ? text.length() / 2 : iPos;
			StringBuffer buffer = new StringBuffer(text);  //在分號處或字串中間換行
			buffer.insert(i, "\n");
			textView.setText(buffer);
			ViewSizer.setTextSize(ScreenScaler.getInstance(getLayoutResId()), textView, textStyle, 13.0D, 11.0D);//小字型
			return;
		}
		if (!text.contains("\n"))
		{
			ViewSizer.setTextSize(ScreenScaler.getInstance(getLayoutResId()), textView, textStyle, 15.0D, 11.0D);//大字型
			return;
		}
		ViewSizer.setTextSize(ScreenScaler.getInstance(getLayoutResId()), textView, textStyle, 13.0D, 11.0D);        //正常是小字型

	}

	/**
	 * Posts to the handler, so notifyDataSetChanged runs on the thread that created the adapter.
	 */
	public void refreshAsync()
	{
		this.handler.sendMessage(new Message());
	}

    /**
     * Ids follow positions, which is why hasStableIds returns false.
     */
    public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	public boolean hasStableIds()
	{
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return false;
	}

	/**
	 * Collapses every other group while the expanded one stays open, so only one group shows its
	 * children.
	 */
	public void onGroupExpanded(int groupPosition)
	{
		super.onGroupExpanded(groupPosition);
		for (int i = 0; ; i++)
		{
			if (i >= getGroupCount())
			{
				return;
			}
			if ((groupPosition != i) && (this.listView.isGroupExpanded(groupPosition)))
			{
				this.listView.collapseGroup(i);
			}
		}
	}

	/**
	 * Created along with the adapter, so it runs on the looper of the thread that constructs the
	 * adapter.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		public void handleMessage(Message message)
		{
			ExpandableOrderAdapter.this.notifyDataSetChanged();
			super.handleMessage(message);
		}
	};
}
