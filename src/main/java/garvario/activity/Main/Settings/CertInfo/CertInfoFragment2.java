/*
 * Builds a list of certificate status rows for the logged-in accounts, grouped under section title
 * rows, and opens CertInfoActivity when a row is tapped. initViews creates the adapter and the
 * CertificateTask. Once the order service is bound, onOrderBound either starts a certificate check
 * (when the page is visible) or fills the list at once through loadCertInfos. The task reports
 * back through onCertTaskSucceeded or onCertTaskCancelled, and both rebuild certInfos. The inner
 * adapter reads the shared certInfos list directly, so each rebuild is followed by
 * notifyDataSetChanged.
 */
package garvario.activity.Main.Settings.CertInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AppSettings;
import app.certificate.CertificateTask;

import com.garvario.securities.mBroker.R;

import app.layout.ScreenScaler;

import java.util.ArrayList;

import jaltaNo.OrderServiceBinder;
import torbeVex.base.order.BaseOrderFragment2;

import telbeVik.format.UserLogin.AccountData;

/**
 * Serves as both the permission checker and the listener handed to the certificate task in
 * onOrderBound. orderService, used throughout, is not declared here and comes from the base class.
 */
public class CertInfoFragment2 extends BaseOrderFragment2 implements
        CertificateTask.PermissionChecker,
        CertificateTask.TaskListener {

    private CertInfoAdapter adapter = null;
    private RecyclerView recyclerView = null;

    /**
     * Implemented by the parent fragment or the hosting activity to supply the order service
     * binder that createPresenter returns.
     */
    public interface CertInfoHost {
        OrderServiceBinder getOrderService();
    }
    /**
     * Stays null when neither the parent fragment nor the context implements CertInfoHost.
     */
    private CertInfoHost host = null;

    private CertificateTask certPresenter = null;
    /**
     * Flat list of rows in display order: the main-account title, the current account row if there
     * is one, then a sub-account title and its rows when any remain. It is null until the first
     * loadCertInfos, and the adapter treats null as empty.
     */
    private ArrayList<CertInfo> certInfos = null;
    /**
     * Returned by canShowPermissionHint to tell the certificate task whether a permission hint may
     * be shown.
     */
    private boolean dataReady = false;

    private TextView rootHintView = null;
    private boolean userVisible = false;

    public static CertInfoFragment2 newInstance() {
        return new CertInfoFragment2();
    }

    /**
     * Reuses and clears the existing list instead of replacing it, so the adapter keeps reading
     * the same object. Example: if the stored certificate ID is A and the account list holds A, B,
     * B and one entry with an empty ID, the sub-account section ends up as [sub title, B]. A is
     * skipped as the certificate ID, the blank entry is skipped, and the second B is dropped when
     * CertInfo.equals treats it as equal to the first.
     */
    private void loadCertInfos() {
        if(null == certInfos) certInfos = new ArrayList<CertInfo>();
        else certInfos.clear();

        // The main title is added before any account check, so even with no accounts the list has
        // one row.
        CertInfo titleRow = new CertInfo(CertInfo.TYPE_TITLE, getString(R.string.mbkapp_string_fragmnet_main_settings_account_certinfo_main_account));
        certInfos.add(titleRow);
        ArrayList<AccountData> accountDatas = orderService.getAccountList();
        ArrayList<CertInfo> subAccounts = new ArrayList<CertInfo>();

        // A null account list is treated as empty, so only the main section is built.
        if(null == accountDatas) {
            accountDatas = new ArrayList<AccountData>();
        }
        String strCertIdno = AppSettings.getInstance2(getActivity()).getCertIdno(); //目前有憑證的那碼
        AccountData oCertAccData = orderService.getAccountData();
        if(null != oCertAccData) {
            // certPresenter is dereferenced here, so this must not run before initViews has created
            // it.
            CertInfo oCertInfoCertIdno = new CertInfo(oCertAccData,
                certPresenter.getCertForAccount(oCertAccData.uiGetIdno()), //憑證狀態
                orderService.isRegistered(oCertAccData.uiGetIdno()));
            certInfos.add(oCertInfoCertIdno);
        }
        // Each row asks the certificate task for that ID's certificate status and the order
        // service for its registration state.
        for (AccountData accountData : accountDatas) {
            String strIdno = accountData.uiGetIdno();
            if (TextUtils.isEmpty(strIdno)) continue;
            if (strIdno.equals(strCertIdno) == true) continue; //有設定憑證的那碼

            CertInfo certInfo = new CertInfo(accountData,
                certPresenter.getCertForAccount(strIdno), //憑證狀態
                orderService.isRegistered(strIdno));
            // Duplicates are judged by CertInfo.equals, so two accounts with equal data produce
            // one row.
            if(false == subAccounts.contains(certInfo)) subAccounts.add(certInfo);
        }
        // The sub-account title appears only when at least one account survives the filters.
        if (subAccounts.size() > 0) {
            titleRow = new CertInfo(CertInfo.TYPE_TITLE, getString(R.string.mbkapp_string_fragmnet_main_settings_account_certinfo_subaccount));
            certInfos.add(titleRow);
            certInfos.addAll(subAccounts);
        }
    }

    /**
     * If both the parent fragment and the context implement CertInfoHost, the context wins because
     * it is checked second.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Fragment parentFragment = getParentFragment();
        if(parentFragment instanceof CertInfoHost) {
            host = (CertInfoHost) parentFragment;
        }

        if(context instanceof CertInfoHost) {
            host = (CertInfoHost) context;
        }
    }

    @Override
    public void onUnlock() {
        this.certPresenter.showLoginTimeout();
    }

    @Override
    public void onPasswordChanged() {
        this.certPresenter.handleQueryResult();
    }

    /**
     * Releases the certificate task before the base class step, then drops host. Any
     * createPresenter call after this throws.
     */
    @Override
    public void onDetach() {
        if (this.certPresenter != null) {
            this.certPresenter.release();
        }
        super.onDetach();

        host = null;
    }

    @Override
    public void onPause() {
        if (this.certPresenter != null) {
            this.certPresenter.resumeTask();
        }
        super.onPause();
    }

    @Override
    public void onReloginRequested() {
    }

    @Override
    public boolean canShowPermissionHint() {
        return dataReady;
    }

    /**
     * Both arguments are ignored. The list is rebuilt anyway, so it shows whatever statuses the
     * task holds after the cancellation.
     */
    @Override
    public void onCertTaskCancelled(boolean notification, int message) {
        loadCertInfos();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // onOrderBound reads this flag to decide whether to start a certificate check.
        userVisible = isVisibleToUser;
    }

    @Override
    protected void onOrderBound() {
        // bAction stays true when the page is hidden. When the page is visible, it becomes true
        // only if startWithCurrentAccount returns false, that is, when no check was started.
        boolean bAction = true;
        if(true == userVisible) {
            // A started check reloads the list itself once it finishes
            bAction = (false == certPresenter.startWithCurrentAccount(orderService, this, this, true));
        }
        if(true == bAction) {
            loadCertInfos();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onOrderUnbound() {}

    /**
     * Depends on host having been set in onAttach; with a null host this call throws
     * NullPointerException.
     */
    @Override
    protected OrderServiceBinder createPresenter() {
        return host.getOrderService();
    }

    /**
     * taskTYPE is ignored, so any finished task rebuilds the whole list.
     */
    @Override
    public void onCertTaskSucceeded(int taskTYPE) {
        loadCertInfos();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_fragment_main_settings_accounts;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View view) {
        // rootHintView is looked up here because adjustTextSize scales it.
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter  = new CertInfoAdapter(getActivity());
        rootHintView = view.findViewById(R.id.tv_rootHint);
        recyclerView.setAdapter(adapter);
        // The certificate task is created last. loadCertInfos and onOrderBound both depend on it.
        certPresenter = new CertificateTask(getActivity(),getParentFragmentManager());
    }

    @Override
    protected void initChildFragments(FragmentManager fm, View view) {}
    @Override
    protected void initListeners(View view) {}

    @Override
    protected void adjustTextSize(View view, ScreenScaler fontSizeScaler) {
        fontSizeScaler.scaleTextView(rootHintView);
    }

    //===========================================================================================

    public class CertInfoAdapter extends RecyclerView.Adapter {
        /**
         * A single scaler obtained from the context, which both holder types use to size their
         * views once when they are created.
         */
        private ScreenScaler skinHelper = null;
        CertInfoAdapter(Context context) {
            skinHelper = ScreenScaler.getInstance(context);
        }

        /**
         * Holds one account row. The status text, the startup button and the whole row all lead to
         * the same detail screen.
         */
        public class ChildViewHolder extends RecyclerView.ViewHolder {
            public TextView userIdView = null;
            public TextView userNameView = null;
            public TextView statusValidView = null;
            public Button startupButton = null;
            public LinearLayout rootLayout = null;

            public ChildViewHolder(View itemView) {
                super(itemView);
                userIdView = itemView.findViewById(R.id.tv_UserID);
                userNameView = itemView.findViewById(R.id.tv_UserName);
                statusValidView = itemView.findViewById(R.id.tvCertStatusValid);
                rootLayout = itemView.findViewById(R.id.ll_root);
                startupButton = itemView.findViewById(R.id.button_Startup);

                skinHelper.scaleView(rootLayout);
                skinHelper.scaleView(itemView.findViewById(R.id.rl_userInfo));
                skinHelper.scaleView(itemView.findViewById(R.id.rl_CertInfo));
                skinHelper.scaleView(itemView.findViewById(R.id.iv_Arrow));
                skinHelper.scaleTextView(userIdView);
                skinHelper.scaleTextView(userNameView);
                skinHelper.scaleTextView(statusValidView);
                skinHelper.scaleButton(startupButton);
            }
        }

        /**
         * Holds a section header row. bindTitleRow fills only accountView.
         */
        public class TitleViewHolder extends RecyclerView.ViewHolder {
            public TextView accountView = null;
            public TextView certStatusView = null;

            public TitleViewHolder(View itemView) {
                super(itemView);
                accountView = itemView.findViewById(R.id.tv_Account);
                certStatusView = itemView.findViewById(R.id.tv_CertStatus);

                skinHelper.scaleView(itemView.findViewById(R.id.ll_root));
                skinHelper.scaleTextView(accountView);
                skinHelper.scaleTextView(certStatusView);
            }
        }

        /**
         * Counts the fragment's certInfos, so the count changes only when loadCertInfos runs and
         * the fragment notifies the adapter.
         */
        @Override
        public int getItemCount() {
            return null == certInfos ? 0 : certInfos.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A null or empty list, or a null entry, falls back to the title type. That row still gets
         * a holder, which bindTitleRow fills with the no-data dash.
         */
        @Override
        public int getItemViewType(int position) {
            if(null == certInfos ||
                true == certInfos.isEmpty() ||
                    null == certInfos.get(position)
            ) {
                return CertInfo.TYPE_TITLE;
            }
            return certInfos.get(position).m_iType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Dispatches on the holder's own view type, which matches the holder built in
            // onCreateViewHolder, so the casts below hold. Types other than title and content are
            // left unbound.
            switch (holder.getItemViewType()) {
                case CertInfo.TYPE_TITLE: {
                    bindTitleRow(position,(TitleViewHolder) holder);
                    break;
                }
                case CertInfo.TYPE_CONTENT: {
                    bindChildRow(position,(ChildViewHolder) holder);
                    break;
                }
                default: break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Title and content types each inflate their own layout without attaching it to the
            // parent; any other type returns null.
            switch (viewType) {
                case CertInfo.TYPE_TITLE:
                    {
                        ViewGroup itemView =
                            (ViewGroup)layoutInflater.inflate(
                            R.layout.garvario_layout_fragment_main_settings_certinfo_title,
                            parent,
                            false);

                        return new TitleViewHolder(itemView);
                    }
                case CertInfo.TYPE_CONTENT:
                    {
                        ViewGroup itemView =
                            (ViewGroup)layoutInflater.inflate(
                            R.layout.garvario_layout_fragment_main_settings_certinfo_child,
                            parent,
                            false);
                        return new ChildViewHolder(itemView);
                    }
                default: {
                    break;
                }
            }
            return null;
        }

        //=======================================================================================

        private void bindTitleRow(int position, TitleViewHolder holder) {
            if(null == certInfos) {
                return;
            }
            CertInfo oCertInfo = certInfos.get(position);
            if(null != oCertInfo) {
                holder.accountView.setText(oCertInfo.m_strName);
            }
            else {
                holder.accountView.setText(R.string.mbkapp_string_activity_order_request_nodata_fill_dash);
            }
        }

        private void bindChildRow(int position, ChildViewHolder holder) {
            if (null == certInfos) {
                return;
            }
            CertInfo oCertInfo = certInfos.get(position);
            // The button's tag and visibility are reset first because holders are recycled and may
            // still carry the previous row's state.
            holder.startupButton.setTag(null);
            holder.startupButton.setVisibility(View.INVISIBLE);
            if (null != oCertInfo) {
                holder.userIdView.setText(oCertInfo.uiGetAccount());
                holder.userNameView.setText(oCertInfo.uiGetName());
                // A queried certificate whose statuses are all valid shows the status text and
                // removes the button from the layout; any other case shows the button. Either way,
                // the visible control and the whole row carry the CertInfo as their tag, so the
                // shared click listener can read it.
                if((true == oCertInfo.m_bQueryCert)&&
                   (true == oCertInfo.bIsCertAllStatusValid())) {
                    holder.startupButton.setVisibility(View.GONE);
                    holder.statusValidView.setVisibility(View.VISIBLE);
                    holder.statusValidView.setOnClickListener(this.rowClickListener);
                    holder.statusValidView.setTag(oCertInfo);
                }
                else {
                    holder.startupButton.setVisibility(View.VISIBLE);
                    holder.statusValidView.setVisibility(View.GONE);
                    holder.startupButton.setOnClickListener(this.rowClickListener);
                    holder.startupButton.setTag(oCertInfo);
                }
                holder.rootLayout.setTag(oCertInfo);
                holder.rootLayout.setOnClickListener(this.rowClickListener);
            } else {
                // A null entry shows dashes in all three text views and sets the status text to
                // white.
                holder.statusValidView.setText(R.string.mbkapp_string_activity_order_request_nodata_fill_dash);
                holder.statusValidView.setTextColor(Color.WHITE);
                holder.userIdView.setText(R.string.mbkapp_string_activity_order_request_nodata_fill_dash);
                holder.userNameView.setText(R.string.mbkapp_string_activity_order_request_nodata_fill_dash);
            }
        }

        /**
         * Shared by the status text, the startup button and the row. The tag set during binding
         * supplies the name and account passed to CertInfoActivity, and a view without a tag does
         * nothing.
         */
        final View.OnClickListener rowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CertInfo oCertInfo = (CertInfo) view.getTag();
                if(null == oCertInfo) {
                    return;
                }
                Intent intent = new Intent(getActivity(), CertInfoActivity.class);
                intent.putExtra("BUNDLE_KEY_USER_NAME", oCertInfo.m_strName);
                intent.putExtra("BUNDLE_KEY_ACCOUNT", oCertInfo.m_strAccount);
                startActivity(intent);
            }
        };
    }//class CertInfoAdapter extends RecyclerView.Adapter.
}
