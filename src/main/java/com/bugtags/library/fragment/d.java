/*
 * Login form: i() checks the username, the password and, when the captcha row is visible, the
 * captcha text, then shows a progress dialog and sends the request through
 * com.bugtags.library.rest.c with h as the response handler. h calls back into a(data) on success
 * or a(message) on failure, and can show the captcha row and set captchaUrl, which is why those
 * two fields are package-private. h() makes the captcha token that i() sends with the answer.
 */
package com.bugtags.library.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bugtags.library.BugtagsService;
import com.bugtags.library.R;

import java.util.UUID;

public class d extends a {
	
	/**
	 * Non-null only from i() until a result callback; both callbacks dismiss and clear it, and
	 * their null check allows either to run when it is already gone.
	 */
	private AlertDialog progressDialog;
	
	private EditText usernameText;
	private EditText passwordText;
	RelativeLayout captchaView;
	private EditText captchaText;
	private ImageView captchaImage;
	
	String captchaUrl;
	private String captchaToken;
	
	// 登录成功: 保存用户信息和令牌, 有头像时交给服务下载
	void a(com.bugtags.library.utils.e data) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		tips.show(R.string.btg_login_succeed);
		
		com.bugtags.library.utils.e user = data.b("user");
		String accessToken = data.c("access_token");
    		
        com.bugtags.library.biz.b.a().a(user);
        com.bugtags.library.biz.h.a(accessToken);
        com.bugtags.library.biz.d.a().b();
        
    		// The avatar URL goes to BugtagsService with start_type 100 only when a user object
    		// exists and its avatar string is non-empty.
    		if (user != null && user.c("avatar").length() > 0) {
    			Intent intent = new Intent(c(), BugtagsService.class);
    			intent.putExtra("start_type", 100);
    			intent.putExtra("url", user.c("avatar"));
        		
        		c().startService(intent);
    		}
		
    		// Runs whether or not an avatar download was started.
    		c().finish();
	}
	
	// 登录失败: 关闭进度框并提示
	void a(String message) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		// A null message falls back to the generic login-failed text.
		if (message != null) {
			tips.show(message);
		} else {
			tips.show(R.string.btg_login_failed);
		}
	}
	
	// 刷新验证码图片
	final void h() {
		if (captchaUrl != null) {
			// A new random token on each refresh makes every image URL distinct; for captchaUrl U
			// and token T the request is U?w=160&h=72&_t=T. Nothing happens while captchaUrl is
			// null.
			captchaToken = UUID.randomUUID().toString();
			String url = String.format("%s?w=160&h=72&_t=%s", captchaUrl, captchaToken);
			com.bugtags.library.utils.g.a(this, "url:" + url);
			com.bugtags.library.network.c.a(captchaImage, url);
		}
	}
	
	// 校验输入并提交登录
    final void i() {
		String username = usernameText.getText().toString();
		String password = passwordText.getText().toString();
		if (TextUtils.isEmpty(username)) {
			tips.show(R.string.btg_login_username_empty);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			tips.show(R.string.btg_login_password_empty);
			return;
		}
		
		// captcha stays null while the row is hidden, so the request then carries no answer;
		// validation stops at the first empty field.
		String captcha = null;
		if (captchaView.getVisibility() == View.VISIBLE) {
			captcha = captchaText.getText().toString();
			if (TextUtils.isEmpty(captcha)) {
				tips.show(R.string.btg_login_captcha_needed);
				return;
			}
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(c(), R.style.BtgAlertDialog));
		builder.setMessage(R.string.btg_login_progress);
		progressDialog = builder.show();
		progressDialog.setCanceledOnTouchOutside(true);
		
		com.bugtags.library.rest.c.a(username, password, captcha, captchaToken, new h(this), new i(this));
    }
    
    final void j() {
    		c().finish();
    }
	
    @Override
    protected int a() {
        return R.layout.btg_fragment_login;
    }

    @Override
    protected void a(ViewGroup root, Bundle savedInstanceState) {
    		root.findViewById(R.id.finishButton).setOnClickListener(new e(this));
    		root.findViewById(R.id.cancelButton).setOnClickListener(new f(this));
    		
    		usernameText = (EditText) root.findViewById(R.id.usernameText);
    		passwordText = (EditText) root.findViewById(R.id.passwordText);
    		captchaView = (RelativeLayout) root.findViewById(R.id.captchaView);
    		captchaText = (EditText) root.findViewById(R.id.captchaText);
    		captchaImage = (ImageView) root.findViewById(R.id.captchaImage);
    		captchaImage.setOnClickListener(new g(this));
    }
	
    @Override
    public void onPause() {
        this.g();
        super.onPause();
    }

    @Override
    public void onResume() {
        this.f();
        super.onResume();
    }
    
}
