/*
 * onCreateView keeps a fixed order: inflate, create the loading dialog, look up the top bar views,
 * draw the stored badge count, register the badge handler, then hand over to initialization. The
 * badge count comes from two sources: the stored messageNum for the first draw and the
 * application-wide fragmentMessageHandler for live updates, which onDestroyView withdraws.
 */
package com.torlemex.mr.jlt.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.SharePreferUtil;
import com.torlemex.mr.jlt.view.ProgressBar;

// Fragment twin of BaseActivity: inflates layoutId(), finds the fragment top bar (if the layout includes
// fragment_top_navigation), keeps the message badge, the loading dialog, then calls initialization().
public abstract class BaseFragment extends Fragment {
    protected View createMainView;
    protected TextView mainLeftTv;
    protected TextView tvTitle;
    protected SearchView searchView;
    private TextView message_num;
    private ProgressBar progressBar;
    private Activity mainActivity;
    private Handler messageHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept from attach so onCreateView can build the ProgressBar and subclasses can reach the
        // host through getMainActivity.
        mainActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createMainView = inflater.inflate(layoutId(), container, false);
        progressBar = new ProgressBar(mainActivity);
        // Each lookup is null when the layout lacks that id, so subclasses must check before using
        // the top bar fields.
        mainLeftTv = createMainView.findViewById(R.id.main_left_tv);
        tvTitle = createMainView.findViewById(R.id.tv_title);
        searchView = createMainView.findViewById(R.id.searchview);
        message_num = createMainView.findViewById(R.id.message_num);
        messageManager();
        if (message_num != null) { // pages without a badge leave the handler to the fragment that shows one
            // Only one fragment holds the handler at a time: each new fragment with a badge
            // replaces the previous one's. The Handler binds to the main thread's looper, where
            // onCreateView runs; a message with what 5 shows 5 on the badge.
            XLHApplication.getInstance().fragmentMessageHandler = messageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Log.e("執行了fragmentMessage:" + msg.what);
                    showMessageNum(msg.what);
                }
            };
        }
        initialization();
        return createMainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared only if still this fragment's handler, so destroying an older fragment does not
        // unhook a newer one.
        if (messageHandler != null && XLHApplication.getInstance().fragmentMessageHandler == messageHandler) {
            XLHApplication.getInstance().fragmentMessageHandler = null; // its badge is gone with the view
        }
    }

    public void messageManager() {
        showMessageNum(SharePreferUtil.getInt("messageNum", 0));
    }

    private void showMessageNum(int num) {
        if (message_num == null) {
            return;
        }
        // Zero hides the badge; any other value, negative included, shows it as text, so 12 shows
        // "12".
        message_num.setVisibility(num == 0 ? View.GONE : View.VISIBLE);
        message_num.setText(num + "");
    }

    public void showDialog() {
        progressBar.showDialog();
    }

    public void dismissDialog() {
        progressBar.dismissDialog();
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    // The host asks the shown fragment first; true means the fragment handled the back key.
    public boolean onBackPressed() {
        return false;
    }

    protected abstract int layoutId();

    /**
     * Runs last, once the top bar fields, the badge and the loading dialog are ready.
     */
    protected abstract void initialization();
}
