/*
 * Shows a modal dialog listing the emergency messages from a SystemMessageRes in an expandable
 * list, where each group shows a message's content and its single child row shows that message's
 * URL. The constructor takes the message list and sizes expandedState to one flag per message,
 * indexed by group position; onCreate inflates the layout, expands the groups and applies scaling.
 * show skips display and reports a close at once when there are no messages, and the close button
 * notifies the OnCloseListener before dismissing. expandedState is kept in step by the group click
 * listener and by the adapter's onGroupExpanded, which leaves at most one group open after any
 * expand.
 */
package garvario.activity.Start;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.layout.ScreenScaler;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import telbeVik.format.SystemMessage.SystemMessageOneRes_Garvario;
import telbeVik.format.SystemMessage.SystemMessageRes;

class SystemMessageDialog extends Dialog {

	// region Widgets
	private RelativeLayout rootLayout;
	private TextView titleView;
	private ExpandableListView expandableList;
	private SystemMessageAdapter adapter;
	private Button closeButton;
	
	private ArrayList<SystemMessageOneRes_Garvario> messages;
	// endregion
	
	private boolean[] expandedState ;
	
	private OnCloseListener listener = null;
	
	public SystemMessageDialog(Context context, 
			SystemMessageRes data, 
			OnCloseListener l) {
		super(context,R.style.dialog);
		// Back presses and taps outside cannot dismiss the dialog, so the close button is the
		// user's way out.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		// Requested in the constructor because a window feature must be set before setContentView,
		// which runs later in onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		messages = data.getEmergencyMessages();
		expandedState = new boolean[messages.size()] ;
		this.listener = l;
	}
	
	private void initViews() {
		this.setContentView(R.layout.garvario_layout_activity_start_system_message);

        rootLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Root);
		titleView = (TextView) findViewById(R.id.textView_Title);
		expandableList = (ExpandableListView) findViewById(R.id.expandableListView);
		adapter = new SystemMessageAdapter();
		expandableList.setAdapter(adapter);

        // set up onGroupClick Listener
        expandableList.setOnGroupClickListener(groupClickListener);

        for(int c = 0; c < adapter.getGroupCount(); c++) {
            expandableList.expandGroup(c);
            expandedState[c] = true;
        }

