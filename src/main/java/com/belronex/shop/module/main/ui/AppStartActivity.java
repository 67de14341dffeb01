/*
 * Works as the launch screen and decides where the user goes next. initData reads the stored login
 * name and password and creates the member service. initView closes this screen when a
 * MainActivity is already open and raises the stored cache version to the current app version
 * code. Each time the activity resumes, redirectNext either runs the auto-login worker or, without
 * auto-login, opens the login screen after one second. A returned member is saved with its
 * credentials before MainActivity opens after half a second. A null member, or any of the five
 * overridden failure hooks, clears the stored member and opens the login screen after half a
 * second.
 */
package com.belronex.shop.module.main.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.belronex.shop.R;
import com.belronex.shop.base.ui.ShopActivity;
import com.belronex.shop.module.member.Member;
import com.belronex.shop.module.member.service.LoginParam;
import com.belronex.shop.module.member.service.MemberService;
import com.belronex.shop.module.member.service.MemberServiceImpl;
import com.belronex.shop.module.member.ui.LoginActivity;
import com.belronex.shop.utils.ActivityManager;

import lib.kaka.android.mvc.AsyncWorker;
import lib.kaka.android.rpc.RemoteServerException;
import lib.kaka.android.rpc.RpcException;
import lib.kaka.android.utils.ApplicationUtils;

/**
 * 进入app启动activity
 *
 */
public class AppStartActivity extends ShopActivity {

    /**
     * Created in initData; the auto-login worker uses it to call login.
     */
    private MemberService memberService;
    /**
     * Read from appHelper in initData. The worker both sends these credentials and copies them
     * into the returned member.
     */
    private String loginName;
    private String loginPassword;

    /**
     * 自动登录
     */
    private AsyncWorker<Member> autoLoginWorker = new AsyncWorker<Member>() {
        @Override
        public Member execute() throws Exception {
            // Sends the stored credentials. A thrown exception goes through executeTask, which the
            // overridden failure hooks below handle.
            LoginParam loginParam = new LoginParam(loginName, loginPassword);
            return memberService.login(loginParam);
        }

        @Override
        public void callback(Member member) throws Exception {
            // A null member is treated as a failed login and leads to the login screen. A non-null
            // member gets the credentials attached before it is stored in appHelper, so later
            // screens can read them from the member.
            if (member != null) {
                member.setLoginName(loginName);
                member.setLoginPwd(loginPassword);
                appHelper.setMember(member);
                Handler handler = new Handler();
                // 延时半秒，调转到完整版页面
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gotoActivity(MainActivity.class);
                    }
                }, 500L);
            } else {
                Handler handler = new Handler();
                // 延时半秒，登录
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gotoActivity(LoginActivity.class);
                    }
                }, 500L);
            }
        }
    };

    @Override
    public void initData() {
        this.loginName = appHelper.getLoginName();
        this.loginPassword = appHelper.getLoginPasswd();
        this.memberService = new MemberServiceImpl();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        Activity mainActivity = ActivityManager.getActivity(MainActivity.class);
        // Treats a MainActivity that is registered and not finishing as a session already running,
        // so this screen closes.
        boolean isExit = mainActivity != null && !mainActivity.isFinishing();
        if (isExit) {
            finish();
        }
        int cacheVersion = appHelper.getCacheVersion();
        int currentVersion = ApplicationUtils.getInstance(this).getAppVersionCode();
        // The stored cache version only ever goes up. For example, cached 3 with current 5 stores
        // 5, while cached 5 with current 5 writes nothing.
        if (cacheVersion < currentVersion) {
            appHelper.setCacheVersion(currentVersion);
        }
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.activity_appstart;
    }

    @Override
    public void registerListener() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 等所有变量都初始化完后，才开始跳转
        redirectNext();
    }

    @Override
    protected void showRequestTimeoutTip() {
        super.showRequestTimeoutTip();
        // Each failure hook calls the superclass first, then clears the member so no stale login
        // remains, then opens the login screen with the same half-second delay.
        appHelper.setMember(null);
        Handler handler = new Handler();
        // 延时半秒，登录
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoActivity(LoginActivity.class);
            }
        }, 500L);
    }

    @Override
    protected void showNetworkUnavailableTip() {
        super.showNetworkUnavailableTip();
        appHelper.setMember(null);
        Handler handler = new Handler();
        // 延时半秒，登录
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoActivity(LoginActivity.class);
            }
        }, 500L);
    }

    @Override
    protected void handleUnknownException(Exception e) {
        super.handleUnknownException(e);
        appHelper.setMember(null);
        Handler handler = new Handler();
        // 延时半秒，登录
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoActivity(LoginActivity.class);
            }
        }, 500L);
    }

    @Override
    protected void handleRemoteServerException(RemoteServerException e) {
        super.handleRemoteServerException(e);
        appHelper.setMember(null);
        Handler handler = new Handler();
        // 延时半秒，登录
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoActivity(LoginActivity.class);
            }
        }, 500L);
    }

    @Override
    protected void handleRpcException(RpcException e) {
        super.handleRpcException(e);
        appHelper.setMember(null);
        Handler handler = new Handler();
        // 延时半秒，登录
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoActivity(LoginActivity.class);
            }
        }, 500L);
    }

    /**
     * 跳转到下一个页面
     */
    private void redirectNext() {
        // 跳转到完整版页面
        if (appHelper.isAutoLogin()) {
            // Auto-login runs the worker, and its callback or a failure hook picks the next
            // screen.
            executeTask(autoLoginWorker, false);
        } else {
            Handler handler = new Handler();
            // 延时一秒，登录
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoActivity(LoginActivity.class);
                }
            }, 1000L);
        }
    }
}
