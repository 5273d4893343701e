/*
 * Runs the sign-in screen, which switches between three panels in one layout (sign in, register,
 * reset password) and keeps a back stack of shown panels, so the back key and the top-left button
 * step back through them before closing. Register and reset each ask the server for an SMS code,
 * then start a 60-second countdown whose ticks come from a Timer thread and reach the views
 * through a Handler. Register, login and reset requests all post to the server and share the
 * Result callback. On success with user data, Result saves the user's fields to preferences and
 * builds a CollectionManager. For register or login it also signs into the JMessage IM service,
 * then returns result 222 and finishes. The url and sign* fields are set at click time and tell
 * that callback which request it is answering and which IM credentials to use.
 */
package com.torlemex.mr.jlt.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.collection.CollectionManager;
import com.torlemex.mr.jlt.mode.CodeData;
import com.torlemex.mr.jlt.mode.MessaeData;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;
import com.torlemex.mr.jlt.tool.SharePreferUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneCode1;
    private LinearLayout regist2;
    private EditText titlePhone;
    private EditText verificationCodeEt;
    private EditText registPassword;
    /**
     * Credentials from the latest register or login click, kept in fields because the Result
     * callback reads them later for JMessage; signJG is the phone number with "_client" appended.
     */
    private String signStr, signJG, signpassWStr;
    private LinearLayout signinLl;
    private EditText sign_account;
    private EditText sign_password;
    private LinearLayout forgetPassword;
    private EditText forgetTitlePhone;
    private EditText forgetVerificationCodeET;
    private EditText forgetResetPassword;
    /**
     * The three panels that setLinearLayoutsVisibility toggles.
     */
    private LinearLayout[] linearLayouts;
    private LinearLayout ll_top_left;
    private boolean isForgetPassword;
    private TextView forgetDownTime;
    private TextView downTime;
    /**
     * Back stack of shown panels, bottom first; the sign-in panel is added by initView and is
     * never popped, because setfinish only removes entries while more than one remains.
     */
    private List<LinearLayout> listLinearLayout;

    /**
     * Receives countdown ticks from the register Timer thread and applies them on the thread that
     * created the handler, here the UI thread, where views may be changed; msg.what carries the
     * seconds left.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Zero ends the countdown: the timer is cancelled so no more ticks arrive, and the
            // button is enabled again for another request.
            if (msg.what == 0) {
                timer.cancel();
                setSecondTask().cancel();
                downTime.setEnabled(true);
                downTime.setText("重新获取");
            } else {
                // Any other value is shown as seconds left; the first tick shows 60秒.
                downTime.setText(msg.what + "秒");

            }
        }
    };

    /**
     * Same countdown handling as timeHandler, but for the reset-password code button with its own
     * timer, so the two countdowns run independently.
     */
    private Handler forgetTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                forgatetimer.cancel();
                setForgetTask().cancel();
                forgetDownTime.setEnabled(true);
                forgetDownTime.setText("重新获取");
            } else {
                forgetDownTime.setText(msg.what + "秒");

            }
        }
    };
    /**
     * A new Timer is created for each successful send, because a java.util.Timer that has been
     * cancelled cannot schedule again.
     */
    private Timer timer;
    private Timer forgatetimer;

    @Override
    public int intiLayout() {
        return R.layout.login_layout;
    }


    @Override
    protected void initialization() {
        ll_top_left = (LinearLayout) findViewById(R.id.ll_top_left);
        ll_top_left.setOnClickListener(this);
        top_navigation_text.setText("登录");
        top_navigation_search.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        listLinearLayout = new ArrayList<>();
        initView();
    }

    private void initView() {
        phoneCode1 = (EditText) findViewById(R.id.regist_phone_id_et);
        ImageView delete = (ImageView) findViewById(R.id.regist_delstr_iv);
        regist2 = (LinearLayout) findViewById(R.id.login_regist2_ll);
        titlePhone = (EditText) findViewById(R.id.title_phone_id_tv);
        TextView regist2Back = (TextView) findViewById(R.id.regist2_back_id_tv);
        TextView user_agreement = (TextView) findViewById(R.id.user_agreement);
        downTime = (TextView) findViewById(R.id.down_time_id);
        TextView registTv = (TextView) findViewById(R.id.regist_start_tv);
        verificationCodeEt = (EditText) findViewById(R.id.regist_SMS_code_id);
        registPassword = (EditText) findViewById(R.id.regist_please_input_password_etid);
        TextView signForgetpasswordTv = (TextView) findViewById(R.id.sign_forgetpassword_tv);
        signinLl = (LinearLayout) findViewById(R.id.sign_in_ll);
        sign_account = (EditText) findViewById(R.id.sign_in_account_et);
        sign_password = (EditText) findViewById(R.id.sign_in_password_et);
        TextView cancelSign = (TextView) findViewById(R.id.cancel_sign_tv);
        TextView signOk = (TextView) findViewById(R.id.sign_in_tv);
        signOk.setSelected(true);
        forgetPassword = (LinearLayout) findViewById(R.id.forget_password_ll);
        forgetTitlePhone = (EditText) findViewById(R.id.forget_password_title_phone_id_tv);
        forgetVerificationCodeET = (EditText) findViewById(R.id.forget_verification_code);
        forgetDownTime = (TextView) findViewById(R.id.forget_password_down_time_id);
        forgetResetPassword = (EditText) findViewById(R.id.forget_password);
        TextView forgetBack = (TextView) findViewById(R.id.forget_password__back_id_tv);
        TextView forgetSign = (TextView) findViewById(R.id.forget_password__start_tv);
        linearLayouts = new LinearLayout[]{regist2, signinLl, forgetPassword};
        // The sign-in panel is the base of the stack, so backing out from it closes the activity.
        listLinearLayout.add(signinLl);
        forgetBack.setOnClickListener(this);
        forgetSign.setOnClickListener(this);
        forgetDownTime.setOnClickListener(this);
        cancelSign.setOnClickListener(this);
        signOk.setOnClickListener(this);
        regist2Back.setOnClickListener(this);
        user_agreement.setOnClickListener(this);
        registTv.setOnClickListener(this);
        delete.setOnClickListener(this);
        signForgetpasswordTv.setOnClickListener(this);
        downTime.setOnClickListener(this);
    }


    /**
     * Compares by reference, so only the exact panel passed in becomes visible and the other two
     * are hidden.
     */
    private void setLinearLayoutsVisibility(LinearLayout linearLayout) {
        for (int i = 0; i < linearLayouts.length; i++) {
            if (linearLayouts[i] == linearLayout) {
                linearLayouts[i].setVisibility(View.VISIBLE);
            } else {
                linearLayouts[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pops the top panel and hides it, shows the one beneath it and retitles the bar to match;
     * when only the sign-in panel is left, it closes the activity instead.
     */
    private void setfinish() {
        if (listLinearLayout.size() > 1) {
            listLinearLayout.remove(listLinearLayout.size() - 1).setVisibility(View.GONE);
            listLinearLayout.get(listLinearLayout.size() - 1).setVisibility(View.VISIBLE);
            for (int i = 0; i < linearLayouts.length; i++) {
                // The title follows whichever panel is now on top of the stack.
                if (listLinearLayout.get(listLinearLayout.size() - 1) == regist2) {
                    top_navigation_text.setText("注册");
                }

                if (listLinearLayout.get(listLinearLayout.size() - 1) == signinLl) {
                    top_navigation_text.setText("登录");
                }
                if (listLinearLayout.get(listLinearLayout.size() - 1) == forgetPassword) {
                    top_navigation_text.setText("修改密码");
                }
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        setfinish();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Shows the reset panel and pushes it onto the stack, so back returns to the panel
            // beneath it.
            case R.id.sign_forgetpassword_tv://忘记密码
                isForgetPassword = true;
                top_navigation_text.setText("修改密码");
                setLinearLayoutsVisibility(forgetPassword);
                listLinearLayout.add(forgetPassword);
                break;
            case R.id.ll_top_left://返回键
                setfinish();

                break;
            // Asks for a registration SMS code. The button stays disabled from the request until
            // an error, a failed reply or the end of the countdown enables it again, so only one
            // request is pending at a time.
            case R.id.down_time_id://重新获取注册的
                String phonenum = titlePhone.getText().toString();
                if (Constants.checkPhone(phonenum)) {
                    progressBar.showDialog();
                    downTime.setEnabled(false);
                    OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.SENDCODE), new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            MyToast.showTextToast(LoginActivity.this, "网络错误");
                            progressBar.dismissDialog();
                            downTime.setEnabled(true);
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e(response);
                            progressBar.dismissDialog();
                            CodeData code = XLHApplication.getInstance().getGson().fromJson(response, CodeData.class);
                            // Any code of zero or above counts as sent here, whereas Result needs
                            // exactly zero; parseInt throws if the code string is not a number.
                            if (Integer.parseInt(code.getCode()) >= 0) {
                                timer = new Timer();
                                // The counter starts at 60 and is decremented after each post, so
                                // ticks carry 60, 59 … 0: 61 ticks a second apart, with 0 arriving
                                // about 60 seconds after the send.
                                allTime = 60;
                                downTime.setEnabled(false);
                                // The first tick fires at once, then one every 1000 ms on the
                                // Timer's own thread.
                                timer.schedule(setSecondTask(), 0, 1000);
                                MyToast.showTextToast(LoginActivity.this, "发送成功");
                            } else {
                                downTime.setEnabled(true);
                                MyToast.showTextToast(LoginActivity.this, "发送失败");
                            }

                        }
                    }, new OkHttpClientManager.Param("telephone", phonenum));
                } else {
                    MyToast.showTextToast(this, "手机号错误");
                }
                break;
            case R.id.user_agreement://用户协议
                startActivity(new Intent(this, UserAgreementActivity.class));
                break;

            case R.id.regist_start_tv://点击注册的

                // The phone number is used as typed, while the code and password are trimmed and
                // stripped of all spaces; " 12 34 " becomes "1234".
                String pnum = titlePhone.getText().toString();
                String sendCode = verificationCodeEt.getText().toString().trim().replace(" ", "");//验证码
                String password = registPassword.getText().toString().trim().replace(" ", "");//密码
                // Stored before validation so that, if registration succeeds, Result uses the same
                // phone and password for the JMessage account.
                signStr = pnum;
                signpassWStr = password;
                signJG = signStr + "_client";
                if (Constants.checkPhone(pnum)) {
                    if (TextUtils.isEmpty(sendCode) || TextUtils.isEmpty(password)) {
                        MyToast.showTextToast(this, "请完善信息");
                    } else {
                        progressBar.showDialog();
                        Map<String, String> stringMap = new HashMap<>();
                        stringMap.put("telephone", pnum);
                        stringMap.put("code", sendCode);
                        stringMap.put("password", password);
                        // The single password field fills both password and confirm.
                        stringMap.put("confirm", password);
                        stringMap.put("agree", "1");
                        // Marks this as a registration, so Result registers a JMessage account
                        // before logging in.
                        url = Constants.REGIST;
                        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(url), new Result(), stringMap);
                    }

                } else {
                    MyToast.showTextToast(this, "手机号有误");
                }
                break;
            case R.id.forget_password_down_time_id://重新获取
                // Reset-password version of the register code request, with its own endpoint,
                // button, counter and timer.
                String forgetPhoneNum = forgetTitlePhone.getText().toString();
                if (Constants.checkPhone(forgetPhoneNum)) {
                    progressBar.showDialog();
                    forgetDownTime.setEnabled(false);
                    OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.RESETSENDCODE), new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            MyToast.showTextToast(LoginActivity.this, "网络错误");
                            progressBar.dismissDialog();
                            forgetDownTime.setEnabled(true);
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e(response);
                            progressBar.dismissDialog();
                            CodeData code = XLHApplication.getInstance().getGson().fromJson(response, CodeData.class);
                            // As for the register code, any code of zero or above starts the
                            // 60-second countdown.
                            if (Integer.parseInt(code.getCode()) >= 0) {
                                MyToast.showTextToast(LoginActivity.this, "发送成功");
                                forgatetimer = new Timer();
                                allTimeForget = 60;
                                forgetDownTime.setEnabled(false);
                                forgatetimer.schedule(setForgetTask(), 0, 1000);
                            } else {
                                forgetDownTime.setEnabled(true);
                                MyToast.showTextToast(LoginActivity.this, "发送失败");
                                Log.e(forgetTitlePhone.getText().toString() + ":手机号");
                            }
                        }
                    }, new OkHttpClientManager.Param("telephone", forgetPhoneNum));

                } else {
                    MyToast.showTextToast(this, "手机号错误");
                }
                break;
            case R.id.cancel_sign_tv:
                // Shows the register panel and pushes it onto the back stack.
                top_navigation_text.setText("注册");

                setLinearLayoutsVisibility(regist2);
                listLinearLayout.add(regist2);
                break;
            case R.id.sign_in_tv://登录的时候点击
                // Login credentials are trimmed and stripped of spaces before the check and the
                // request, and are kept for the IM login in Result.
                signStr = sign_account.getText().toString().trim().replace(" ", "");
                signJG = signStr + "_client";
                signpassWStr = sign_password.getText().toString().trim().replace(" ", "");

                // All three conditions must hold, and one message covers every failure, so the
                // user is not told which field was rejected.
                if (Constants.checkPhone(signStr) && !TextUtils.isEmpty(signStr) && !TextUtils.isEmpty(signpassWStr)) {

                    progressBar.showDialog();
                    Map<String, String> loginMap = new HashMap<>();
                    loginMap.put("telephone", signStr);
                    loginMap.put("password", signpassWStr);
                    // Marks this as a login, so Result logs straight into JMessage.
                    url = Constants.LOGIN;
                    OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(url), new Result(), loginMap);

                } else {
                    MyToast.showTextToast(this, "账号密码错误!");
                }
                break;
            case R.id.forget_password__start_tv://点击修改密码

                // Every field here, the phone included, is trimmed and stripped of spaces.
                String fpnum = forgetTitlePhone.getText().toString().trim().replace(" ", "");
                String resetcode = forgetVerificationCodeET.getText().toString().trim().replace(" ", "");
                String resetPassword = forgetResetPassword.getText().toString().trim().replace(" ", "");
                if (Constants.checkPhone(fpnum)) {
                    if (TextUtils.isEmpty(resetcode) || TextUtils.isEmpty(resetPassword)) {
                        MyToast.showTextToast(this, "请完善信息");

                    } else {
                        progressBar.showDialog();
                        Map<String, String> resetPasswordMap = new HashMap<>();
                        resetPasswordMap.put("telephone", fpnum);
                        resetPasswordMap.put("code", resetcode);
                        resetPasswordMap.put("password", resetPassword);
                        String urlResetPassword = Constants.RESETPASSWORD;
                        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(urlResetPassword),
                                new Result(), resetPasswordMap);


                    }
                } else {
                    MyToast.showTextToast(this, "手机号有误");
                }

                break;
            default:
                break;
        }

    }

    /**
     * Builds a new task on each call; each run posts the current allTime to timeHandler and then
     * decrements it, on the Timer thread.
     */
    private TimerTask setSecondTask() {
        return new TimerTask() {
            @Override
            public void run() {
                timeHandler.sendEmptyMessage(allTime--);
            }
        };
    }

    /**
     * Reset-password version of setSecondTask, counting down allTimeForget through
     * forgetTimeHandler.
     */
    private TimerTask setForgetTask() {
        return new TimerTask() {
            @Override
            public void run() {
                forgetTimeHandler.sendEmptyMessage(allTimeForget--);
            }
        };
    }

    /**
     * Seconds left in each countdown; set to 60 on the UI thread before scheduling and decremented
     * on the Timer threads.
     */
    private int allTime;
    private int allTimeForget;
    /**
     * Endpoint of the latest register or login request, which Result reads to choose the IM step.
     */
    private String url;

    /**
     * Shared callback for register, login and reset-password requests; each reply is stored as the
     * application-wide messaeData before it is read.
     */
    class Result extends OkHttpClientManager.ResultCallback<String> {

        @Override

        public void onError(Request request, Exception e) {
            // A network failure only reports the error and hides the progress dialog; the current
            // panel and inputs stay as they were.
            Log.e(request.toString() + "----" + e.toString());
            MyToast.showTextToast(LoginActivity.this, "网络错误");
            progressBar.dismissDialog();
        }

        @Override
        public void onResponse(String response) {

            Log.e(response);
            XLHApplication.getInstance().messaeData = XLHApplication.getInstance().getGson().fromJson(response, MessaeData.class);
            // Only code 0 counts as success; a code that is not a number makes parseInt throw.
            if (Integer.parseInt(XLHApplication.getInstance().messaeData.getCode()) == 0) {
                MyToast.showTextToast(LoginActivity.this, XLHApplication.getInstance().messaeData.getMsg());
                progressBar.dismissDialog();
                // A success without user_info shows the server message and stays on this screen;
                // only a reply carrying user_info signs the user in.
                if (XLHApplication.getInstance().messaeData.getUser_info() != null) {
                    SharePreferUtil.putString("user_image", XLHApplication.getInstance().messaeData.getUser_info().getUser_image());
                    SharePreferUtil.putString("user_id", XLHApplication.getInstance().messaeData.getUser_info().getUser_id());
                    SharePreferUtil.putString("user_name", XLHApplication.getInstance().messaeData.getUser_info().getUser_name());
                    SharePreferUtil.putString("user_telephone", XLHApplication.getInstance().messaeData.getUser_info().getUser_telephone());
                    // signstate "1" is stored together with the user's image, id, name and phone.
                    SharePreferUtil.putString("signstate", "1");


                    // The address list is stored as JSON text under isAddress, written by the same
                    // Gson instance that parsed the reply.
                    String addressJson = XLHApplication.getInstance().getGson().toJson(XLHApplication.getInstance().messaeData.getUser_info().getAddress_data());
                    SharePreferUtil.putString("isAddress", addressJson);
                    // The application keeps a CollectionManager built for this user id.
                    XLHApplication.getInstance().collectionManager = new CollectionManager(XLHApplication.getInstance().messaeData.getUser_info().getUser_id());


                    // For a new account the JMessage account is registered first, using the phone
                    // number plus "_client" and the same password; login is called only inside the
                    // register callback, so it runs after registration answers.
                    if (url.equals(Constants.REGIST)) {
                        //注册时先注册极光账号
                        JMessageClient.register(signJG, signpassWStr, new BasicCallback() {
                            @Override
                            public void gotResult(int responseCode, String responseMessage) {
                                android.util.Log.i("Result", "gotResult: 极光IM注册1 = " + responseMessage + " 返回码 = " + responseCode);
                                // Either of these two codes leads to login; any other code shows a
                                // toast.
                                if (responseCode == 0 || responseCode == 898001) {
                                    //返回码为0或898001时登录极光
                                    JMessageClient.login(signJG, signpassWStr, new BasicCallback() {
                                        @Override
                                        public void gotResult(int responseCode, String responseMessage) {
                                            android.util.Log.i("Result", "gotResult: 极光IM登录 = " + responseMessage + "\n 返回码 = " + responseCode);
                                        }
                                    });
                                } else {
                                    Toast.makeText(LoginActivity.this, "极光注册失败", Toast.LENGTH_LONG).show();
                                }

                            }
                        });

                    } else if (url.equals(Constants.LOGIN)) {
                        //登录时直接登录极光
                        JMessageClient.login(signJG, signpassWStr, new BasicCallback() {
                            @Override
                            public void gotResult(int responseCode, String responseMessage) {
                                android.util.Log.i("Result", "gotResult: 极光IM登录 = " + responseMessage + "\n 返回码 = " + responseCode);

                            }
                        });
                    }
                    // Runs as soon as the IM calls are issued, without waiting for their
                    // callbacks; the caller receives result code 222.
                    setResult(222);
                    finish();
                }
            } else {
                // Any non-zero code hides the dialog and shows the server's message, leaving the
                // user on the current panel.
                progressBar.dismissDialog();
                MyToast.showTextToast(LoginActivity.this, XLHApplication.getInstance().messaeData.getMsg());

            }

            Log.e(response);

        }
    }
}
