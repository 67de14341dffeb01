/*
 * Stand-in for the bug-reporting SDK (the service can't be had): 取消按钮: 关闭页面.
 */
package com.bugtags.library.fragment;

import android.view.View;

class f implements View.OnClickListener {

    final d fragment;

    f(d outer) {
        this.fragment = outer;
    }

    @Override
    public void onClick(View v) {
        fragment.j();
    }
}
