/*
 * Builds the personal center screen: grouped settings rows for borrowing, favorites, offline use
 * and about, plus a push switch and a cache-clearing row, all routed through one click handler
 * that opens other activities. Several rows check the login state kept in SaveLoginInfo through
 * pleaseLoginFirst, which shows a login prompt instead of opening the row's screen. Each onResume
 * registers an email-change receiver, binds ClearCacheService and refreshes the user info, and
 * onPause undoes the receiver and the binding. The cache service reports back through the
 * ClearCacheListener callbacks, which update the cache row and a progress label. Borrowing info
 * goes through a loading activity whose result code decides which screen opens next.
 */
package com.gartetor.dongguan.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chaoxing.core.DefaultActivity;
import com.chaoxing.reader.note.FileManager;
import com.gartetor.ApplicationConfig;
import com.gartetor.WebInterfaces;
import com.gartetor.dongguan.DGWebInterface;
import com.gartetor.dongguan.R;
import com.gartetor.messagecenter.MessageCenterActivity;
import com.gartetor.push.PushProxy;
import com.gartetor.push.PushSharedPreferences;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.ui.BorrowingInformationLoading;
import com.gartetor.ui.BorrowingInformationWebViewer;
import com.gartetor.ui.PersonalCenter;
import com.gartetor.ui.settings.AboutSuperlibActivity;
import com.gartetor.ui.settings.ClearCacheService;
import com.gartetor.ui.settings.LearningPortfolio;
import com.gartetor.ui.settings.LoginInfoActivity;
import com.gartetor.ui.settings.RssDownloadActivity;
import com.gartetor.ui.settings.RssDownloadSettingsActivity;
import com.gartetor.ui.settings.RssFavoriteActivity;
import com.gartetor.ui.settings.ScannedRecordsActivity;
import com.gartetor.util.AnimationHelper;
import com.gartetor.util.ProductConfig;
import com.gartetor.util.StatWrapper;
import com.gartetor.util.ToastManager;
import com.gartetor.weibo.WeiboManagerActivity;
import com.gartetor.widget.CustomerDialog;
import com.gartetor.widget.SettingsItemView;

/**
 * 个人中心和设置界面
 */
