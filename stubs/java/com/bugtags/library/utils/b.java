/*
 * Stand-in for the bug-reporting SDK's report callback (the service can't be had): it gets the
 * new report to fill before it is sent.
 */
package com.bugtags.library.utils;

public interface b {

    void a(com.bugtags.library.issue.h issueReport);
}
