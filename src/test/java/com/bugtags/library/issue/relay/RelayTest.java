/*
 * Checks how reports are built and written to local directories. Feedback text and uncaught and
 * caught exceptions each end up as one JSON file in i.sentDir(). A crash with an appendix while a
 * token is set is kept in the pending directory instead. drainWorker() hands a latch countdown to
 * com.bugtags.library.utils.a.a and waits at most five seconds for it, so the feedback tests read
 * files only after that task has run. tearDown passes a null of type a to undo the lambda the
 * appendix test sets.
 */
package com.bugtags.library.issue.relay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bugtags.library.Bugtags;
import com.bugtags.library.issue.log.d.a;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * B1: 报告的生成与发送(本机保存), 经由应用启动时的 Bugtags.start
 */
@RunWith(RobolectricTestRunner.class)
public class RelayTest {

    @After
    public void tearDown() {
        d.a().a((a) null);
    }

    private static void drainWorker() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        com.bugtags.library.utils.a.a(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static JSONObject onlySentReport() throws Exception {
        // Exactly one file is demanded, so a test must empty the directory before producing a
        // second report.
        File[] sent = i.sentDir().listFiles();
        assertEquals(1, sent.length);
        return new JSONObject(FileUtils.readFileToString(sent[0], "UTF-8"));
    }

    @Test
    public void feedbackBecomesReportKeptOnThisMachine() throws Exception {
        com.bugtags.library.biz.h.a("token-1");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Bugtags.onResume(page);

        d.a().a("扫码后页面卡住");
        drainWorker();

        JSONObject report = onlySentReport();
        assertEquals(4, report.getInt("type"));
        assertEquals("扫码后页面卡住", report.getString("description"));
        assertEquals("YOUR_BUGTAGS_APP_KEY", report.getString("app_key"));
        assertEquals("token-1", report.getString("user"));
        assertEquals(Activity.class.getName(), report.getString("page"));
        assertEquals("com.belronex.shop", report.getJSONObject("device").getString("package"));
        assertTrue(report.getJSONObject("log").getJSONArray("lines").length() > 0);
        // The pending directory must be empty, because a feedback report goes straight to the sent
        // directory.
        assertEquals(0, com.bugtags.library.issue.h.pendingDir().list().length);
    }

    @Test
    public void nullFeedbackIsRefusedWithLogLine() throws Exception {
        d.a().a((String) null);
        drainWorker();

        // A null feedback creates no report and not even the sent directory. The refusal shows up
        // only as a log line ending with the relay.d tag.
        assertFalse(i.sentDir().exists());
        assertTrue(com.bugtags.library.utils.g.recentLines().stream()
                .anyMatch(line -> line.endsWith("relay.d: Feedback content should not be null!")));
    }

    @Test
    public void uncaughtAndCaughtExceptionsBecomeType3Reports() throws Exception {
        // No drainWorker precedes the read below, so the test expects the crash report to be
        // written by the time join returns.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        crashing.join();
        JSONObject crash = onlySentReport();
        assertEquals(3, crash.getInt("type"));
        assertEquals("boom", crash.getJSONObject("log").getJSONArray("exceptions").getJSONObject(0).getString("message"));

        // The sent directory is emptied so onlySentReport sees only the caught-exception report.
        FileUtils.cleanDirectory(i.sentDir());
        d.a().a(new NumberFormatException("caught"));
        JSONObject caught = onlySentReport();
        assertEquals(3, caught.getInt("type"));
        assertEquals(NumberFormatException.class.getName(),
                caught.getJSONObject("log").getJSONArray("exceptions").getJSONObject(0).getString("class"));
    }

    @Test
    public void crashAppendixOnlyWhenLoggedInAndKeptUnsent() throws Exception {
        File appendix = File.createTempFile("appendix", ".txt");
        appendix.deleteOnExit();
        FileUtils.writeStringToFile(appendix, "screen", "UTF-8");
        d.a().a(() -> appendix.getPath());

        // 未登录: 不附文件, 直接发送
        d.a().a(Thread.currentThread(), new RuntimeException("not logged in"));
        // Without a token, the report lists no appendixes and goes to the sent directory.
        assertEquals(0, onlySentReport().getJSONArray("appendixes").length());

        // 已登录且附件存在: 带附件保存待发送
        com.bugtags.library.biz.h.a("token-2");
        d.a().a(Thread.currentThread(), new RuntimeException("logged in"));
        // The second crash, with a token and an existing appendix file, is written to the pending
        // directory with the appendix path. The sent directory still holds only the first report.
        File[] pending = com.bugtags.library.issue.h.pendingDir().listFiles();
        assertEquals(1, pending.length);
        JSONObject kept = new JSONObject(FileUtils.readFileToString(pending[0], "UTF-8"));
        assertEquals(appendix.getPath(), kept.getJSONArray("appendixes").getJSONObject(0).getString("path"));
        assertEquals(1, i.sentDir().list().length);
    }
}
