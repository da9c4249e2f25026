/*
 * Runs on its own thread and requests a link-test page from four hosts in turn. The current domain
 * becomes the host whose reply starts with "ok" in the shortest response time.
 */
package app.core;

import app.web.AppConfig;
import app.web.AppGlobals;

public final class ServerSpeedTester extends Thread {
    @Override
    public final void run() {
        // Only responses faster than 30000 qualify. On a tie the earlier host is kept, because the
        // comparison is strict.
        long bestTime = 30000;
        String[] hosts = {AppGlobals.primaryHost, AppGlobals.mirrorHost1, AppGlobals.mirrorHost2, AppGlobals.mirrorHost3};
        String fastestHost = "";
        for (String host : hosts) {
            HttpResponse response = WebAppHelper.requestPage("https://" + host + "/linktest.aspx");
            if (response.body.startsWith("ok") && (response.responseTime < bestTime)) {
                bestTime = response.responseTime;
                fastestHost = host;
            }
        }
        // If no host qualifies, the domain in use keeps its previous value.
        if (fastestHost.length() > 0) {
            AppConfig.currentDomain = fastestHost;
        }
    }
}
