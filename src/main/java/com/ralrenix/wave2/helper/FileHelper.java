package com.ralrenix.wave2.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/*
Handles getting the screenshot
 */
public class FileHelper {
    /**
     * A process-wide singleton that keeps the Context it was first created with. Later calls to
     * get ignore their argument.
     */
    private static FileHelper instance = null;
    private final Context context;

    private FileHelper(Context context)
    {
        this.context = context;
        createFolders();
    }

    private void createFolders()
    {
        // Creates the "Screenshot" folder under internal files storage once, when the singleton is
        // first built.
        File directoryScreenshot = new File(context.getFilesDir()+"/Screenshot");

        // have the object build the directory structure, if needed.
        if(!directoryScreenshot.exists())
        {
            directoryScreenshot.mkdirs();
        }
    }

    /**
     * Not synchronized; the single-instance guarantee holds only when called from one thread.
     */
    public static FileHelper get(Context context) {
        if(instance == null)
            instance = new FileHelper(context);
        return instance;
    }

    /**
     * Decodes "preset_thumbnail.png" from the internal files directory at full size. BitmapFactory
     * returns null if the file is missing or cannot be decoded.
     */
    public Bitmap getScreenshot() {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // load the preset thumbnail stored previously in the app's files directory
        String path =  context.getFilesDir() + File.separator+ "preset_thumbnail.png";

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(path, options);
    }
}
