/*
 * Tints every icon of a menu with one color, including the image inside an action view's expand
 * button when present. tintMenu walks the items in order and hands each to the icon and
 * action-view helpers; a null menu or a color of 0 leaves everything untouched.
 */
package app.info;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import app.ui.ids.ViewIds;

public class MenuIconTinter
{

	public static void tintMenu(Menu menu, int color) {
		if (menu == null) {
			return;
		}

		if(color == 0) return;

		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			tintIcon(color, item);
			tintActionView(color, item);
		}
	}

	private static void tintIcon(int color, MenuItem item) {
		Drawable drawable = item.getIcon();

		if (drawable != null) {
			// mutate gives this drawable its own state, so the tint does not spread to other views
			// sharing the same resource.
			Drawable wrapDrawable = DrawableCompat.wrap(drawable);
			drawable.mutate();
			DrawableCompat.setTint(wrapDrawable, color);
			item.setIcon(wrapDrawable);
		}
	}

	private static void tintActionView(int color, MenuItem item) {
		if(item.getActionView() == null) return;

		// Only the image nested inside the expand button is tinted; views lacking either id are
		// left alone.
		View expandActivitiesButton = item.getActionView().findViewById(ViewIds.expand_activities_button);

		if (expandActivitiesButton == null) {
			return;
		}

		ImageView imageView = (ImageView) expandActivitiesButton.findViewById(ViewIds.image);

		if (imageView == null) {
			return;
		}

		Drawable drawable = imageView.getDrawable();
		Drawable wrapDrawable = DrawableCompat.wrap(drawable);
		drawable.mutate();
		DrawableCompat.setTint(wrapDrawable, color);
		imageView.setImageDrawable(wrapDrawable);

	}

}
