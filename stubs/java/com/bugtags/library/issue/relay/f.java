/*
 * Stand-in for the bug-reporting SDK (the service can't be had): makes a report of a type, lets
 * the callback fill it, and sends it.
 */
package com.bugtags.library.issue.relay;

class f implements Runnable {

    private final d relay;
    private final int issueType;
    private final com.bugtags.library.utils.b callback;

    f(d relay, int issueType, com.bugtags.library.utils.b callback) {
        this.relay = relay;
        this.issueType = issueType;
        this.callback = callback;
    }

    @Override
    public void run() {
        com.bugtags.library.issue.h issueReport = relay.a(issueType);
        if (callback != null) {
            callback.a(issueReport);
        }
        relay.c(issueReport);
    }
}
