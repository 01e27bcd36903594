// Stand-in for the Unity-based wallpaper engine's service (a host program, not rebuilt here): its
// engine draws a plain fill in the stored surface colour instead of the wave scene.
package com.valmetra.unity.livewallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class UnityWallpaperService extends WallpaperService {

    @Override
    public void onCreate() {
        super.onCreate();
        LiveWallpaperUnityFacade.attach(this);
    }

    @Override
    public Engine onCreateEngine() {
        return new Engine() {
            @Override
            public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
                LiveWallpaperUnityFacade.drawScene(holder, getApplicationContext());
            }
        };
    }
}
