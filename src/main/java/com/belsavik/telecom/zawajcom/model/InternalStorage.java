package com.belsavik.telecom.zawajcom.model;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores Java-serialized objects in app-private files named by key.
 */
public final class InternalStorage {


    public static final String TAG=InternalStorage.class.getSimpleName();
    private InternalStorage() {
    }
    /**
     * The key is used as a file name, so it cannot contain path separators. MODE_PRIVATE replaces
     * any earlier file, and failures such as a non-Serializable object are only printed; the file
     * is closed and its partial content deleted then.
     */
    public static void writeObject(Context context, String key, Object object) {
        try {
            FileOutputStream fos = context
                    .openFileOutput(key, Context.MODE_PRIVATE);
            try {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(object);
                oos.close();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            context.deleteFile(key);
        }
    }

    /**
     * Returns null on any failure, whether a missing file, unreadable data or an unknown class,
     * and logs each one as "not found". Callers must cast the result.
     */
    public static Object readObject(Context context, String key) {
        try {
            FileInputStream fis = context.openFileInput(key);
            ObjectInputStream ois = new ObjectInputStream(fis);
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
                Log.e(TAG,"Model: "+key+" not found!");
        }

        return null;
    }

}
