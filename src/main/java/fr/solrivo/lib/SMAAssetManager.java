package fr.solrivo.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads a guide's files from one of four storages: 1 the APK's assets, 2 the public external
 * storage, 3 the app's private external storage (where packages are installed), 4 the main
 * expansion file (a zip in the app's OBB folder). Every path is read under the extension directory.
 */
public class SMAAssetManager {
    private static String TAG = "SMAAssetManager";

    public static final int STORAGE_ASSETS           = 1;
    public static final int STORAGE_EXTERNAL_PUBLIC  = 2;
    public static final int STORAGE_EXTERNAL_PRIVATE = 3;
    public static final int STORAGE_OBB              = 4;

    protected Context context;
    protected int     defaultStorageType = STORAGE_ASSETS;
    protected String  extensionDirectory = "";
    protected File    mainOBB;
    protected Map<String, Typeface> typefaces = new HashMap<>();

    public SMAAssetManager(Context context) {
        this.context = context;
    }

    public void setDefaultStorageType(int storageType) {
        defaultStorageType = storageType;
    }

    /**
     * Chooses the main expansion file main.<version>.<package>.obb of the app's OBB folder. The
     * size is the one the store gives; a file of another size is still read, with a log.
     */
    public void initMainOBB(int version, int size) {
        mainOBB = new File(getObbFolder(), "main." + version + "." + context.getPackageName() + ".obb");
        if (mainOBB.length() != size) {
            Log.e(TAG, "initMainOBB : " + mainOBB + " holds " + mainOBB.length() + " bytes, expected " + size);
        }
    }

    public void setExtensionDirectory(String extensionDirectory) {
        this.extensionDirectory = extensionDirectory;
    }

    public String getExtensionDirectory() {
        return extensionDirectory;
    }

    /**
     * The file's stream in the default storage, or null when it is absent.
     */
    public InputStream getInputStream(String path) {
        if (path == null) {
            return null;
        }
        String fullPath = extensionDirectory + path;
        try {
            switch (defaultStorageType) {
                case STORAGE_ASSETS:
                    return context.getAssets().open(fullPath);
                case STORAGE_EXTERNAL_PUBLIC:
                case STORAGE_EXTERNAL_PRIVATE:
                    return new FileInputStream(new File(getStorageDirectory(), fullPath));
                case STORAGE_OBB:
                    final ZipFile zip = new ZipFile(mainOBB);
                    ZipEntry entry = zip.getEntry(fullPath);
                    if (entry == null) {
                        zip.close();
                        return null;
                    }
                    return new FilterInputStream(zip.getInputStream(entry)) {
                        @Override
                        public void close() throws IOException {
                            super.close();
                            zip.close();
                        }
                    };
            }
        } catch (IOException e) {
            // absent file
        }
        return null;
    }

    /**
     * Whether the file is in the default storage. The stream opened to tell is closed again.
     */
    public boolean exists(String path) {
        InputStream in = getInputStream(path);
        if (in == null) {
            return false;
        }
        try {
            in.close();
        } catch (IOException e) {
            Log.e(TAG, "exists " + path + " : " + e);
        }
        return true;
    }

    /**
     * A descriptor of the file, for a media player. Files of the APK's assets must be stored
     * uncompressed; a file of the expansion file is copied to the cache first. Null when absent.
     */
    public AssetFileDescriptor getAssetFileDescriptor(String path) {
        try {
            switch (defaultStorageType) {
                case STORAGE_ASSETS:
                    return context.getAssets().openFd(extensionDirectory + path);
                case STORAGE_EXTERNAL_PUBLIC:
                case STORAGE_EXTERNAL_PRIVATE:
                    return fileDescriptor(new File(getStorageDirectory(), extensionDirectory + path));
                case STORAGE_OBB:
                    File copy = copyToCache(path);
                    return (copy == null) ? null : fileDescriptor(copy);
            }
        } catch (IOException e) {
            Log.e(TAG, "getAssetFileDescriptor " + path + " : " + e);
        }
        return null;
    }

    private AssetFileDescriptor fileDescriptor(File file) throws IOException {
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
    }

    /**
     * Copies the file to the app's cache folder, where the framework can open it by path.
     */
    private File copyToCache(String path) throws IOException {
        InputStream in = getInputStream(path);
        if (in == null) {
            return null;
        }
        File copy = new File(context.getCacheDir(), "sma/" + defaultStorageType + "/" + extensionDirectory + path);
        copy.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return copy;
    }

    /**
     * The font file's typeface, or null when it is absent. Each font is read once: list rows ask
     * for it at every bind.
     */
    public Typeface getTypeFace(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        if (!typefaces.containsKey(path)) {
            Typeface typeface = null;
            try {
                File copy = copyToCache(path);
                typeface = (copy == null) ? null : Typeface.createFromFile(copy);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "getTypeFace " + path + " : " + e);
            }
            typefaces.put(path, typeface);
        }
        return typefaces.get(path);
    }

    public ColorDrawable getColorDrawable(String color) {
        return new ColorDrawable(Color.parseColor(color));
    }

    /**
     * The image file as a drawable, or null when it is absent or is no image.
     */
    public SMADrawable getDrawable(String path) {
        InputStream in = getInputStream(path);
        if (in == null) {
            return null;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return (bitmap == null) ? null : new SMADrawable(context.getResources(), bitmap);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                Log.e(TAG, "getDrawable " + path + " : " + e);
            }
        }
    }

    public StateListDrawableBuilder getStateListDrawable() {
        return new StateListDrawableBuilder();
    }

    public StateListColorBuilder getStateListColor() {
        return new StateListColorBuilder();
    }

    public String getAssetsSuffix() {
        return "file:///android_asset/";
    }

    public String getExternalPublicStorageSuffix() {
        return "file://" + Environment.getExternalStorageDirectory().getPath() + "/";
    }

    public String getExternalPrivateStorageSuffix() {
        return "file://" + context.getExternalFilesDir(null).getPath() + "/";
    }

    /**
     * URLs of the expansion file's entries start with the OBB folder's path.
     */
    public String getObbSuffix() {
        return "file://" + getObbFolder().getPath() + "/";
    }

    /**
     * The app's OBB folder, Android/obb/<package> of the shared storage, where the store puts the
     * expansion files.
     */
    private File getObbFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + context.getPackageName());
    }

    /**
     * The URL prefix of the default storage; a file's URL is this, the extension directory and its
     * path.
     */
    public String getStorageSuffix() {
        switch (defaultStorageType) {
            case STORAGE_EXTERNAL_PUBLIC:
                return getExternalPublicStorageSuffix();
            case STORAGE_EXTERNAL_PRIVATE:
                return getExternalPrivateStorageSuffix();
            case STORAGE_OBB:
                return getObbSuffix();
            default:
                return getAssetsSuffix();
        }
    }

    private File getStorageDirectory() {
        return (defaultStorageType == STORAGE_EXTERNAL_PUBLIC) ? Environment.getExternalStorageDirectory() : context.getExternalFilesDir(null);
    }

    /**
     * A colour "#..", a file name or a drawable, as a drawable; null when none can be made.
     */
    private Drawable toDrawable(Object value) {
        if (value instanceof Drawable || value == null) {
            return (Drawable) value;
        }
        String name = value.toString();
        return name.startsWith("#") ? getColorDrawable(name) : getDrawable(name);
    }

    /**
     * Collects the drawables of the states in the order given; inverse gives the drawable of every
     * other state and returns the StateListDrawable.
     */
    public class StateListDrawableBuilder {
        protected StateListDrawable drawable = new StateListDrawable();

        private StateListDrawableBuilder add(int state, Object value) {
            Drawable stateDrawable = toDrawable(value);
            if (stateDrawable != null) {
                drawable.addState(new int[]{state}, stateDrawable);
            }
            return this;
        }

        public StateListDrawableBuilder pressed(Object value) {
            return add(android.R.attr.state_pressed, value);
        }

        public StateListDrawableBuilder focused(Object value) {
            return add(android.R.attr.state_focused, value);
        }

        public StateListDrawableBuilder selected(Object value) {
            return add(android.R.attr.state_selected, value);
        }

        public StateListDrawable inverse(Object value) {
            Drawable stateDrawable = toDrawable(value);
            if (stateDrawable != null) {
                drawable.addState(new int[]{}, stateDrawable);
            }
            return drawable;
        }
    }

    /**
     * The colour of the selected state; inverse gives the colour of every other state and returns
     * the ColorStateList.
     */
    public class StateListColorBuilder {
        protected List<int[]>   states = new ArrayList<>();
        protected List<Integer> colors = new ArrayList<>();

        public StateListColorBuilder selected(String color) {
            states.add(new int[]{android.R.attr.state_selected});
            colors.add(Color.parseColor(color));
            return this;
        }

        public ColorStateList inverse(String color) {
            states.add(new int[]{});
            colors.add(Color.parseColor(color));
            int[] colorArray = new int[colors.size()];
            for (int i = 0; i < colorArray.length; i++) {
                colorArray[i] = colors.get(i);
            }
            return new ColorStateList(states.toArray(new int[0][]), colorArray);
        }
    }
}