		closeButton = (Button) findViewById(R.id.button_Close);
		closeButton.setOnClickListener(closeClickListener);
	}
	
	private void applyStyles() {
		ScreenScaler m_s = ScreenScaler.getInstance(this.getContext());
		
		// The root layout's width and height come from the scaler's limit methods before the list,
		// title and button are scaled.
		this.rootLayout.getLayoutParams().width = m_s.limitWidth(14.0, 18);
		this.rootLayout.getLayoutParams().height = m_s.limitHeight(14.0, 25);
		m_s.scaleView(expandableList);
		m_s.scaleTextView(this.titleView);
		m_s.scaleButton(this.closeButton);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initViews();
		this.applyStyles();
	}
	
	@Override
	public void show() {
		// With no messages the dialog is never shown and onClose fires straight away, so a caller
		// can continue from onClose whether or not anything was displayed.
		if (this.messages.isEmpty()) {
			this.listener.onClose();
			return;
		}
		super.show();
	}

	/**
	 * Returns the expanded state of each group.
	 */
	public boolean[] getExpandedState() {
		return expandedState;
	}

	public ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

			// Only clicks from this dialog's list flip the flag; returning false lets the list run
			// its default expand or collapse, and an expand then reaches the adapter's
			// onGroupExpanded.
			if(parent.getId() == R.id.expandableListView)
			{
				if (!expandedState[groupPosition]) {
					expandedState[groupPosition] = true ;
				} else {
					expandedState[groupPosition] = false ;
				}
			}

			return false;
		}
	};

	private View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int widgetID = view.getId();
			// onClose runs only when a listener was given and the click came from the close
			// button, but the dialog is dismissed either way.
			if (listener != null && R.id.button_Close == widgetID) {
				listener.onClose();
			}
			SystemMessageDialog.this.dismiss();
		}
	};
	
	class SystemMessageAdapter extends BaseExpandableListAdapter {
		
		class GroupViewHolder {
			TextView numberView;
			TextView contentView;
			TextView expandView;
		}
		
		class ChildViewHolder {
			TextView urlView;
		}
		
		private void applyGroupStyle(GroupViewHolder h) {
			ScreenScaler m_s = ScreenScaler.getInstance(SystemMessageDialog.this.getContext());
			m_s.scaleTextView(h.numberView);
			m_s.scaleTextView(h.contentView);
			m_s.scaleTextView(h.expandView);
		}
		
		private void applyChildStyle(ChildViewHolder h) {
			ScreenScaler m_s = ScreenScaler.getInstance(SystemMessageDialog.this.getContext());
			m_s.scaleTextView(h.urlView);
		}
		
		/**
		 * Children carry no data of their own: every child position maps to its group's message,
		 * which works because each group has exactly one child.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			if (messages == null) return null;
			return messages.get(groupPosition);
		}
	
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
	
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder = null;
			
			if(convertView == null) {
				convertView = LayoutInflater.from(SystemMessageDialog.this.getContext()).inflate(R.layout.garvario_layout_activity_start_system_message_child, null);
				holder = new ChildViewHolder();
				holder.urlView = (TextView) convertView.findViewById(R.id.textView_Url);
				this.applyChildStyle(holder);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			
			SystemMessageOneRes_Garvario data = (SystemMessageOneRes_Garvario) this.getChild(groupPosition, childPosition);
			// region Update View
			holder.urlView.setText(data.getUrl());
			// The row's visibility follows the text just set, so a null or empty URL hides it, and
			// a recycled row is made visible again when its new message has one.
			holder.urlView.setVisibility(TextUtils.isEmpty(holder.urlView.getText())? View.GONE: View.VISIBLE);
			// endregion
		
			return convertView;
		}
	
		@Override
		public int getChildrenCount(int groupPosition) {
			// Each group has exactly one child, the URL row.
			return 1;
		}
	
		@Override
		public Object getGroup(int groupPosition) {
			if (messages == null) return null;
			return messages.get(groupPosition);
		}
	
		@Override
		public int getGroupCount() {
			if (messages == null) return 0;
			return messages.size();
		}
	
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
	
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder holder = null;
			
			// Rows are inflated once and their holders kept in the view tag, so recycled rows skip
			// findViewById and are scaled only at creation.
			if(convertView == null) {
				convertView = LayoutInflater.from(SystemMessageDialog.this.getContext()).inflate(R.layout.garvario_layout_activity_start_system_message_group, null);
				holder = new GroupViewHolder();
				holder.numberView = (TextView) convertView.findViewById(R.id.textView_No);
				holder.contentView = (TextView) convertView.findViewById(R.id.textView_Content);
				holder.expandView = (TextView) convertView.findViewById(R.id.textView_Expand);
				this.applyGroupStyle(holder);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			final SystemMessageOneRes_Garvario data = (SystemMessageOneRes_Garvario) this.getGroup(groupPosition);
			// region Update View
			holder.contentView.setText(data.getContent());
			// endregion
			
			
			return convertView;
		}
	
		@Override
		public boolean hasStableIds() {
			return false;
		}
	
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows cannot be selected, so tapping a URL row does nothing through the list.
			return false;
		}

		@Override
		public void onGroupExpanded(int groupPosition) {

			super.onGroupExpanded(groupPosition);

			// Runs after each expand: while the expanded group is open, every other group is
			// collapsed and its flag cleared, so after expanding group 2 of 4, groups 0, 1 and 3
			// are closed and marked false.
			for(int c = 0; c < getGroupCount(); c++)
			{
				if(groupPosition != c && expandableList.isGroupExpanded(groupPosition))
				{
					expandableList.collapseGroup(c);
					getExpandedState()[c] = false;
				}
			}
		}
	}

	/**
	 * Receives the single callback fired when the dialog is closed by its button or skipped for
	 * lack of messages.
	 */
	public interface OnCloseListener {
		
		public abstract void onClose();
	}
}
