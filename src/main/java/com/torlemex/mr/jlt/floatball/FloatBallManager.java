/*
 * Drives the open and close animation of an arc-shaped menu. onFabClick uses the caller's open
 * flag to pick showMenu or hideMenu. Each builds one ObjectAnimator per ArcLayout child and plays
 * them together for 400 ms. Every item moves between its rest position and an offset computed from
 * the toggle image's position and its own, so show and hide use the same formula. The caller keeps
 * the open/closed state; the toggle image and backdrop switch immediately on show and 450 ms after
 * a hide starts.
 */
package com.torlemex.mr.jlt.floatball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ogaclejapan.arclayout.ArcLayout;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.floatball.widget.AnimatorUtils;

import java.util.ArrayList;
import java.util.List;

public class FloatBallManager {
    private FrameLayout menuLayout;
    private ArcLayout arcLayout;
    private ImageView shanxingdaohang_iv;
    private ImageView yuanxing_bg;
    Activity activity;

    public FloatBallManager(Activity activity, FrameLayout menuLayout, ArcLayout arcLayout, ImageView shanxingdaohang_iv, ImageView yuanxing_bg) {
        this.activity = activity;
        this.menuLayout = menuLayout;
        this.arcLayout = arcLayout;
        this.shanxingdaohang_iv = shanxingdaohang_iv;
        this.yuanxing_bg = yuanxing_bg;
    }

    /**
     * The caller owns the open state: true collapses the menu and false expands it; nothing here
     * changes that flag.
     */
    public void onFabClick(boolean float_ball_isopen) {
        if (float_ball_isopen) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    private void showMenu() {

        // The container is made visible before the animators start, otherwise the items would
        // expand unseen.
        menuLayout.setVisibility(View.VISIBLE);

        // First, collect the Animators.
        List<Animator> animList = new ArrayList<>();

        // Builds one animator per child in layout order; with no children the set plays nothing,
        // but the icon and backdrop still switch below.
        for (int i = 0, len = arcLayout.getChildCount(); i < len; i++) {
            animList.add(createShowItemAnimator(arcLayout.getChildAt(i)));
        }

        // Second, use AnimatorSet to run the animators together.
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(400);
        animSet.playTogether(animList);
        animSet.start();

        // Icon and backdrop change at once, without waiting for the 400 ms expansion.
        shanxingdaohang_iv.setBackground(activity.getResources().getDrawable(R.mipmap.cancel_pic_ar));
        yuanxing_bg.setVisibility(View.VISIBLE);
    }

    private void hideMenu() {

        // First, collect the Animators.
        List<Animator> animList = new ArrayList<>();

        // Children are walked in reverse, but playTogether starts every animator at the same time,
        // so this order does not stagger them.
        for (int i = arcLayout.getChildCount() - 1; i >= 0; i--) {
            animList.add(createHideItemAnimator(arcLayout.getChildAt(i)));
        }

        // Second, use AnimatorSet to run the animators together.
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(400);
        animSet.playTogether(animList);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The container is hidden only after every item has finished collapsing.
                menuLayout.setVisibility(View.INVISIBLE);
            }
        });
        animSet.start();

        // 450 ms is 50 ms longer than the set's 400 ms, so the backdrop and icon revert after the
        // collapse ends; new Handler() binds to the calling thread's Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                yuanxing_bg.setVisibility(View.GONE);
                shanxingdaohang_iv.setBackground(activity.getResources().getDrawable(R.mipmap.arrow_ar_pic));
            }
        }, 450);//0.45秒后背景半透明的遮罩层消失

    }

    private Animator createShowItemAnimator(View item) {

        /*创建悬浮球所有菜单项的展开动画，这里使用ObjectAnimator组合了平移，透明度和缩放三组动画。*/

        float dx = shanxingdaohang_iv.getX() / 3 - item.getX() / 2;
        // Worked example: toggle x=600 and item x=100 give dx = 200 - 50 = 150; dy is applied to
        // horizontal translation and dx to vertical.
        float dy = shanxingdaohang_iv.getY() / 3 - item.getY() / 2;
        Log.e("开启tag", "dx:" + dx + "--dy:" + dy + "--shanxingdaohang_iv.getX():" + shanxingdaohang_iv.getX() + "--shanxingdaohang_iv.getY():" + shanxingdaohang_iv.getY() + "--item.getX():" + item.getX() + "--item.getY():" + item.getY());
        // The start offset is applied before the animator runs so the item does not flash at its
        // rest position on the first frame.
        item.setRotation(0f);
        item.setTranslationX(dy);
        item.setTranslationY(dx);

        return ObjectAnimator.ofPropertyValuesHolder(
                item,
                AnimatorUtils.translationX(dy, 0f),
                AnimatorUtils.translationY(dx, 0f),
                AnimatorUtils.alpha(0f, 1f),
                AnimatorUtils.scaleY(0f, 1f),
                AnimatorUtils.scaleX(0f, 1f)
        );
    }

    private Animator createHideItemAnimator(final View item) {
        /*创建悬浮球所有菜单项的折叠动画，组合了透明度，平移和缩放三组动画。*/
        float dx = shanxingdaohang_iv.getX() / 3 - item.getX() / 2;
        float dy = shanxingdaohang_iv.getY() / 3 - item.getY() / 2;
        Log.e("关闭tag", "dx:" + dx + "--dy:" + dy + "--shanxingdaohang_iv.getX():" + shanxingdaohang_iv.getX() + "--shanxingdaohang_iv.getY():" + shanxingdaohang_iv.getY() + "--item.getX():" + item.getX() + "--item.getY():" + item.getY());
        // The collapse runs from the rest position (translation 0) to the same offset the expand
        // animation starts from.
        Animator anim = ObjectAnimator.ofPropertyValuesHolder(
                item,
                AnimatorUtils.alpha(1f, 0f),
                AnimatorUtils.translationX(0f, dy),
                AnimatorUtils.translationY(0f, dx),
                AnimatorUtils.scaleY(1f, 0f),
                AnimatorUtils.scaleX(1f, 0f)
        );
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // getX() includes translation, so resetting it keeps the next offset calculation
                // based on the item's rest position.
                item.setTranslationX(0);
                item.setTranslationY(0);
            }
        });
        return anim;
    }
}
