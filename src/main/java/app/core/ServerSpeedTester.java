package app.core;

import app.web.AppConfig;
import app.web.AppGlobals;

/**
 * Requests linktest.aspx on each host and keeps the quickest reply whose body starts with "ok". A
 * reply taking 30000 or more never wins.
 */
public final class ServerSpeedTester extends Thread {
    @Override
    public final void run() {
        long j = 30000;
        String[] strArr = {AppGlobals.primaryHost, AppGlobals.mirrorHost1, AppGlobals.mirrorHost2, AppGlobals.mirrorHost3};
        String str = "";
        for (String str2 : strArr) {
            HttpResponse requestPage = WebAppHelper.requestPage("https://" + str2 + "/linktest.aspx");
            if (requestPage.body.startsWith("ok") && (requestPage.responseTime < j)) {
                j = requestPage.responseTime;
                str = str2;
            }
        }
        // If no host qualifies, the domain in use keeps its previous value.
        if (str.length() > 0) {
            AppConfig.currentDomain = str;
        }
    }
}
