package garvario.activity.GCM;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import garvario.activity.Main.MainActivity;

/**
 * Opened by an after-market push (type 24): shows the after-market page (menu 773) of the main
 * screen; the push's tab ("推播目標頁籤") goes along with the extras.
 */
public class GCMAfterMarketActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.putExtra("BUNDLE_Direct", 773);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
