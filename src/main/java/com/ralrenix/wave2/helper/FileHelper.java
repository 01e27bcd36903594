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
    private static FileHelper class_instance = null;
    private final Context context_instance;

    private FileHelper(Context context_parameter)
    {
        this.context_instance = context_parameter;
        createFolders();
    }

    private void createFolders()
    {
        // Creates the "Screenshot" folder under internal files storage once, when the singleton is
        // first built.
        File directoryScreenshot = new File(context_instance.getFilesDir()+"/Screenshot");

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
        if(class_instance == null)
            class_instance = new FileHelper(context);
        return class_instance;
    }

    /**
     * Decodes "preset_thumbnail.png" from the internal files directory at full size. BitmapFactory
     * returns null if the file is missing or cannot be decoded.
     */
    public Bitmap getScreenshot() {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // load the preset thumbnail stored previously in the app's files directory
        String path =  context_instance.getFilesDir() + File.separator+ "preset_thumbnail.png";

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(path, options);
    }
}
