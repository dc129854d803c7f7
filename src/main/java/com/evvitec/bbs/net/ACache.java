/*
 * Caches strings in files under the app cache directory and reads them back, one file per key.
 * Each call to get builds a new instance over the same directory, so instances share content
 * through the file system only. A put followed by getAsString with the same key returns the stored
 * text, and a read fails soft by returning null.
 */
package com.evvitec.bbs.net;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 把联网得到的json按url缓存到文件，断网时取出
 */
public class ACache {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        // The result is ignored; if the directory cannot be made, later put calls fail inside
        // their own catch.
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    private File file(String key) {
        // The file name is the decimal hash code of the key, so "x" maps to file "120". Keys with
        // equal hash codes share one file, and the later put replaces the earlier value.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        // FileOutputStream truncates an existing file, so put always overwrites the whole value.
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(UTF8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        // The buffer is sized to the file, so an empty file skips the loop and yields an empty
        // string.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                // A stream that ends before the expected length counts as a failed read and gives
                // null.
                if (n < 0) {
                    return null;
                }
                read += n;
            }
            return new String(bytes, UTF8);
        } catch (IOException e) {
            return null;
        }
    }
}
