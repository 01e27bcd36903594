// Stand-in for the Unity-based wallpaper engine's settings activity (a host program, not rebuilt
// here): it takes the preview SurfaceView from the subclass and draws a plain fill into it.
package com.valmetra.unity.livewallpaper.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.valmetra.unity.livewallpaper.LiveWallpaperUnityFacade;

public abstract class LiveWallpaperCompatibleUnityPlayerActivity extends Activity {

    public enum UnityPlayerResumeEventType { OnActivityStart }

    public enum UnityPlayerPauseEventType { OnActivityStop }

    protected abstract SurfaceView onCreateLayout();

    protected UnityPlayerResumeEventType getUnityPlayerResumeEvent() {
        return UnityPlayerResumeEventType.OnActivityStart;
    }

    protected UnityPlayerPauseEventType getUnityPlayerPauseEvent() {
        return UnityPlayerPauseEventType.OnActivityStop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveWallpaperUnityFacade.attach(this);
        onCreateLayout().getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                LiveWallpaperUnityFacade.drawScene(holder, getApplicationContext());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                LiveWallpaperUnityFacade.drawScene(holder, getApplicationContext());
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }
}
