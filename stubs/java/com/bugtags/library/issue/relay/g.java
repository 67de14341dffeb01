/*
 * Stand-in for the bug-reporting SDK (the service can't be had): sends a feedback text as a
 * report of type 4.
 */
package com.bugtags.library.issue.relay;

class g implements Runnable {

    /** 反馈报告类型(异常为3) */
    static final int TYPE_FEEDBACK = 4;

    private final d relay;
    private final String feedbackContent;

    g(d relay, String feedbackContent) {
        this.relay = relay;
        this.feedbackContent = feedbackContent;
    }

    @Override
    public void run() {
        com.bugtags.library.issue.h issueReport = relay.a(TYPE_FEEDBACK);
        issueReport.a(feedbackContent);
        relay.c(issueReport);
    }
}
