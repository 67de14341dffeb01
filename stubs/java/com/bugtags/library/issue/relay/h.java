/*
 * Stand-in for the bug-reporting SDK (the service can't be had): sends a report that is already
 * kept on this machine.
 */
package com.bugtags.library.issue.relay;

class h implements Runnable {

    private final d relay;
    private final com.bugtags.library.issue.h issueReport;

    h(d relay, com.bugtags.library.issue.h issueReport) {
        this.relay = relay;
        this.issueReport = issueReport;
    }

    @Override
    public void run() {
        try {
            i.a().a(issueReport);
        } catch (Exception e) {
            com.bugtags.library.utils.g.a(relay, "send failed: " + e);
        }
    }
}
