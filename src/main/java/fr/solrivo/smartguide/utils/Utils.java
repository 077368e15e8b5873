package fr.solrivo.smartguide.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import fr.solrivo.lib.SMAAssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class Utils {
    private static String TAG = "Utils";

    /**
     * Suffix of an image file made for each size class: 0 small, 1 medium, 2 large.
     */
    private static final String[] IMAGE_SIZE_SUFFIXES = {"_small", "_medium", "_large"};

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> CalendarUtils.parseDate(json.getAsString()))
            .create();

    /**
     * Reads a JSON file of the session's storage. Returns null when the file is absent or unreadable.
     */
    public static Object parseJson(String file, Class type, SMAAssetManager assetManager) {
        InputStream in = assetManager.getInputStream(file);
        if (in == null) {
            Log.e(TAG, "parseJson : no file " + file);
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return parseJsonString(out.toString("UTF-8"), type);
        } catch (IOException e) {
            Log.e(TAG, "parseJson " + file + " : " + e);
            return null;
        }
    }

    /**
     * Returns null when the string is not JSON of that type.
     */
    public static Object parseJsonString(String json, Class type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            Log.e(TAG, "parseJsonString : " + e);
            return null;
        }
    }

    /**
     * "photo.png" with size class 2 gives "photo_large.png" when that file exists, else "photo.png".
     */
    public static String getImageNameToLoad(String image, int sizeClass, SMAAssetManager assetManager) {
        int dot = image.lastIndexOf('.');
        if (dot < 0 || sizeClass < 0 || sizeClass >= IMAGE_SIZE_SUFFIXES.length) {
            return image;
        }
        String sized = image.substring(0, dot) + IMAGE_SIZE_SUFFIXES[sizeClass] + image.substring(dot);
        return assetManager.exists(sized) ? sized : image;
    }

    /**
     * The string resource of that name, or null when there is none.
     */
    public static String getString(Context context, String name) {
        int id = (name == null) ? 0 : context.getResources().getIdentifier(name, "string", context.getPackageName());
        return (id == 0) ? null : context.getString(id);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
