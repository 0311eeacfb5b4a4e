/*
 * Shows one reader guide node whose URL and title come from the starting intent.
 * ReaderGuideSubInfoLoadTask runs on that URL, its listener collects each item the task publishes,
 * and when it finishes the listener places either a web view of a single leaf's text or a sub-list
 * fragment into webContent. A LoadStateFragment shows loading and failure, and its reload button
 * starts the task again. cancelLoad makes sure at most one task is attached at a time, both before
 * each new load and on destroy.
 */
package com.gartetor.dongguan.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.chaoxing.core.DefaultFragmentActivity;
import com.gartetor.document.WebViewerParams;
import com.gartetor.dongguan.R;
import com.gartetor.dongguan.document.ReaderGuideInfo;
import com.gartetor.dongguan.fragment.DGWebAppViewerFragment;
import com.gartetor.dongguan.fragment.service4reader.ReaderGuideSubListFragment;
import com.gartetor.dongguan.logic.ReaderGuideSubInfoLoadTask;
import com.gartetor.fragment.LoadSateCallback;
import com.gartetor.fragment.LoadStateFragment;
import com.gartetor.task.AsyncTaskListener;

import java.util.ArrayList;
import java.util.List;

public class ReaderGuideSubActivity extends DefaultFragmentActivity implements View.OnClickListener,
        LoadStateFragment.OnReloadClickListener {

    private ReaderGuideSubActivity context;

    private ReaderGuideSubInfoLoadTask subInfoTask;
    private LoadSateCallback loadSateCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_guide_sub);

        // The load state fragment is added into loadStateContainer and also serves as the callback
        // for reporting success or failure.
        Fragment loadStateFragment = LoadStateFragment.getInstanceAndCommit(this,
                getSupportFragmentManager(), R.id.loadStateContainer);
        loadSateCallback = (LoadSateCallback) loadStateFragment;

        context = this;

        findViewById(R.id.btnDone).setVisibility(View.GONE);

        View btnBack = findViewById(R.id.btnBack);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        // The title and, in loadSubList, the URL are both read from the starting intent's extras.
        tvTitle.setText(getIntent().getStringExtra("title"));

        loadSubList();
    }

    private void loadSubList() {
        // Cancels and detaches any earlier task first, so a stale task cannot place its results
        // over a newer load.
        cancelLoad();

        String guideSub = getIntent().getStringExtra("url");

        subInfoTask = new ReaderGuideSubInfoLoadTask();
        subInfoTask.setAsyncTaskListener(new MyAsyncTaskListener(guideSub));
        subInfoTask.execute(guideSub);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelLoad();
    }

    private void cancelLoad() {
        if (subInfoTask != null) {
            if (!subInfoTask.isCancelled()) {
                subInfoTask.cancel(true);
            }
            // Clearing the listener as well as cancelling keeps a stopped task from calling back
            // into this activity.
            subInfoTask.setAsyncTaskListener(null);
            subInfoTask = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onReloadClick() {
        // Puts the load state view back into loading before the task restarts.
        loadSateCallback.loading(null, 0);
        loadSubList();
    }

    class MyAsyncTaskListener implements AsyncTaskListener {

        /**
         * Filled by onUpdateProgress; each load creates a new listener, so items from separate
         * loads are never mixed.
         */
        private List<ReaderGuideInfo> infoList = new ArrayList<ReaderGuideInfo>();

        private String myUrl;

        public MyAsyncTaskListener(String url) {
            myUrl = url;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(Object result) {
            FragmentManager fm = getSupportFragmentManager();

            // One item that is a leaf shows its text as HTML; one non-leaf item or several items
            // show a sub-list loaded from the same URL; no items report failure and return before
            // loadSuccess. For example, two items give the list fragment.
            if (infoList.size() == 1) {
                ReaderGuideInfo info = infoList.get(0);
                if (subInfoTask.isLeafNode()) {

                    WebViewerParams webViewerParams = new WebViewerParams();
                    webViewerParams.setHtml(info.getTextContent());
                    fm.beginTransaction().replace(R.id.webContent, DGWebAppViewerFragment.newInstance(webViewerParams), "readerGuideWeb").commitAllowingStateLoss();
                } else {
                    fm.beginTransaction().replace(R.id.webContent, ReaderGuideSubListFragment.newInstanceByUrl(myUrl), "readerGuideWeb").commitAllowingStateLoss();
                }
            } else if (infoList.size() > 1) {
                fm.beginTransaction().replace(R.id.webContent, ReaderGuideSubListFragment.newInstanceByUrl(myUrl), "readerGuideWeb").commitAllowingStateLoss();
            }else if(infoList.size() == 0){
                loadSateCallback.loadFailed(null, 0);
                return;
            }
            loadSateCallback.loadSuccess(fm);
        }

        @Override
        public void onUpdateProgress(Object result) {
            // Each item the task publishes is appended in the order it arrives; onPostExecute
            // reads the list only after the task completes.
            infoList.add((ReaderGuideInfo) result);
        }

    }
}
