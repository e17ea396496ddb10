/*
 * Opens the store link held in the Market267252_sublink resource. Which store is used depends on
 * what DeviceCapabilities reports for the device. Each branch passes an app URL and a web fallback
 * to openWithFallback.
 */
package com.zenvedor.Game;

import android.content.Context;
import android.widget.Toast;

public class Market267252 {
    public void runIntent(Context context) {
        String sublink = context.getApplicationContext().getResources().getString(R.string.Market267252_sublink);
        if (DeviceCapabilities.isAmazon()) {
            String packageName = DeviceCapabilities.extractPackageName(sublink);
            // A sublink with no package name that can be extracted gives a toast instead of a
            // link.
            if (packageName.length() > 0) {
                String appUrl = "amzn://apps/" + packageName;
                String webUrl = "http://www.amazon.com/gp/mas/dl/" + packageName;
                DeviceCapabilities.openWithFallback(context, appUrl, webUrl);
            } else {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        } else if(DeviceCapabilities.isAlternativeStore()) {
            String storeUrl = DeviceCapabilities.getAlternativeStoreLink(context, sublink);
            // The same URL serves as both the app link and the fallback, and nothing opens when it
            // is null or empty.
            if(storeUrl != null && !storeUrl.equals("")) {
                DeviceCapabilities.openWithFallback(context, storeUrl, storeUrl);
            }
        } else {
            String webUrl;
            // Sublinks that start with details? or developer? go under the store's apps path over
            // http, dev? goes under that path over https, and anything else goes directly under
            // the store path.
            if (sublink.startsWith("details?") || sublink.startsWith("developer?")) {
                webUrl = "http://play.google.com/store/apps/" + sublink;
            } else if(sublink.startsWith("dev?")) {
                webUrl = "https://play.google.com/store/apps/" + sublink;
            } else {
                webUrl = "http://play.google.com/store/" + sublink;
            }

            DeviceCapabilities.openWithFallback(context, "market://" + sublink, webUrl);
        }

    }
}
