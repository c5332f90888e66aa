/*
 * Shows the text of the bundled about.txt asset in a single text view. Each onRefresh2 reads the
 * asset again through loadAboutText, which stores the whole file as one entry of aboutLines, and
 * the first entry becomes the view's text.
 */
package melreRen.fragment.SystemInfo;

import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import melreRen.base.BaseLayoutFragment;

public class AboutFragment extends BaseLayoutFragment {

    // region Variables
    private TextView contentView = null;

    /**
     * Holds exactly one entry after each load: the whole file, or null when the asset could not be
     * read.
     */
    private Vector<String> aboutLines = null;
    // endregion

    public AboutFragment() {
    }

    // region Lifecycle Methods
    @Override
    public void onDataLoaded() {

    }

    @Override
    protected void onRefresh2() {
        // Needs an attached activity, because the assets are reached through getActivity().
        loadAboutText();

        // Always true after loadAboutText, which adds exactly one entry.
        if (aboutLines.size() > 0) {
            contentView.setText(aboutLines.get(0));
        }
    }

    @Override
    protected void onDataUnloaded() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_main_system_info_duty;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        // 綁定 View
        contentView = (TextView) view.findViewById(ViewIds.textView_about_content);
    }

    @Override
    protected void initChildFragments(FragmentManager fragmentManager, View view) {

    }

    @Override
    protected void setupListeners(View view) {

    }

    @Override
    protected void applyViewStyle(View view, ScreenScaler scaler) {
        scaler.scaleTextView(contentView);
    }

    // endregion

    // region RuleStatement Methods

    private void loadAboutText()
    {
        AssetManager manager = getActivity().getAssets();
        aboutLines = new Vector<String>();

        InputStream isGzip;
        String contents=null;
        try
        {
            isGzip = manager.open("about.txt");
            contents = readStream(isGzip);
            isGzip.close();
        }
        catch (IOException e)
        {
            Logger.d("RDLog:", e);
        }


        // The file is not split into lines; a read failure adds null.
        aboutLines.add(contents);

    }

    /**
     * Copies the stream in 1024-byte chunks and decodes it with the platform default charset. It
     * closes the stream itself, and on an IOException it logs the error and returns whatever was
     * read so far.
     */
    protected String readStream(InputStream is) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i;
        try {
            byte[] buffer = new byte[1024];
            while((i=is.read(buffer)) !=-1)
            {
                bo.write(buffer, 0, i);
            }
            bo.close();
            is.close();
        } catch (IOException e) {
            Logger.d("RDLog:", e);
        }
        return bo.toString();
    }


    // endregion

}
