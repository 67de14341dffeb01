/*
 * Keeps app-wide settings and the logged-in user in one eagerly created singleton. setApplication
 * loads the cache version, first-start flag, auto-login flag, login name and password into fields,
 * the getters read those fields, and each setter updates its field and then writes it under its
 * key. setMember ties the auto-login flag to whether a user is set. The preferences object is
 * created only in setApplication, so that call must come before any setter.
 */
package com.belronex.shop;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import com.belronex.shop.base.ui.ShopActivity;
import com.belronex.shop.module.member.Member;
import com.belronex.shop.utils.ActivityManager;
import com.belronex.shop.utils.AndroidUtils;
import com.belronex.shop.utils.StringUtils;

import lib.kaka.android.app.KaKaApplicationPreference;
import lib.kaka.android.lang.KaKaApplicationHelper;
import lib.kaka.android.widgets.imageview.AsyncImageView;

public class ShopHelper extends KaKaApplicationHelper {
	
	private static final String KEY_CACHE_VERSION = "cacheVersion";
	private static final String KEY_FIRST_START = "firstStart";
	private static final String KEY_AUTO_LOGIN = "autoLogin";
	private static final String KEY_LOGIN_NAME = "loginName";
	private static final String KEY_LOGIN_PASSWD = "loginPasswd";
	
	/**
	 * Created when the class loads, so getInstance never returns null and every caller shares
	 * these fields.
	 */
	private static ShopHelper instance = new ShopHelper();
	
	//应用程序参数
	private KaKaApplicationPreference preferences;
	private int cacheVersion;
	private boolean firstStart;
	
	//当前登录用户信息
	private boolean autoLogin;
	private String loginName;
	private String loginPasswd;
	/**
	 * Kept only in memory; initApplicationParam restores the flags and login fields but not this.
	 */
	private Member member;
	
	public static ShopHelper getInstance() {
		return instance;
	}

	@Override
	public void setApplication(Application application) {
		super.setApplication(application);
		
		// initApplicationParam reads the inherited context field, so it runs after the super call.
		initApplicationParam();
	}
	
	/**
	 * 获取应用程序ApplicationContext
	 */
	public Context getContext() {
		return context;
	}
	
