/*
 * Builds and submits issue reports. a(int) assembles a report from device info, a fresh log and
 * values from relay.a and biz.h. c() calls d() on the report and passes it to i.a(), and if either
 * throws it calls e() and prints the trace. The public submit methods wrap their work in runnables
 * passed to com.bugtags.library.utils.a.a, while the two throwable handlers build the report in
 * the calling thread.
 */
package com.bugtags.library.issue.relay;

import com.bugtags.library.issue.k;

import java.io.File;

/**
 * 用于处理SDK内部的报告请求逻辑
 */
public class d {

    /**
     * Holder idiom: INSTANCE is created on the first a() call, and JVM class initialisation makes
     * that happen once.
     */
    private static class Holder {
        private static final d INSTANCE = new d();
    }

    /**
     * Set through a(handler); while it is null, crash reports never get a file appendix.
     */
    private com.bugtags.library.issue.log.d.a mExceptionAppendixHandler;

    /**
     * 创建一个IssueReport
     *
     * @param type 报告类型
     */
    com.bugtags.library.issue.h a(int type) {
        com.bugtags.library.issue.h issueReport = new com.bugtags.library.issue.h();
        issueReport.b(com.bugtags.library.issue.relay.a.a());
        issueReport.a(type);
        issueReport.c(com.bugtags.library.biz.h.k());

        com.bugtags.library.issue.f deviceInfo = com.bugtags.library.biz.b.a().b();
        deviceInfo.a();
        issueReport.a(deviceInfo);

        k reportLog = new k();
        reportLog.a();
        issueReport.a(reportLog);
        issueReport.d(com.bugtags.library.issue.relay.a.d());

        return issueReport;
    }

    /**
     * SDK单例
     */
    public static d a() {
        return Holder.INSTANCE;
    }

    /**
     * 发送报告
     */
    final void c(com.bugtags.library.issue.h issueReport) {
        try {
            issueReport.d();
            i.a().a(issueReport);
        } catch (Exception e) {
            issueReport.e();
            e.printStackTrace();
        }
    }

    /**
     * 回调的方式提交BugtagsIssue
     *
     * @param issueType 报告类型
     */
    public void a(final int issueType, final com.bugtags.library.utils.b callback) {
        com.bugtags.library.utils.a.a(new f(this, issueType, callback));
    }

    /**
     * 提交 BugtagsIssue
     */
    public void a(final com.bugtags.library.issue.h issueReport) {
        com.bugtags.library.utils.a.a(new e(this, issueReport));
    }

    public void a(com.bugtags.library.issue.log.d.a mExceptionAppendixHandler) {
        this.mExceptionAppendixHandler = mExceptionAppendixHandler;
    }

    /**
     * 提交反馈
     */
    public void a(final String feedbackContent) {
        // Only null is logged and dropped; an empty string is still queued.
        if (feedbackContent == null) {
            com.bugtags.library.utils.g.a(this, "Feedback content should not be null!");
            return;
        }
        com.bugtags.library.utils.a.a(new g(this, feedbackContent));
    }

    /**
     * 异常通知
     */
    public void a(Thread thread, final Throwable ex) {
        try {
            final com.bugtags.library.issue.h issueReport = a(3);

            boolean hasFilePath = false;
            com.bugtags.library.utils.g.a(this, "mExceptionAppendixHandler:" + mExceptionAppendixHandler);
            // The file appendix is added only when biz.h.e() is true, a handler is set, its path
            // is non-null and that file exists.
            if (com.bugtags.library.biz.h.e() && mExceptionAppendixHandler != null) {
                String filePath = mExceptionAppendixHandler.b();
                com.bugtags.library.utils.g.a(this, "filePath:" + filePath);
                if (filePath != null) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        hasFilePath = true;
                        com.bugtags.library.issue.g exceptionAppendix = new com.bugtags.library.issue.g();
                        exceptionAppendix.b(filePath);
                        issueReport.a(exceptionAppendix);
                    }
                }
            }

            com.bugtags.library.issue.log.c exceptionAppendix = new com.bugtags.library.issue.log.c(ex);
            issueReport.a().a(exceptionAppendix);

            // With a file appendix the report only gets d(); otherwise it takes the full route
            // through c().
            if (hasFilePath) {
                issueReport.d();
            } else {
                c(issueReport);
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so reporting a crash never throws out of this
            // method.
            e.printStackTrace();
        }
    }

    /**
     * 递交主动捕获的异常
     */
    public void a(Throwable throwable) {
        try {
            // Builds the same report as for an uncaught exception but skips the file appendix, so
            // it always goes through c().
            final com.bugtags.library.issue.h issueReport = a(3);

            com.bugtags.library.issue.log.c exceptionAppendix = new com.bugtags.library.issue.log.c(throwable);
            issueReport.a().a(exceptionAppendix);

            c(issueReport);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 异步发送
     *
     * @param issueReport 要发送的报告
     */
    public void b(final com.bugtags.library.issue.h issueReport) {
        com.bugtags.library.utils.a.a(new h(this, issueReport));
    }

}
