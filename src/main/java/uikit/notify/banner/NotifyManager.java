/*
 * A single shared manager is tied to one activity and one toolbar, and getInstance replaces it
 * whenever either of those objects changes. Before it is replaced, its banner is removed. One
 * application-wide lifecycle callback drops the manager when its activity is destroyed. showAction
 * removes any old banner and builds a vertical strip coloured by the item's status, with one text
 * row for each of the title, subtitle and content. It places the strip at the top of the content
 * frame, and dismiss takes it out again. The fields banner and instance are shared state, so at
 * most one banner per manager is on screen.
 */
package uikit.notify.banner;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import melreRen.ui.component.NotifyItem;

/**
 * In-app banner for pushes: one per activity, shown at the top of its content just below the
 * toolbar. A tap tells the click listener, then the action listener (which opens the page), and
 * closes the banner; a new item replaces the one showing.
 */
public class NotifyManager {

    /**
     * Told last on a tap, after the banner has been removed and the click listener has run.
     */
    public interface NotifyActionListener {
        void onNotifyAction(NotifyItem item);
    }

    /**
     * The current manager, or null. It is replaced when getInstance gets a different activity or
     * toolbar, and cleared by releaseFor.
     */
    private static NotifyManager instance = null;
    /**
     * Registered at most once, on the application of the first activity passed in. Because it is
     * application-wide, it also sees the destruction of activities passed in later.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = null;

    private final Activity activity;
    private final Toolbar toolbar;
    /**
     * The banner now showing, or null. dismiss resets it to null, so a second dismiss does
     * nothing.
     */
    private LinearLayout banner = null;

    private NotifyManager(Activity activity, Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
    }

    /**
     * Activity and toolbar are compared by reference. The same activity with another toolbar
     * object still gets a new manager, and the old banner is removed first. Both static methods
     * lock the class, so this cannot interleave with releaseFor.
     */
    public static synchronized NotifyManager getInstance(Activity activity, Toolbar toolbar) {
        if (instance == null || instance.activity != activity || instance.toolbar != toolbar) {
            if (instance != null) {
                instance.dismiss();
            }
            instance = new NotifyManager(activity, toolbar);
            if (lifecycleCallbacks == null) {
                lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override public void onActivityCreated(Activity a, Bundle b) { }
                    @Override public void onActivityStarted(Activity a) { }
                    @Override public void onActivityResumed(Activity a) { }
                    @Override public void onActivityPaused(Activity a) { }
                    @Override public void onActivityStopped(Activity a) { }
                    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                    @Override
                    public void onActivityDestroyed(Activity a) {
                        // releaseFor clears the manager only if the destroyed activity is the one
                        // it holds, so a background activity's destruction leaves the current
                        // manager alone.
                        releaseFor(a);
                    }
                };
                activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }
        return instance;
    }

    private static synchronized void releaseFor(Activity a) {
        if (instance != null && instance.activity == a) {
            instance.dismiss();
            instance = null;
        }
    }

    /** Shows the item only when notifications are enabled. */
    public void show(NotifyItem item, boolean enabled, NotifyActionListener actionListener, NotifyCallbacks.NotifyClickListener clickListener) {
        // When enabled is false, the item is dropped and any banner already showing stays as it
        // is.
        if (enabled) {
            showAction(item, actionListener, clickListener);
        }
    }

    public void showAction(final NotifyItem item, final NotifyActionListener actionListener, final NotifyCallbacks.NotifyClickListener clickListener) {
        // Removing the previous banner first keeps a new item from stacking on top of an old one.
        dismiss();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // findViewById returns null when there is no content view. In that case nothing is shown
        // and banner stays null from the dismiss above.
        if (content == null) {
            return;
        }
        banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.VERTICAL);
        // The red and green statuses get their own colours, and every other status value falls
        // back to blue.
        banner.setBackgroundColor(item.m_nStatus == NotifyItem.STATUS_RED ? Color.rgb(0xC6, 0x28, 0x28)
                : item.m_nStatus == NotifyItem.STATUS_GREEN ? Color.rgb(0x2E, 0x7D, 0x32) : Color.rgb(0x15, 0x65, 0xC0));
        banner.addView(createText(item.m_strTitle));
        banner.addView(createText(item.m_strSubTitle));
        banner.addView(createText(item.m_strContent));
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before calling the listeners means a listener that opens a page or
                // shows a new item never finds the old banner still attached.
                dismiss();
                if (clickListener != null) {
                    clickListener.onNotifyClick(item);
                }
                if (actionListener != null) {
                    actionListener.onNotifyAction(item);
                }
            }
        });
        // The banner spans the width and wraps its height, pinned to the top. The margin is the
        // toolbar's bottom edge in its parent's coordinates: a toolbar ending at 168 px puts the
        // banner's top at 168 px, and a toolbar not yet laid out gives 0.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        if (toolbar != null) {
            params.topMargin = toolbar.getBottom();
        }
        content.addView(banner, params);
    }

    public void dismiss() {
        // The parent check avoids a cast on null when the banner has already been taken out of the
        // view tree.
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
    }

    private TextView createText(String text) {
        TextView view = new TextView(activity);
        view.setTextColor(Color.WHITE);
        view.setText(text);
        // A null or empty text hides its row with GONE so it takes no space. An item with no
        // subtitle shows just two rows.
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return view;
    }
}
