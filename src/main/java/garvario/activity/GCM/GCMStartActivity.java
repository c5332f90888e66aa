package garvario.activity.GCM;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import garvario.activity.Start.StartActivity;

/**
 * Entry opened from a notification while logged out and by the auto-logout restart: it starts the
 * app again from StartActivity, with this intent's extras, and ends.
 */
public class GCMStartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, StartActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
