// Stand-in for the Unity-based wallpaper engine's utility (a host program, not rebuilt here): opens
// the system preview of this package's live wallpaper.
package com.valmetra.unity.livewallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import java.util.List;

public final class LiveWallpaperUtility {

    private LiveWallpaperUtility() {
    }

    public static void openWallpaperPreview(Activity activity, boolean finishActivity) {
        Intent query = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(activity.getPackageName());
        List<ResolveInfo> services = activity.getPackageManager().queryIntentServices(query, 0);
        Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        if (!services.isEmpty()) {
            intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(
                    services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name));
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("LiveWallpaperUtility", "no live wallpaper preview", e);
        }
        if (finishActivity) {
            activity.finish();
        }
    }
}
