/*
 * Static and instance helpers for an Android app: file and media work under a fixed folder on
 * external storage, reading video length, applying a typeface across a view tree, and sorting and
 * deleting files. Others report network, battery and running-service state. Static methods take
 * their context as a parameter. Instance methods that need one read a static field set by the
 * constructor, so the most recently constructed instance decides the context for all of them.
 */
package quarovex.comm.gameapp.util;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import quarovex.comm.gameapp.object.Const;

public class Utility {
    private static Context mContext;

    public Utility(Context context) {
        mContext = context;
    }

    /**
     * Returns null when the package can't be found; MATCH_UNINSTALLED_PACKAGES also covers
     * packages removed with their data kept.
     */
    public static String getAppName(Context context, String packageName) {
        try {
            return (String) context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes at quality 100 to <external root>/<fixed folder>/<folder>/<name>.jpg, creating
     * directories first, e.g. folder "shots" and name "a" end in "shots/a.jpg". Errors are only
     * logged, so the caller gets no failure signal.
     */
    public static void saveBitmaptoJpeg(Bitmap bitmap, String folder, String name) {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String folderPath = "/GameVault/" + folder + "/";
        String fileName = name + ".jpg";
        String dirPath = rootPath + folderPath;
        try {
            File file = new File(dirPath);
            if (!file.isDirectory()) {
                file.mkdirs();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(dirPath + fileName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
        } catch (FileNotFoundException notFound) {
            Log.e("FileNotFoundException", notFound.getMessage());
        } catch (IOException ioException) {
            Log.e("IOException", ioException.getMessage());
        }
    }

    /**
     * Finds the media-store row whose _data column equals the file's absolute path and returns its
     * URI with the row id appended. With no row and an existing file, it inserts one and returns
     * that URI; otherwise it returns null.
     */
    public static Uri getImageContentUri(Context context, File file) {
        String path = file.getAbsolutePath();
        String[] selectionArgs = new String[]{path};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            // The cursor is closed on both the found and not-found paths before returning.
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id + "");
        }
        if (cursor != null) {
            cursor.close();
        }
        if (file.exists()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", path);
            return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            return null;
        }
    }

    /**
     * Returns the duration metadata in milliseconds. If that metadata is absent, parseLong throws
     * to the caller, while release still runs in finally.
     */
    public static long getVideoPlayTime(String path) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            return Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Goes depth-first so every TextView in the tree, including subclasses such as Button, gets
     * the typeface. A root that isn't a ViewGroup is left unchanged, even if it is a TextView.
     */
    public void setGlobalFont(View view, Typeface typeface) {
        if (view != null && (view instanceof ViewGroup)) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                if (childAt instanceof TextView) {
                    ((TextView) childAt).setTypeface(typeface);
                }
                setGlobalFont(childAt, typeface);
            }
        }
    }

    /**
     * Returns a BitmapDrawable's own bitmap directly. Other drawables are drawn onto a new ARGB
     * bitmap of their intrinsic size, so they need a positive intrinsic width and height.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Uses the system root when external storage isn't mounted. subPath is appended directly, so
     * it should start with a slash, e.g. "/video" gives <root>/<fixed folder>/video. synchronized
     * makes the check and the mkdirs one step across threads.
     */
    public static synchronized String GetFilePath(String subPath) {
        String absolutePath = (!Environment.getExternalStorageState().equals("mounted") ? Environment.getRootDirectory() : Environment.getExternalStorageDirectory()).getAbsolutePath();
        String fullPath = absolutePath + "/GameVault" + subPath;
        File file = new File(fullPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return fullPath;
    }

    /**
     * Each check looks at a single network type and also counts a connection still being set up.
     */
    public static boolean is3gNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService("connectivity")).getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
    }

    public static boolean isWifiNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService("connectivity")).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
    }

    /**
     * Sorts in place and returns the same array. Names compare case-sensitively. Dates compare
     * lastModified as decimal strings, which matches numeric order only while both have the same
     * digit count. Any other type treats all entries as equal, and since this object sort is
     * stable, order is kept.
     */
    public static File[] sortFileList(File[] fileArr, final int compareType) {
        Arrays.sort(fileArr, new Comparator<Object>() {
            public int compare(Object first, Object second) {
                String firstKey;
                String secondKey;
                if (compareType == Const.COMPARETYPE_NAME) {
                    firstKey = ((File) first).getName();
                    secondKey = ((File) second).getName();
                } else {
                    // Date order is reversed: newest first
                    if (compareType == Const.COMPARETYPE_DATE) {
                        secondKey = ((File) first).lastModified() + "";
                        firstKey = ((File) second).lastModified() + "";
                    } else {
                        firstKey = "";
                        secondKey = firstKey;
                    }
                }
                return firstKey.compareTo(secondKey);
            }
        });
        return fileArr;
    }

    /**
     * Deletes children depth-first so each directory is empty before its own delete. Returns true
     * whenever the path existed, even if a single delete fails.
     */
    public static boolean removeDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        for (File child : file.listFiles()) {
            if (child.isDirectory()) {
                removeDir(child.getAbsolutePath());
            } else {
                child.delete();
            }
        }
        file.delete();
        return true;
    }

    /**
     * Compares the fully qualified class name; on newer Android versions getRunningServices lists
     * only the caller's own services.
     */
    public Boolean isServiceRunning(String className) {
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) mContext.getSystemService("activity")).getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registering a null receiver returns the last sticky battery broadcast without subscribing.
     * Example: level 45 and scale 100 give 45.
     */
    public static int getBatteryPercentage(Context context) {
        IntentFilter intentFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        Intent batteryStatus = context.registerReceiver(null, intentFilter);
        int level = batteryStatus.getIntExtra("level", -1);
        return (int) ((((float) level) / ((float) batteryStatus.getIntExtra("scale", -1))) * 100.0f);
    }

    /**
     * The same scan as isServiceRunning, but with a fixed class name and a context parameter, so
     * no instance is needed.
     */
    public static boolean isServiceRunningCheck(Context context) {
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) context.getSystemService("activity")).getRunningServices(Integer.MAX_VALUE)) {
            if ("quarovex.comm.gameapp.service.GameRecService".equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
