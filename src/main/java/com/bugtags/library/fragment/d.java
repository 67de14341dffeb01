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
	
	private AlertDialog e;
	
	private EditText f;
	private EditText g_2;
	RelativeLayout h_2;
	private EditText i;
	private ImageView j;
	
	String k;
	private String l;
	
	// 登录成功: 保存用户信息和令牌, 有头像时交给服务下载
	void a(com.bugtags.library.utils.e data) {
		if (e != null) {
			e.dismiss();
			e = null;
		}
		
		d_2.a(R.string.btg_login_succeed);
		
		com.bugtags.library.utils.e user = data.b("user");
		String accessToken = data.c("access_token");
    		
        com.bugtags.library.biz.b.a().a(user);
        com.bugtags.library.biz.h.a(accessToken);
        com.bugtags.library.biz.d.a().b();
        
    		if (user != null && user.c("avatar").length() > 0) {
    			Intent intent = new Intent(c(), BugtagsService.class);
    			intent.putExtra("start_type", 100);
    			intent.putExtra("url", user.c("avatar"));
        		
        		c().startService(intent);
    		}
		
    		c().finish();
	}
	
	// 登录失败: 关闭进度框并提示
	void a(String message) {
		if (e != null) {
			e.dismiss();
			e = null;
		}
		
		if (message != null) {
			d_2.a(message);
		} else {
			d_2.a(R.string.btg_login_failed);
		}
	}
	
	// 刷新验证码图片
	final void h() {
		if (k != null) {
			l = UUID.randomUUID().toString();
			String url = String.format("%s?w=160&h=72&_t=%s", k, l);
			com.bugtags.library.utils.g.a(this, "url:" + url);
			com.bugtags.library.network.c.a(j, url);
		}
	}
	
	// 校验输入并提交登录
    final void i() {
		String username = f.getText().toString();
		String password = g_2.getText().toString();
		if (TextUtils.isEmpty(username)) {
			d_2.a(R.string.btg_login_username_empty);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			d_2.a(R.string.btg_login_password_empty);
			return;
		}
		
		String captcha = null;
		if (h_2.getVisibility() == View.VISIBLE) {
			captcha = i.getText().toString();
			if (TextUtils.isEmpty(captcha)) {
				d_2.a(R.string.btg_login_captcha_needed);
				return;
			}
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(c(), R.style.BtgAlertDialog));
		builder.setMessage(R.string.btg_login_progress);
		e = builder.show();
		e.setCanceledOnTouchOutside(true);
		
		com.bugtags.library.rest.c.a(username, password, captcha, l, new h(this), new i(this));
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
    		
    		f = (EditText) root.findViewById(R.id.usernameText);
    		g_2 = (EditText) root.findViewById(R.id.passwordText);
    		h_2 = (RelativeLayout) root.findViewById(R.id.captchaView);
    		i = (EditText) root.findViewById(R.id.captchaText);
    		j = (ImageView) root.findViewById(R.id.captchaImage);
    		j.setOnClickListener(new g(this));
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
