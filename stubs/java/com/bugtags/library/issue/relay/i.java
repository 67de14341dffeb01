/*
 * Stand-in for the bug-reporting SDK's sender (the service can't be had): there is no server, so
 * a kept report (files/bugtags/pending) is moved to files/bugtags/sent of the app and logged.
 */
package com.bugtags.library.issue.relay;

import com.bugtags.library.biz.b;

import java.io.File;
import java.io.IOException;

public class i {

    private static final i instance = new i();

    public static i a() {
        return instance;
    }

    public static File sentDir() {
        return new File(b.a().getContext().getFilesDir(), "bugtags/sent");
    }

    public void a(com.bugtags.library.issue.h issueReport) throws IOException {
        File pending = issueReport.pendingFile();
        File sent = new File(sentDir(), pending.getName());
        sent.getParentFile().mkdirs();
        if (!pending.isFile() || !pending.renameTo(sent)) {
            throw new IOException("report not kept: " + pending);
        }
        com.bugtags.library.utils.g.a(this, "report " + issueReport.getId() + " kept at " + sent);
    }
}
