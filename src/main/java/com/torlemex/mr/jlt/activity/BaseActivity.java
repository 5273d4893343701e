/*
 * Abstract base for the app's screens, all locked to portrait. onCreate styles the status bar by
 * API level, inflates the subclass layout from intiLayout, looks up the shared top-bar views,
 * shows the stored unread-message count, registers a handler on the application to update that
 * count, sets up the search view, and calls initialization last. Subclass layouts must contain the
 * message_num and searchview ids, since messageManager and setSerachView use those views directly.
 * Each newly created activity overwrites the application's activityMessageHandler, so count
 * updates reach the latest screen's badge.
 */
package com.torlemex.mr.jlt.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.SharePreferUtil;
import com.torlemex.mr.jlt.view.ProgressBar;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Status bar height in pixels, left at 0 if the system dimension is not found.
     */
    public int statusBarHeight;
    public ImageView top_navigation_back;
    public TextView top_navigation_text;
    public RelativeLayout top_navigation_search;
    public ImageView top_navigation_search_iv;
    public ImageView top_add;
    public ImageView top_delete;
    private SearchView.SearchAutoComplete mSearchSrcTextView;
    public SearchView searchView;
    public ProgressBar progressBar;
    public TextView message_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the screen is created in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // Must run before the pre-7.0 branch, which sizes its overlay view from statusBarHeight.
        getStatusBarHeight();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0及其以上版本,修改statausbar的颜色，使用深色字体
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0到7.0之间，在顶部加一个黑色的状态栏背景视图
            ViewGroup decorViewGroup = (ViewGroup) getWindow().getDecorView();
            // On API 21 to 23, a black view one status bar tall is added at the top of the decor
            // view to back the status bar.
            View statusBarView = new View(getWindow().getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            params.gravity = Gravity.TOP;
            statusBarView.setLayoutParams(params);
            statusBarView.setBackgroundColor(getResources().getColor(R.color.black));
            decorViewGroup.addView(statusBarView);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(intiLayout());
        progressBar=new ProgressBar(this);
        top_navigation_back=(ImageView)findViewById(R.id.top_navigation_back);
        top_navigation_text=(TextView)findViewById(R.id.top_navigation_text);
        top_navigation_search=(RelativeLayout)findViewById(R.id.top_navigation_search);
        top_navigation_search_iv=(ImageView)findViewById(R.id.top_navigation_search_iv);
        message_num=(TextView)findViewById(R.id.message_num);
        top_add=(ImageView)findViewById(R.id.top_navigation_add_iv);
        top_delete=(ImageView)findViewById(R.id.top_navigation_delete_iv);
        // Shows the persisted count first; the handler below then updates it live.
        messageManager();
        // msg.what carries the count itself: 0 hides the badge, while for example 5 shows it with
        // the text "5".
        XLHApplication.getInstance().activityMessageHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Log.e("執行了activityMessage:"+msg.what);
                if(msg.what==0){
                    message_num.setVisibility(View.GONE);
                    message_num.setText(msg.what+"");
                }else{
                    message_num.setVisibility(View.VISIBLE);
                    message_num.setText(msg.what+"");
                }
            }
        };
        //设置搜索
        setSerachView();
        // Called last, so subclasses can rely on the top-bar views, progressBar and searchView
        // already being assigned.
        initialization();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ButterKnife.bind(this);
    }

    public void messageManager(){
        // Count persisted under "messageNum", defaulting to 0, which hides the badge.
        int num= SharePreferUtil.getInt("messageNum",0);
        if(num==0){
            message_num.setVisibility(View.GONE);
            message_num.setText(num+"");
        }else{
            message_num.setVisibility(View.VISIBLE);
            message_num.setText(num+"");
        }
    }
    /**
     * 展示加载条
     */
    public void showDialog(){
        progressBar.showDialog();
    }
    /**
     *  关闭加载条
     */
    public void dismissDialog(){
        progressBar.dismissDialog();
    }
    /**
     * 获取状态栏高度
     */
    private void getStatusBarHeight() {
        //获取status_bar_height资源的ID
        Resources res = getResources();
        // getIdentifier returns 0 when the dimension is missing, which skips the assignment.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = res.getDimensionPixelSize(resourceId);
        }
    }

    /**
     * 稍后实例化后在进行调用
     */
    protected abstract void initialization();

    public abstract int intiLayout();

    /**
     * 设置搜索
     */
    private void setSerachView(){
        searchView=(SearchView)findViewById(R.id.searchview);
        mSearchSrcTextView=(SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
        // setTextSize(float) uses sp units, so 13 means 13sp.
        mSearchSrcTextView.setTextSize(13);
        mSearchSrcTextView.setHintTextColor(getResources().getColor(R.color.translucent));
        mSearchSrcTextView.setTextColor(getResources().getColor(R.color.log_off_text));
    }
    /**
     * 关闭编辑功能
     * 开启搜索页面
     */
    public void clostStartSerachView(){
        // Both the SearchView and its inner text field consume every touch by returning true, so
        // the field cannot be typed in; each ACTION_DOWN instead starts a new SerachActivity.
        searchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    startActivity(new Intent(BaseActivity.this,SerachActivity.class));
                }
                return true;
            }
        });
        mSearchSrcTextView=(SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
        mSearchSrcTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    startActivity(new Intent(BaseActivity.this,SerachActivity.class));
                }
                return true;
            }
        });
    }
}
