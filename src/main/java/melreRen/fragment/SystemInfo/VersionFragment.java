/*
 * Shows version details: an app-name line built from string resources, up to four informational
 * rows read from the bundled version.txt, and a version name supplied by the host. Each onRefresh2
 * reloads the asset and fills the rows, hiding those that have no line. Two rows act as hidden tap
 * counters: tapping the version-info row more than ten times reports developer mode to the host,
 * and tapping the source row more than ten times reports a view flag and starts the count over.
 * The host is the parent fragment or the activity, found in onAttach, and the view flag comes from
 * the "MainMenuViewFlag" argument.
 */
package melreRen.fragment.SystemInfo;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import melreRen.tools.ToastHelper;

public class VersionFragment extends BaseLayoutFragment implements View.OnTouchListener {
        /**
         * Supplied by the parent fragment or the activity; the activity wins when both implement
         * it.
         */
        public interface VersionHost {
            String getVersionText(int viewFlag);

            void onDevModeEnabled();

            void onViewFlagSelected(int viewType);
        }

        // region Variables
        private LinearLayout versionContentLayout;

        private TextView versionNameContent = null;
        private TextView versionNameTitle = null;
        private TextView versionText = null;
        private TextView developText = null;
        private TextView provideText = null;
        private TextView sourceText = null;
        private TextView explainText = null;
        private LinearLayout developLayout = null;
        private LinearLayout provideLayout = null;
        private LinearLayout sourceLayout = null;
        private LinearLayout verInfoLayout = null;
        private LinearLayout explainLayout = null;
        /**
         * The trimmed, non-blank lines of version.txt from the latest load, in file order.
         */
        private Vector<String> versionLines = null;

        /**
         * Read from the arguments in onAttach and passed back to the host when asking for the
         * version text.
         */
        private int viewFlag;
        /**
         * Counts version-info taps. Nothing here resets it, so once it passes ten, every later tap
         * triggers again.
         */
        private int devTapCount = 0;
        /**
         * Counts source-row taps; it is reset after triggering, by onDataUnloaded, and by touches
         * that onTouch receives for other views.
         */
        private int pushTapCount = 0;
        private VersionHost host = null;
        // endregion


        public VersionFragment() {
        }

        // region Lifecycle Methods
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Read when the fragment attaches, so the arguments must be set before then.
            this.viewFlag = this.getViewFlag();
            Fragment parent = this.getParentFragment();

            if (parent instanceof VersionHost) {
                this.host = (VersionHost) parent;
            }

