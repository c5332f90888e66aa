/*
 * Adds or clears the keep-screen-on flag on the host window. keepScreenOn stops the display from
 * dimming and allowScreenSleep lets it dim again.
 */
package app.account;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class ScreenAwake {
        /**
         * Stored as a Context, but both methods cast it to Activity, so a context that is not an
         * Activity throws ClassCastException on the first call.
         */
        private Context activity = null;

        public ScreenAwake(Context activity){
            this.activity = activity;
        }

        public void allowScreenSleep(){
            ((Activity) activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        public void keepScreenOn(){
            ((Activity) activity).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


    }
