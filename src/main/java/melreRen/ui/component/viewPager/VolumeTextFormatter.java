/*
 * Shortens a volume string for a TextView: it drops any decimals, turns six or seven characters
 * into K and eight or more into M, and shows "-" for zero.
 */
package melreRen.ui.component.viewPager;

import android.widget.TextView;

import util.log.Logger;

public class VolumeTextFormatter {
	public static void showVolume(TextView view, String value) {
		String vol = value;
		try {
			if (vol.contains(".")) {
				vol = vol.substring(0, vol.indexOf('.'));
			}
			// For example, 123456.7 becomes 123K and 12345678 becomes 12M.
			if (vol.length() > 5 && vol.length() < 8) {
				vol = vol.substring(0, vol.length() - 3) + "K";
			} else if (vol.length() > 7) {
				vol = vol.substring(0, vol.length() - 6) + "M";
			} else if (vol.equals("0")) {
				vol = "-";
			}
			view.setText(vol);
		} catch (Exception e) {
			Logger.logError("RDLOG", "[VolumeTextView][showKMVol]e=" + e.toString());
		}
	}
}