	/**
     * 退出应用程序
     */
    public void exitApp() {
    		// Finishes the tracked activities first and then kills this process; if killProcess
    		// returns, System.exit(0) ends the VM, and any exception is only printed.
    		try {
    			ActivityManager.getActivityManager().finishAllActivity();
        		android.os.Process.killProcess(android.os.Process.myPid());
        		System.exit(0);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    }
	
    /**
     * 获取本机产生的独一无二的UUID
     */
    public String getUUID() {
    		return AndroidUtils.getUUID(context);
    }
    
    /**
     * 获取缓存版本号
     */
    public int getCacheVersion() {
        return cacheVersion;
    }
    
    /**
     * 设置缓存版本号
     */
    public void setCacheVersion(int version) {
        this.cacheVersion = version;
        preferences.saveInt(KEY_CACHE_VERSION, this.cacheVersion);
    }
    
    /**
     * 是否第一次启动应用程序
     */
    public boolean isFirstStart() {
    		return firstStart;
    }
    
    /**
     * 设置是否第一次启动应用程序
     */
    public void setFirstStart(boolean value) {
    		firstStart = value;
    		preferences.saveBoolean(KEY_FIRST_START, firstStart);
    }
    
    /**
     * 是否自动登录
     */
    public boolean isAutoLogin() {
    		return autoLogin;
    }
    
    /**
     * 设置是否自动登录
     */
    public void setAutoLogin(boolean value) {
    		autoLogin = value;
    		preferences.saveBoolean(KEY_AUTO_LOGIN, autoLogin);
	}
    
    /**
     * 获取登录名
     */
    public String getLoginName() {
    		return loginName;
    }
    
    /**
     * 设置登录名
     */
    public void setLoginName(String value) {
    		loginName = value;
		preferences.saveString(KEY_LOGIN_NAME, loginName);
	}
    
    /**
     * 获取登录密码
     */
    public String getLoginPasswd() {
    		return loginPasswd;
    }
    
    /**
     * 设置登录密码
     */
    public void setLoginPasswd(String value) {
		loginPasswd = value;
		preferences.saveString(KEY_LOGIN_PASSWD, loginPasswd);
	}
    
    /**
     * 获取当前登录用户信息
     */
    public Member getMember() {
    		return member;
    }
    
    /**
     * 当前登录用户信息
     */
    public void setMember(Member member) {
    		this.member = member;
    		// A non-null member turns auto-login on and null turns it off, and the flag is saved
    		// either way, so setMember(null) also clears it in the stored preferences.
    		setAutoLogin(this.member != null);
    }
    
    /**
     * 是否为配送员
     */
    public boolean isMemberDelivery() {
    		// True only when a member is set, its role id list is non-null and the list contains
    		// the string "1022"; a missing member or list gives false, not an exception.
    		if (member == null || member.getRoleIdList() == null || !member.getRoleIdList().contains("1022")) {
    			return false;
    		}
    		
    		return true;    			
    }
    
	/**
	 * 拨打电话
	 * @param phoneNumber 电话号码
	 */
	public void callPhoneDial(ShopActivity activity, String phoneNumber) {
		try {
			// ACTION_CALL places the call directly rather than opening the dialer; for phoneNumber
			// "12345" the URI is tel:12345.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
			activity.gotoActivityNotFinish(intent);
		} catch (Exception ex) {
			// Any exception from building or launching the intent is printed and then reported
			// with a short toast.
			ex.printStackTrace();
            Toast.makeText(activity, R.string.tip_dial_failed, Toast.LENGTH_SHORT).show();
		}
	}

    public void setImageViewResource(final AsyncImageView imageView, String imageUrl, 
    			final ImageView.ScaleType scaleType) {
        //显示图片失败
        imageView.setDefaultImageResource(R.drawable.ic_img_default);
        //显示动画
        imageView.setLoadingImageResource(R.drawable.ic_img_default);
        //显示图片失败或者动画时, 放大缩小类型
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        
        //显示图片成功后, 放大缩小类型
		if (StringUtils.isNotEmpty(imageUrl) && (imageView.getTag() == null || !imageView.equals(imageUrl))) {
			// A load starts only when the URL passes StringUtils.isNotEmpty and the tag check;
			// otherwise the view keeps the default image at CENTER_INSIDE.
			imageView.loadImage(imageUrl);
			imageView.setScaleType(scaleType);
			imageView.setTag(imageUrl);
		}

        //设置加載圖片回滾監聽
        imageView.setOnImageViewLoadListener(new AsyncImageView.OnImageViewLoadListener () {

			// The placeholder is shown at CENTER_INSIDE while loading and after a failure; only a
			// finished load switches to the caller's scaleType.
			@Override
			public void onLoadingStarted(AsyncImageView view) {
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}

			@Override
			public void onLoadingEnded(AsyncImageView view,
					Bitmap loadedBitmap) {
				imageView.setScaleType(scaleType);
			}

			@Override
			public void onLoadingFailed(AsyncImageView view, Throwable e) {
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
			
        });
    }

	private void initApplicationParam() {
		// Creates the preferences object that every setter writes through, then fills each field
		// with its stored value or a default: -1, true, false, and empty strings for name and
		// password.
		preferences = new KaKaApplicationPreference(context);
        cacheVersion = preferences.getInt(KEY_CACHE_VERSION, -1);
		firstStart = preferences.getBoolean(KEY_FIRST_START, true);
		autoLogin = preferences.getBoolean(KEY_AUTO_LOGIN, false);
		loginName = preferences.getString(KEY_LOGIN_NAME, "");
		loginPasswd = preferences.getString(KEY_LOGIN_PASSWD, "");
	}
	
}
