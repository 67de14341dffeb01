/*
 * Handles the login response for d. For ret 0, it passes "data" to d.a only when d() on it is
 * positive. For ret 100007 or 100006, it shows the captcha row, stores the URL and refreshes the
 * image.
 */
package com.bugtags.library.fragment;

import android.view.View;

class h implements com.bugtags.library.vender.volley.r.b<com.bugtags.library.utils.e> {
	
	final d fragment;
	
	h(d outer) {
		this.fragment = outer;
	}
	
	// 处理登录请求的返回结果
	@Override
	public void a(com.bugtags.library.utils.e response) {
		com.bugtags.library.utils.g.a(this, "response: " + response);
		
		int ret = response.d("ret");
		if (ret == 0) {
			if (response.b("data").d() > 0) {
				com.bugtags.library.utils.e data = response.b("data");
				fragment.a(data);
			}
		} else {
			if (ret == 100007 || ret == 100006) {
				fragment.captchaView.setVisibility(View.VISIBLE);
				String imageUrl = response.b("data").c("url");
				fragment.captchaUrl = imageUrl;
				fragment.h();
			} else {
				fragment.captchaView.setVisibility(View.GONE);
			}
			// Every non-zero ret ends in d.a(String); an empty msg becomes null so d shows its
			// default failure text.
			if (response.c("msg").length() > 0) {
				fragment.a(response.c("msg"));
			} else {
				fragment.a((String) null);
			}
		}
	}
}
