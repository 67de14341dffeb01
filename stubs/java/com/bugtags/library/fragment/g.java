/*
 * Stand-in for the bug-reporting SDK (the service can't be had): 点击验证码图片: 换一张.
 */
package com.bugtags.library.fragment;

import android.view.View;

class g implements View.OnClickListener {

    final d fragment;

    g(d outer) {
        this.fragment = outer;
    }

    @Override
    public void onClick(View v) {
        fragment.h();
    }
}