public class PersonalCenterAndSettingsActivity extends DefaultActivity implements View.OnClickListener,
        ServiceConnection, ClearCacheService.ClearCacheListener {

    /**
     * Broadcast action watched while the screen is resumed; when it arrives, the name and email
     * shown are re-read from the saved login info.
     */
    public static final String EMAIL_MODIFY_SUCCESS = "email_modify_success";

    // 用户信息
    private View vAccountStateInfo;

    private TextView tvClearCacheProgress;
    private TextView tvUserAccount;
    private TextView tvUserEmail;
    // 借阅信息设置组
    private SettingsItemView vBorrowInfo;
    private SettingsItemView vAccountLoseReport;
    private SettingsItemView vAppointmentHistory;
    //收藏设置
    private SettingsItemView vMyFavorite;
    private SettingsItemView vScanHistory;
    private SettingsItemView vBindAccount;
    // 离线设置
    private SettingsItemView vOfflineDownload;
    private SettingsItemView vOfflineDownloadSetting;
    private SettingsItemView vClearCache;

    // 学习历程和关于
    private SettingsItemView vScanRecords;
    private SettingsItemView vAbout;
    //推送消息中心
    private SettingsItemView vMessige;
    // 打开或关闭消息推送
    private SettingsItemView sivOpenPush;

    /**
     * Request code for the borrowing-info loader; onActivityResult acts only on results carrying
     * this code.
     */
    private static final int LOADING_BORROWING_INFORMATION = 500;

    /**
     * Stays null until onServiceConnected runs, so a tap on the clear-cache row before the service
     * connects does nothing.
     */
    private ClearCacheService.ClearCacheBinder clearCacheBinder;

    private TextView tvTitle;
    private ImageView btnDone;
    /**
     * A new receiver is created and registered in every onResume and unregistered in the matching
     * onPause.
     */
    private EmailModifySuccessBroadcastReceiver brEmailModifySuccess;

    /**
     * Holds this activity; the push switch listener passes it to PushProxy.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_and_settings);
        context = this;

        // Must follow setContentView, because every lookup here finds views by id in that layout;
        // user info is filled later in onResume, not here.
        injectViews();
    }

    private void injectViews() {
        tvTitle = (TextView) view(R.id.tvTitle);
        btnDone = (ImageView) view(R.id.btnDone);
        vAccountStateInfo = view(R.id.accountStateInfo);
        vAccountStateInfo.setOnClickListener(this);

        tvUserEmail = (TextView) view(R.id.userEmail);
        tvUserAccount = (TextView) view(R.id.userAccount);
        // Progress label for cache clearing; onClearCacheStart makes it visible and
        // onClearCacheFinished animates it out again.
        tvClearCacheProgress = (TextView) findViewById(R.id.tvClearCacheProgress);

        // ////////////////////////////////////////
        // 借阅信息设置组
        View borrowInfoGroup = view(R.id.settingsBorrowInfo);
        {
            // 借阅信息
            vBorrowInfo = (SettingsItemView) view(borrowInfoGroup, R.id.settingsItem1);
            // All four groups reuse the child ids settingsItem1 to settingsItem3, so each row is
            // looked up inside its own group view; an id alone would not tell the groups apart.
            vBorrowInfo.setTitle(R.string.borrowing_information);
            vBorrowInfo.setRightArrowVisibility(View.VISIBLE);
            vBorrowInfo.setOnClickListener(this);

            // 借阅证挂失
            vAccountLoseReport = (SettingsItemView) view(borrowInfoGroup, R.id.settingsItem2);
            vAccountLoseReport.setTitle(R.string.borrowaccount_report_lose);
            vAccountLoseReport.setRightArrowVisibility(View.VISIBLE);
            vAccountLoseReport.setOnClickListener(this);

            // 预约历史
            vAppointmentHistory = (SettingsItemView) view(borrowInfoGroup, R.id.settingsItem3);
            vAppointmentHistory.setTitle(R.string.appointment_history);
            vAppointmentHistory.setRightArrowVisibility(View.VISIBLE);
            vAppointmentHistory.setOnClickListener(this);
        }

        // 收藏组
        View settingsGroup = view(R.id.settingsFavorite);
        {
            // 我的收藏
            vMyFavorite = (SettingsItemView) view(settingsGroup, R.id.settingsItem1);
            vMyFavorite.setTitle(R.string.my_favorites);
            vMyFavorite.setRightArrowVisibility(View.VISIBLE);
            vMyFavorite.setOnClickListener(this);

            // 浏览历史
            vScanHistory = (SettingsItemView) view(settingsGroup, R.id.settingsItem2);
            vScanHistory.setTitle(R.string.scanned_records);
            vScanHistory.setRightArrowVisibility(View.VISIBLE);
            vScanHistory.setOnClickListener(this);

            // 绑定账号
            vBindAccount = (SettingsItemView) view(settingsGroup, R.id.settingsItem3);
            vBindAccount.setTitle(R.string.bind_account);
            vBindAccount.setRightArrowVisibility(View.VISIBLE);
            vBindAccount.setOnClickListener(this);
        }

        // 离线设置组
        settingsGroup = view(R.id.settingsOffline);
        {
            // 离线下载
            vOfflineDownload = (SettingsItemView) view(settingsGroup, R.id.settingsItem1);
            vOfflineDownload.setTitle(R.string.offline_download);
            vOfflineDownload.setRightArrowVisibility(View.VISIBLE);
            vOfflineDownload.setOnClickListener(this);

            // 离线下载设置
            vOfflineDownloadSetting = (SettingsItemView) view(settingsGroup, R.id.settingsItem2);
            vOfflineDownloadSetting.setTitle(R.string.offline_download_setting);
            vOfflineDownloadSetting.setRightArrowVisibility(View.VISIBLE);
            vOfflineDownloadSetting.setOnClickListener(this);

            // 清除缓存
            vClearCache = (SettingsItemView) view(settingsGroup, R.id.settingsItem3);
            vClearCache.setTitle(R.string.clear_cache);
            // Placeholder size shown until the service reports the real total through
            // onCalcCacheFinished.
            vClearCache.setRightTitle("(0.00B)");
            vClearCache.setRightTitleVisibility(View.VISIBLE);
            vClearCache.setOnClickListener(this);
        }

        // 关于设置组
        settingsGroup = view(R.id.settingAbout);
        {
            //消息中心
            vMessige = (SettingsItemView) view(settingsGroup, R.id.settingsItem1);
            vMessige.setTitle("消息中心");
            vMessige.setRightArrowVisibility(View.VISIBLE);
            vMessige.setOnClickListener(this);

            //学习历程
            vScanRecords = (SettingsItemView) view(settingsGroup, R.id.settingsItem2);
            vScanRecords.setTitle("学习历程");
            vScanRecords.setRightArrowVisibility(View.VISIBLE);
            vScanRecords.setOnClickListener(this);

            // 关于
            vAbout = (SettingsItemView) view(settingsGroup, R.id.settingsItem3);
            vAbout.setTitle("关于");
            vAbout.setRightArrowVisibility(View.VISIBLE);
            vAbout.setOnClickListener(this);
        }

        // 是否打开消息推送
        sivOpenPush = (SettingsItemView) view(R.id.settingsPush);
        sivOpenPush.setTitle(R.string.show_push_msg);
        sivOpenPush.setSwitchVisibility(View.VISIBLE);
        sivOpenPush.setSwitchCheckChangedListener(new SwitchCheckChangedListener());
        // The switch starts from the stored "accept_push_msg" flag, the same key
        // SwitchCheckChangedListener writes when the user toggles it.
        sivOpenPush.setSwitchChecked(PushSharedPreferences.getBoolean(this, "accept_push_msg"));

        tvTitle.setText(R.string.personal_center);
        btnDone.setImageResource(R.drawable.navigation_img_done);
        btnDone.setOnClickListener(this);
    }

    /**
     * Logged in: shows the display name, falling back to the username when the name is empty, plus
     * the saved email; for example an empty name with username "u1" shows "u1". Logged out: shows
     * the "unlogin" text and an empty email. Called from onResume and from the email broadcast
     * receiver.
     */
    private void setUserInfo() {
        String name = "";
        String email = "";

        if (SaveLoginInfo.getMode(this) != SaveLoginInfo.UNLOGIN) {
            name = SaveLoginInfo.getName(this);
            if (TextUtils.isEmpty(name)) {
                name = SaveLoginInfo.getUsername(this);
            }
            email = SaveLoginInfo.getEmail(this);
        } else {
            name = getString(R.string.unlogin);
        }

        tvUserAccount.setText(name);
        tvUserEmail.setText(email);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity against the fields set in injectViews; a view that matches
        // none of them is ignored.
        if (v.equals(vAccountStateInfo)) {
            onAccountStateInfoClicked();
        } else if (v.equals(vMyFavorite)) {
            openMyFavorite();
        } else if (v.equals(vScanHistory)) {
            openScanHistory();
        } else if (v.equals(vBindAccount)) {
            openBindAccount();
        } else if (v.equals(vOfflineDownload)) {
            openOfflienDownload();
        } else if (v.equals(vOfflineDownloadSetting)) {
            openOfflineDownloadSettings();
        } else if (v.equals(vClearCache)) {
            // Clearing needs the bound service's binder; the usage statistic is recorded only when
            // a clear was actually requested.
            if (clearCacheBinder != null) {
                clearCacheBinder.clearCache();
                StatWrapper.onClearCache(this);
            }
        } else if (v.equals(vBorrowInfo)) {
            openBorrowInfo();
        } else if (v.equals(vAccountLoseReport)) {
            openAccountReportLose();
        } else if (v.equals(vAppointmentHistory)) {
            openAppointmentHistory();
        } else if (v.equals(vAbout)) {
            openAboutIlib();
        } else if (v.equals(vScanRecords)) {
            openLearningPortfolio();
        } else if (v.equals(btnDone)) {
            // Goes through the overridden finish, so the done button closes with the
            // slide-out-bottom animation.
            finish();
        } else if (v.equals(vMessige)) {
            startActivity(new Intent(this, MessageCenterActivity.class));
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
        }
    }


    /**
     * Requires login; opens WebContentActivity with the report-loss title and a fixed URL from
     * DGWebInterface.
     */
    private void openAccountReportLose() {
        if (pleaseLoginFirst()) {
            Intent intent = new Intent(this, WebContentActivity.class);
            intent.putExtra("title", getString(R.string.borrowaccount_report_lose));
            intent.putExtra("url", DGWebInterface.DG_ACCOUNT_REPORT_LOSE);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
        }
    }

    /**
     * Same pattern as report loss, with the appointment-history title and URL.
     */
    private void openAppointmentHistory() {
        if (pleaseLoginFirst()) {
            Intent intent = new Intent(this, WebContentActivity.class);
            intent.putExtra("title", getString(R.string.appointment_history));
            intent.putExtra("url", DGWebInterface.DG_APPOINTMENT_HISTORY);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
        }
    }

    private void openAboutIlib() {
        startActivity(new Intent(this, AboutSuperlibActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
    }

    private void openLearningPortfolio() {
        if (pleaseLoginFirst()) {
            Intent portfolioIntent = new Intent(this, LearningPortfolio.class);
            portfolioIntent.putExtra("title", "学习历程");
            portfolioIntent.putExtra("useClientTool", 1);
            // The page URL is made by formatting the LEARNING_PORTFOLIO template with the product
            // id.
            portfolioIntent.putExtra("url", String.format(WebInterfaces.LEARNING_PORTFOLIO, ProductConfig.productId));
            startActivity(portfolioIntent);
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
        }
    }

    /**
     * Every call to finish here, including from the done button, ends with this hold and
     * slide-out-bottom exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
    }

    /**
     * Logged in opens the account info screen; logged out starts the login screen through the
     * implicit LoginAction intent rather than a named class.
     */
    private void onAccountStateInfoClicked() {
        if (SaveLoginInfo.getMode(this) != SaveLoginInfo.UNLOGIN) {
            Intent intent = new Intent(this, LoginInfoActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
        } else {
            Intent loginIntent = new Intent();
            loginIntent.setAction(ApplicationConfig.LoginAction);
            startActivity(loginIntent);
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
        }
    }

    private void openMyFavorite() {
        Intent intent = new Intent(this, RssFavoriteActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);

        //使用统计
        StatWrapper.onOpenRssFavorite(this);
    }

    private void openScanHistory() {
        // The scan history screen and its statistic both happen only after the login check passes.
        if (pleaseLoginFirst()) {
            Intent intent = new Intent(this, ScannedRecordsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);

            //使用统计
            StatWrapper.onOpenScanHistory(this);
        }
    }

    // 绑定账号界面
    private void openBindAccount() {
        // Opens without any login check, unlike the borrowing rows.
        Intent intent = new Intent(this, WeiboManagerActivity.class);
        intent.putExtra("from", "MainActivity");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);

        //使用统计
        StatWrapper.onOpenBindAccount(this);
    }

    // 离线下载界面
    private void openOfflienDownload() {
        Intent downLoad = new Intent(this, RssDownloadActivity.class);
        startActivity(downLoad);
        overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
    }

    // 离线设置界面
    private void openOfflineDownloadSettings() {
        final Intent intent = new Intent(this, RssDownloadSettingsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
    }

    // 打开借阅信息界面
    private void openBorrowInfo() {
        // Requires login; the loader is started for a result, and onActivityResult picks the
        // screen that follows it.
        if (pleaseLoginFirst()) {
            Intent borrowInfoIntent = new Intent(this, BorrowingInformationLoading.class);
            startActivityForResult(borrowInfoIntent, LOADING_BORROWING_INFORMATION);
            overridePendingTransition(R.anim.alpha_in, R.anim.hold);

            //使用统计
            StatWrapper.onOpenBorrowInfo(this);
        }
    }

    /**
     * Returns true only when logged in. Otherwise it shows a dialog and returns false at once
     * without waiting for the answer, so the caller opens nothing; "yes" starts the login screen
     * and the user has to tap the row again after logging in.
     */
    private boolean pleaseLoginFirst() {
        if (SaveLoginInfo.getMode(this) == SaveLoginInfo.UNLOGIN) {
            CustomerDialog builder = new CustomerDialog(this);
            builder.setMessage(R.string.please_login_msg);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent loginIntent = new Intent();
                    loginIntent.setAction(ApplicationConfig.LoginAction);
                    startActivity(loginIntent);
                    overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
                }
            });
            builder.setNegativeButton(R.string.no, null);
            builder.show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatWrapper.onPause(this);

        // Undoes the registration and binding done in onResume; both calls assume that onResume
        // ran first, which the activity lifecycle keeps for each pause.
        unregisterReceiver(brEmailModifySuccess);
        unbindService(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatWrapper.onResume(this);

        // A fresh receiver per resume, matched by the unregister call in onPause.
        brEmailModifySuccess = new EmailModifySuccessBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(EMAIL_MODIFY_SUCCESS);
        registerReceiver(brEmailModifySuccess, filter);

        // BIND_AUTO_CREATE creates the service if it is not running; once connected,
        // onServiceConnected asks for the cache size, so the size row is refreshed on every
        // resume.
        bindService(new Intent(this, ClearCacheService.class), this, BIND_AUTO_CREATE);

        // Re-read on each resume so a login, logout or profile change made on another screen is
        // shown on return.
        setUserInfo();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 opens the web viewer with the "url" and "title" extras from the returned
        // data; code 2 forwards the "pcInfo" parcelable to PersonalCenter; any other code, such as
        // a cancel, opens nothing.
        if(requestCode == LOADING_BORROWING_INFORMATION){
            if(resultCode == 1){
                Intent borrowingInformationWebIntent = new Intent(this, BorrowingInformationWebViewer.class);
                borrowingInformationWebIntent.putExtra("url", data.getStringExtra("url"));
                borrowingInformationWebIntent.putExtra("title", data.getStringExtra("title"));
                startActivity(borrowingInformationWebIntent);
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
            }else if(resultCode == 2){
                Intent pcIntent = new Intent(this, PersonalCenter.class);
                Parcelable pcInfo = data.getParcelableExtra("pcInfo");
                pcIntent.putExtra("pcInfo", pcInfo);
                startActivity(pcIntent);
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
            }
        }
    }

    @Override
    public void onCalcCacheNotFinished() {
        // Called by the cache service; only shows a toast and changes no state.
        ToastManager.showTextToast(this, R.string.message_remove_cache_not_finished);
    }

    @Override
    public void onCalcCacheFinished(long cacheSize) {
        // The size is formatted by FileManager and wrapped in parentheses to match the "(0.00B)"
        // placeholder.
        vClearCache.setRightTitle("(" + FileManager.formatFileSize(cacheSize) + ")");
    }

    @Override
    public void onClearCacheFinished() {
        // Shows the completion text, then fades the label out with the alpha_out animation.
        tvClearCacheProgress.setText(R.string.message_remove_cache_complete);
        AnimationHelper.viewOutWithAnimation(tvClearCacheProgress, R.anim.alpha_out);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast relies on ClearCacheService returning a ClearCacheBinder. The listener is set
        // before the size calculation starts so that the result reaches this activity.
        clearCacheBinder = (ClearCacheService.ClearCacheBinder) service;
        clearCacheBinder.setClearCacheListener(this);
        clearCacheBinder.calculateCacheSize();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onClearCacheStart() {
        // Makes the label visible, since it is hidden again by the fade in onClearCacheFinished.
        tvClearCacheProgress.setVisibility(View.VISIBLE);
        tvClearCacheProgress.setText(R.string.message_remove_cache_start);
    }

    @Override
    public void onClearCacheProgress(int progress) {
        // The progress value is inserted into the message_remove_cache_progress format string.
        tvClearCacheProgress.setText(getString(R.string.message_remove_cache_progress, progress));
    }

    /**
     * Only refreshes the displayed user info; it is registered only between onResume and onPause.
     */
    private class EmailModifySuccessBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            setUserInfo();
        }

    }



    /**
     * Saves the new switch state under "accept_push_msg" first, then binds or unbinds PushProxy to
     * match it.
     */
    class SwitchCheckChangedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PushSharedPreferences.saveBoolean(PersonalCenterAndSettingsActivity.this, "accept_push_msg", isChecked);
            if (isChecked) {
                PushProxy.getInstance().bind(context);
            } else {
                PushProxy.getInstance().unbind(context);
            }
        }
    }



}
