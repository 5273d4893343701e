/*
 * Tracks open activities in one static synchronized list that every ActivityManager instance
 * shares. The list keeps push order, so its last element counts as the top. Callers push and pop
 * activities as they start and end. The finish methods remove an activity from the list and then
 * call its finish, and finishAllActivity finishes all of them before clearing the list.
 */
package com.torlemex.mr.jlt.activity.tools;

import android.app.Activity;

import com.torlemex.mr.jlt.tool.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActivityManager {

	/**
	 * The synchronized wrapper makes each single call atomic. getTopActivity and
	 * getTopActivityName lock the list themselves, so their size and get calls see the same
	 * contents.
	 */
	public static List<Activity> mActivitys = Collections
			.synchronizedList(new LinkedList<Activity>());

	// Activity入栈
	public void pushActivity(Activity activity) {
		mActivitys.add(activity);
		Log.d("activityList:size:"+ mActivitys.size());
	}

	// Activity出栈
	public void popActivity(Activity activity) {
		mActivitys.remove(activity);
		Log.d("activityList:size:"+ mActivitys.size());
	}

	// 获取栈顶activity
	public Activity currentActivity() {
		if (mActivitys != null && !mActivitys.isEmpty()) {
			return mActivitys.get(mActivitys.size() - 1);
		} else {
			return null;
		}
	}

	// 结束当前activity
	public void finishCurrentActivity() {
		if (mActivitys != null && !mActivitys.isEmpty()) {
			Activity activity = mActivitys.get(mActivitys.size() - 1);
			finishActivity(activity);
		} else {
			return;
		}
	}

	// 结束指定的Activity
	public void finishActivity(Activity activity) {
		if (mActivitys == null || mActivitys.isEmpty()) {
			return;
		} else {
			if (activity != null) {
				// The activity is removed before finish, so a later currentActivity call no longer
				// returns it.
				mActivitys.remove(activity);
				activity.finish();
			}
		}
	}

	// 结束指定类名的Activity
	public void finishActivity(Class<?> cls) {
		if (mActivitys == null || mActivitys.isEmpty()) {
			return;
		} else {
			// 遍历副本，finishActivity 会从列表中移除元素
			for (Activity activity : new ArrayList<>(mActivitys)) {
				// Matching is by exact class, so an activity whose class is a subclass of cls is
				// not finished.
				if (activity.getClass().equals(cls)) {
					finishActivity(activity);
				}
			}
		}
	}

	/**
	 * 根据指定的类名查找类
	 */
	public Activity findActivity(Class<?> cls) {
		Activity targetActivity = null;
		if (mActivitys != null) {
			// Returns the earliest pushed match, or null when none matches.
			for (Activity activity : mActivitys) {
				if (activity.getClass().equals(cls)) {
					targetActivity = activity;
					break;
				}
			}
		}
		return targetActivity;
	}

	public Activity getTopActivity() {
		synchronized (mActivitys) {
			final int topIndex = mActivitys.size() - 1;
			if (topIndex < 0) {
				return null;
			}
			return mActivitys.get(topIndex);
		}
	}

	public String getTopActivityName() {
		synchronized (mActivitys) {
			final int topIndex = mActivitys.size() - 1;
			if (topIndex < 0) {
				return null;
			}
			return mActivitys.get(topIndex).getClass().getName();
		}
	}

	// 结束所有activity
	public void finishAllActivity() {
		if (mActivitys == null) {
			return;
		} else {
			for (Activity activity : mActivitys) {
				activity.finish();
			}
			mActivitys.clear();
		}
	}

	// 退出应用程序
	public void appExit() {
		// Any exception from finishing is swallowed, so appExit does not throw.
		try {
			Log.e("app exit");
			finishAllActivity();
		} catch (Exception e) {
		}
	}

}
