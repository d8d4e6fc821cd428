/*
 * Each key maps to a file named after the key's hashCode inside cacheDir/ACache. put serializes a
 * value into that file and getAsObject reads it back. Both methods print I/O and class errors and
 * then carry on.
 */
package com.valdelix.gpspro.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Disk cache of serializable values, one file per key under the app's cache folder.
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        // The result is ignored: mkdirs returns false when the folder already exists, which is the
        // usual case after the first call.
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, Serializable value) {
        // Overwrites any earlier value for the key. If writing fails, the caller isn't told.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The value stored under key, or def when there is none or it can't be read.
     */
    public Object getAsObject(String key, Object def) {
        File f = file(key);
        if (!f.exists()) return def;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    private File file(String key) {
        // For example, key "a" has hashCode 97, so its file is named "97".
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
