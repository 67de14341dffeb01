/*
 * Stand-in for the bug-reporting SDK (the service can't be had): submits a report.
 */
package com.bugtags.library.issue.relay;

class e implements Runnable {

    private final d relay;
    private final com.bugtags.library.issue.h issueReport;

    e(d relay, com.bugtags.library.issue.h issueReport) {
        this.relay = relay;
        this.issueReport = issueReport;
    }

    @Override
    public void run() {
        relay.c(issueReport);
    }
}
