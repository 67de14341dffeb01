/*
 * Stand-in for the bug-reporting SDK (the service can't be had): 登录按钮: 校验并提交.
 */
package com.bugtags.library.fragment;

import android.view.View;

class e implements View.OnClickListener {

    final d fragment;

    e(d outer) {
        this.fragment = outer;
    }

    @Override
    public void onClick(View v) {
        fragment.i();
    }
}
