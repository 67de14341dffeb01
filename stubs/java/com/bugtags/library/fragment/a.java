/*
 * Stand-in for the bug-reporting SDK's screen base (the service can't be had): the subclass
 * gives the layout (a()) and binds its views (a(root, state)); tips shows the toasts.
 */
package com.bugtags.library.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public abstract class a extends Fragment {

    /**
     * 提示
     */
    final class Tips {
        void show(int resId) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }

        void show(String text) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    final Tips tips = new Tips();

    protected abstract int a();

    protected abstract void a(ViewGroup root, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(a(), container, false);
        a(root, savedInstanceState);
        return root;
    }

    protected Activity c() {
        return getActivity();
    }

    /**
     * 页面显示
     */
    void f() {
        com.bugtags.library.utils.g.a(this, "shown");
    }

    /**
     * 页面离开: 收起软键盘
     */
    void g() {
        View root = getView();
        if (root != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
        }
    }
}
