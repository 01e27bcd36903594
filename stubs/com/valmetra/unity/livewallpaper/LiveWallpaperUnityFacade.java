// Stand-in for the Unity-based wallpaper engine's facade (a host program, not rebuilt here): it
// takes the app's preference events and, for the screenshot trigger, writes the "current view" as
// files/preset_thumbnail.png, a plain fill in the stored surface colour.
package com.valmetra.unity.livewallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class LiveWallpaperUnityFacade {

    private static final EventsProxy eventsProxy = new EventsProxy();
    private static Context context;

    private LiveWallpaperUnityFacade() {
    }

    public static EventsProxy getEventsProxy() {
        return eventsProxy;
    }

    /** Called by the stand-in's service and activity when they start. */
    public static void attach(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** The stand-in's whole scene: the stored surface colour. */
    static int sceneColor(Context appContext) {
        String color = PreferenceManager.getDefaultSharedPreferences(appContext)
                .getString("pref_surface_color1", "#808080");
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.GRAY;
        }
    }

    /** Draws the plain fill into a wallpaper or preview surface. */
    public static void drawScene(SurfaceHolder holder, Context appContext) {
        android.graphics.Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(sceneColor(appContext));
            holder.unlockCanvasAndPost(canvas);
        }
    }

    public static final class EventsProxy {

        private EventsProxy() {
        }

        public void preferenceChanged(String key) {
            if (context != null && "pref_screenshot_trigger".equals(key)) {
                writeScreenshot(context);
            }
        }

        /** The real engine switches to its settings preview here; the stand-in has no player. */
        public void preferencesActivityTriggered() {
        }

        private void writeScreenshot(Context appContext) {
            Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(sceneColor(appContext));
            File file = new File(appContext.getFilesDir(), "preset_thumbnail.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Log.e("LiveWallpaperUnityFacade", "screenshot not written", e);
            }
        }
    }
}
