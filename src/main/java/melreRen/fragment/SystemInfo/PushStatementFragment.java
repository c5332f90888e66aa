/*
 * Shows a fixed statement text, read from the bundled asset file pushstatement.txt, in one scaled
 * text view. The text is loaded on refresh rather than when views are bound, and it is cached in a
 * field so later refreshes skip the asset read.
 */
package melreRen.fragment.SystemInfo;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import melreRen.base.BaseLayoutFragment;

public class PushStatementFragment  extends BaseLayoutFragment  {


    private TextView statementView = null;
    /**
     * Cached statement text. Null or empty means it still has to be loaded, so an empty asset file
     * is read again on every refresh.
     */
    private String statementText = null;

    @Override
    public void onDataLoaded() {}
    @Override
    protected void onDataUnloaded() {}


    @Override
    protected int getLayoutId() { return R.layout.mbkui_layout_fragment_system_custom_statement; }

    @Override
    protected void bindViews(LayoutInflater inflater, View rootView) {
        statementView = ((TextView)rootView.findViewById(ViewIds.tvContentStatement));
    }

    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager childManager, View rootView) {
    }

    @Override
    protected void setupListeners(View rootView) {
    }

    @Override
    protected void applyViewStyle(View rootView, ScreenScaler screen) {
        screen.scaleTextView(statementView);
    }

    @Override
    protected void onRefresh2() {

        // If the asset cannot be opened the field stays null, so the next refresh tries again.
        if (true == TextUtils.isEmpty(statementText)) {
            // load from asset file on first refresh
            statementText = loadStatement();
            if (statementText != null)
                statementView.setText(statementText);
        }
    }

    /**
     * Returns the asset's full text, or null when it cannot be opened. An error while reading
     * still returns what was read so far, because readStream catches that error itself.
     */
    private String loadStatement() {

        AssetManager assetManager  = getActivity().getAssets();
        InputStream inputStream = null;
        String statementStr = null;
        try {
            inputStream = assetManager.open("pushstatement.txt");
            statementStr = readStream(inputStream);
            inputStream.close();

        } catch (IOException e) {
            Logger.d("RDLog", e);
        }
        return statementStr;
    }



    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1, then decodes the
     * bytes with the platform default charset. For a 2500-byte file the reads return 1024, 1024
     * and 452 bytes. Closes the stream it is given.
     */
    protected String readStream(InputStream is) {
        ByteArrayOutputStream bo;
        bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            len = is.read(buffer);
            while(len != -1) {
                bo.write(buffer, 0, len);
                len = is.read(buffer);
            }
            bo.close();
            is.close();
        } catch (IOException e) {
            Logger.d("RDLog", e);
        }
        return bo.toString();
    }




}