            if (context instanceof VersionHost) {
                this.host = (VersionHost) context;
            }
        }

        @Override
        public void onDetach() {
            super.onDetach();
            this.host = null;
        }

        @Override
        public void onDataLoaded() {
        }

        @Override
        protected void onRefresh2() {
            // Returns early when getContext() gives null, because every string and asset below is read
            // through it.
            if (getContext() == null) {
                return;
            }

            // loadVersionLines replaces versionLines before the rows are filled. For example, with
            // three non-blank lines, the develop, provide and source rows get them in order and
            // the explain row is hidden; any lines after the fourth are ignored.
            loadVersionLines();

            // Falls back to the app name when the product name resource is empty.
            String productName = getContext().getString(R.string.mbroker_app_product_name);
            if (productName.isEmpty()) {
                productName = getContext().getString(R.string.mbroker_app_name);
            }

            // The result is the app-name label followed directly by the product name, with no
            // separator.
            String text = String.format("%s%s", getContext().getString(R.string.mbroker_string_app_name), productName);
            this.versionText.setText(text);

            // An empty app name hides the whole line, even though its text was just set.
            String appName = getContext().getString(R.string.mbroker_app_name);
            if (appName.isEmpty()) {
                this.versionText.setVisibility(View.GONE);
            }

            // Fill one row per line of version.txt and hide the rows without a line
            if (versionLines.size() > 3) {
                this.developText.setText(versionLines.get(0));
                this.provideText.setText(versionLines.get(1));
                this.sourceText.setText(versionLines.get(2));
                this.explainText.setText(versionLines.get(3));
            } else if (versionLines.size() > 2) {
                this.developText.setText(versionLines.get(0));
                this.provideText.setText(versionLines.get(1));
                this.sourceText.setText(versionLines.get(2));
                this.explainLayout.setVisibility(View.GONE);
            } else if (versionLines.size() > 1) {
                this.developText.setText(versionLines.get(0));
                this.provideText.setText(versionLines.get(1));
                this.sourceLayout.setVisibility(View.GONE);
                this.explainLayout.setVisibility(View.GONE);
            } else if (versionLines.size() > 0) {
                this.developText.setText(versionLines.get(0));
                this.provideLayout.setVisibility(View.GONE);
                this.sourceLayout.setVisibility(View.GONE);
                this.explainLayout.setVisibility(View.GONE);
            } else {
                this.developLayout.setVisibility(View.GONE);
                this.provideLayout.setVisibility(View.GONE);
                this.sourceLayout.setVisibility(View.GONE);
                this.explainLayout.setVisibility(View.GONE);
            }

            // Without a host, the version name keeps its current text.
            if (this.host != null) {
                String versionName = host.getVersionText(this.viewFlag);
                this.versionNameContent.setText(versionName);
            }
        }

        @Override
        protected void onDataUnloaded() {
            // Leaving the page drops an unfinished source-row sequence, so the taps must all be
            // done in one visit.
            pushTapCount = 0;
        }

        // endregion

        // region Version Methods
        private void loadVersionLines()
        {
            // Returns without touching versionLines when detached.
            if(getContext()==null)
                return;
            AssetManager manager = getContext().getAssets();
            versionLines = new Vector<String>();

            InputStream isGzip;
            String contents = null;
            try {
                isGzip = manager.open("version.txt");
                contents = readStream(isGzip);
                isGzip.close();
            } catch (IOException e) {
                Logger.d("RDLog:", e);
            }

            if(contents != null) {
                // Splitting on "\n" and then trimming also removes a trailing "\r". For example,
                // "A\r\n\r\n B " yields the two entries "A" and "B".
                String[] lines = contents.split("\n");
                for(String str : lines){

                    if(str.trim().isEmpty())
                        continue;

                    versionLines.add(str.trim());
                }
            }


        }

        /**
         * Same chunked copy as the about page: 1024-byte reads, the platform default charset, the
         * stream closed here, and on an IOException the error is logged and the bytes read so far
         * are returned.
         */
        protected String readStream(InputStream is) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            int i;
            try {
                byte[] buffer = new byte[1024];
                while ((i = is.read(buffer)) != -1) {
                    bo.write(buffer, 0, i);
                }
                bo.close();
                is.close();
            } catch (IOException e) {
                Logger.d("RDLog:", e);
            }
            return bo.toString();
        }

        private View.OnClickListener tapListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows are told apart by view id, so the two rows need distinct ids in the layout.
                if (v.getId() == verInfoLayout.getId()) {

                    // Example: taps one to ten raise devTapCount to 10 with no other effect. The
                    // eleventh and every later tap show the toast and call onDevModeEnabled, but
                    // only while a host is attached.
                    if (devTapCount >= 10) {
                        if (host != null) {
                            String text = "已開啟開發者設定";
                            ToastHelper.makeText(VersionFragment.this.getContext(), text, Toast.LENGTH_SHORT).show();
                            host.onDevModeEnabled();
                        }
                    } else {
                        devTapCount++;
                    }
                } else if (v.getId() == sourceLayout.getId()) {
                    // The eleventh tap resets the count before reporting, so another eleven taps
                    // are needed for the next report. The count resets even without a host.
                    if (pushTapCount >= 10) {
                        pushTapCount = 0;

                        if (host != null)
                            host.onViewFlagSelected(4);
                    } else {
                        pushTapCount++;
                    }
                }
            }
        };
        // endregion

        // region Helper Methods
        private int getViewFlag() {
            // A missing bundle and a missing key both give 0.
            Bundle bundle = getArguments();

            if (bundle == null) {
                // 預設值
                return 0;
            }

            return bundle.getInt("MainMenuViewFlag", 0);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.mbkui_layout_fragment_main_system_info_version;
        }

        @Override
        protected void bindViews(LayoutInflater inflater, View view) {

            versionText = (TextView) view.findViewById(ViewIds.textView_version_content);
            versionNameTitle = (TextView) view.findViewById(ViewIds.textView_ver_name_title);
            versionNameContent = (TextView) view.findViewById(ViewIds.textView_ver_name_content);
            developText = (TextView) view.findViewById(ViewIds.textView_version_develop);
            provideText = (TextView) view.findViewById(ViewIds.textView_version_provide);
            sourceText = (TextView) view.findViewById(ViewIds.textView_version_source);
            explainText = (TextView) view.findViewById(ViewIds.textView_version_explain);
            versionContentLayout = (LinearLayout) view.findViewById(ViewIds.LinearLayout_version_content);
            developLayout = (LinearLayout) view.findViewById(ViewIds.LinearLayout_version_develop);
            provideLayout = (LinearLayout) view.findViewById(ViewIds.LinearLayout_version_provide);
            sourceLayout = (LinearLayout) view.findViewById(ViewIds.LinearLayout_version_source);
            verInfoLayout = (LinearLayout) view.findViewById(ViewIds.LinearLayout_ver_info);
            explainLayout = (LinearLayout) view.findViewById(ViewIds.LinearLayout_version_explain);
        }

        @Override
        protected void initChildFragments(FragmentManager fragmentManager, View view) {

        }

        @Override
        protected void setupListeners(View view) {
            // Only these two rows feed the tap counters; the touch listener on the root view
            // handles the resets.
            verInfoLayout.setOnClickListener(this.tapListener);
            sourceLayout.setOnClickListener(this.tapListener);
            view.setOnTouchListener(this);
        }

        @Override
        protected void applyViewStyle(View view, ScreenScaler scaler) {
            scaler.setTextViewSize(13.0d, versionText);
            scaler.setTextViewSize(13.0d, developText);
            scaler.setTextViewSize(13.0d, provideText);
            scaler.setTextViewSize(13.0d, explainText);
            scaler.setTextViewSize(13.0d, sourceText);
            scaler.setTextViewSize(14.0d, versionNameTitle);
            scaler.setTextViewSize(13.0d, versionNameContent);

            versionText.getLayoutParams().height = scaler.scaleHeight(33.0d);
            developText.getLayoutParams().height = scaler.scaleHeight(52.0d);
            provideText.getLayoutParams().height = scaler.scaleHeight(33.0d);
            sourceText.getLayoutParams().height = scaler.scaleHeight(52.0d);
            explainText.getLayoutParams().height = scaler.scaleHeight(52.0d);
            versionNameTitle.getLayoutParams().height = scaler.scaleHeight(33.0d);
            versionNameContent.getLayoutParams().height = scaler.scaleHeight(33.0d);
        }

        // endregion

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any touch received for a view other than the source row clears the source-row count.
            // Returning false leaves the event to normal handling, so clicks still go through.
            if (v.getId() != sourceLayout.getId()) {
                pushTapCount = 0;
            }

            return false;
        }
}
