/*
 * Adds d to a bare activity's content and drives login through its fields with a scripted backend.
 * setUp passes c.setBackend a lambda that records each request's parameters in sent and replies
 * with the next string queued in answers; tearDown removes it. submit() fills the username and
 * password fields, clicks finish and idles the main looper, so the answer is handled before the
 * asserts. The tests cover success, empty fields and the captcha and error answers.
 */
package com.bugtags.library.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bugtags.library.BugtagsService;
import com.bugtags.library.R;
import com.bugtags.library.rest.c;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * B2: 登录页(d)与登录应答处理(h)
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    private final List<Map<String, String>> sent = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();
    private Activity activity;
    private View root;

    @Before
    public void setUp() {
        // 测试里的登录服务: 依次给出预设的应答, 并记下请求参数
        c.setBackend((path, params) -> {
            sent.add(params);
            // remove(0) throws on an empty list, so each test must queue one answer for every
            // request it expects the screen to send.
            return answers.remove(0);
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        d screen = new d();
        // commitNow attaches the fragment synchronously, so getView already returns its view on
        // the next line.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        root = screen.getView();
    }

    @After
    public void tearDown() {
        c.setBackend(null);
    }

    private void submit(String username, String password) {
        ((EditText) root.findViewById(R.id.usernameText)).setText(username);
        ((EditText) root.findViewById(R.id.passwordText)).setText(password);
        root.findViewById(R.id.finishButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginKeepsTokenHandsAvatarToServiceAndCloses() {
        // The queued answer has ret 0, a token and an avatar URL. The test expects the token back
        // from h.k(), and the avatar URL in a started BugtagsService intent.
        answers.add("{\"ret\":0,\"data\":{\"access_token\":\"tok-9\",\"user\":{\"name\":\"tester\",\"avatar\":\"a.png\"}}}");

        submit("tester", "secret");

        assertEquals("secret", sent.get(0).get("password"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("tok-9", com.bugtags.library.biz.h.k());
        assertTrue(activity.isFinishing());

        Intent download = shadowOf(activity).getNextStartedService();
        assertEquals(BugtagsService.class.getName(), download.getComponent().getClassName());
        assertEquals(100, download.getIntExtra("start_type", 0));
        assertEquals("a.png", download.getStringExtra("url"));
    }

    @Test
    public void emptyFieldsAreRefusedBeforeSending() {
        submit("", "secret");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        submit("tester", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Neither empty-field submit recorded a request, and answers was empty, so a backend call
        // would have thrown. Both fields are therefore checked before anything is sent.
        assertTrue(sent.isEmpty());
    }

    @Test
    public void captchaAndErrorAnswers() {
        View captchaView = root.findViewById(R.id.captchaView);
        // This answer makes the captcha view visible and its msg is toasted. The image URL points
        // at a file that does not exist.
        answers.add("{\"ret\":100006,\"msg\":\"请输入图中验证码\",\"data\":{\"url\":\"file:///nonexistent/captcha\"}}");
        submit("tester", "secret");
        assertEquals(View.VISIBLE, captchaView.getVisibility());
        assertEquals("请输入图中验证码", ShadowToast.getTextOfLatestToast());

        // 需要验证码时, 空验证码不发送
        submit("tester", "secret");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // sent still holds only the first request, so the second submit was refused locally
        // because the captcha field was empty.
        assertEquals(1, sent.size());

        // 带验证码及其图片的键发送; 其他错误且无消息: 隐藏验证码, 提示登录失败
        ((EditText) root.findViewById(R.id.captchaText)).setText("x7k2");
        answers.add("{\"ret\":100001,\"msg\":\"\"}");
        submit("tester", "secret");
        assertEquals("x7k2", sent.get(1).get("captcha"));
        // Only the length of captcha_key is checked, because the test does not fix its value.
        assertEquals(36, sent.get(1).get("captcha_key").length());
        assertEquals(View.GONE, captchaView.getVisibility());
        // An error answer with an empty msg falls back to the generic failure toast, hides the
        // captcha view again and leaves the activity open.
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
