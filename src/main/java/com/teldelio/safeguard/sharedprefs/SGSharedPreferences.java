package com.teldelio.safeguard.sharedprefs;

import android.content.SharedPreferences;

import com.teldelio.safeguard.Log;
import com.teldelio.safeguard.fs.SGContext;
import com.teldelio.safeguard.fs.SGFile;
import com.teldelio.safeguard.fs.SGFileInputStream;
import com.teldelio.safeguard.fs.SGFileOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * SharedPreferences kept in the secure file system: each preferences file is the serialized map of
 * its values, written through SGFileOutputStream under shared_prefs/ in the app's data directory,
 * so it is stored encrypted under an encrypted path. One instance per name; commit and apply both
 * write at once.
 */
public class SGSharedPreferences implements SharedPreferences {
    private static final String TAG = "SGSharedPreferences";
    private static final String PREFS_DIR = "shared_prefs";

    private static final Map<String, SGSharedPreferences> instances = new HashMap<String, SGSharedPreferences>();

    private final File file;
    private final Map<String, Object> values;
    private final Map<OnSharedPreferenceChangeListener, Object> listeners =
            new WeakHashMap<OnSharedPreferenceChangeListener, Object>();

    /**
     * The mode is ignored; the file is always private to the app.
     */
    public static synchronized SharedPreferences getSharedPreferences(String name, int mode) {
        SGSharedPreferences prefs = instances.get(name);
        if (prefs == null) {
            File dir = new File(SGContext.getApplicationContext().getApplicationInfo().dataDir, PREFS_DIR);
            prefs = new SGSharedPreferences(SGFile.get(dir, name));
            instances.put(name, prefs);
        }
        return prefs;
    }

    private SGSharedPreferences(File file) {
        this.file = file;
        this.values = load(file);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> load(File file) {
        if (!file.exists())
            return new HashMap<String, Object>();
        try {
            InputStream in = SGFileInputStream.create(file);
            try {
                return (HashMap<String, Object>) new ObjectInputStream(in).readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            Log.e(TAG, "Could not read preferences " + file.getName() + ", starting empty", e);
            return new HashMap<String, Object>();
        }
    }

    private boolean store() {
        try {
            file.getParentFile().mkdirs();
            OutputStream out = SGFileOutputStream.create(file);
            try {
                ObjectOutputStream oos = new ObjectOutputStream(out);
                oos.writeObject(new HashMap<String, Object>(values));
                oos.flush();
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Could not write preferences " + file.getName(), e);
            return false;
        }
    }

    @Override
    public synchronized Map<String, ?> getAll() {
        return new HashMap<String, Object>(values);
    }

    @Override
    public synchronized String getString(String key, String defValue) {
        Object v = values.get(key);
        return v != null ? (String) v : defValue;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized Set<String> getStringSet(String key, Set<String> defValues) {
        Object v = values.get(key);
        return v != null ? new HashSet<String>((Set<String>) v) : defValues;
    }

    @Override
    public synchronized int getInt(String key, int defValue) {
        Object v = values.get(key);
        return v != null ? (Integer) v : defValue;
    }

    @Override
    public synchronized long getLong(String key, long defValue) {
        Object v = values.get(key);
        return v != null ? (Long) v : defValue;
    }

    @Override
    public synchronized float getFloat(String key, float defValue) {
        Object v = values.get(key);
        return v != null ? (Float) v : defValue;
    }

    @Override
    public synchronized boolean getBoolean(String key, boolean defValue) {
        Object v = values.get(key);
        return v != null ? (Boolean) v : defValue;
    }

    @Override
    public synchronized boolean contains(String key) {
        return values.containsKey(key);
    }

    @Override
    public Editor edit() {
        return new SGEditor();
    }

    @Override
    public synchronized void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        listeners.put(listener, this);
    }

    @Override
    public synchronized void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Collects changes; commit applies clear() first, then removals and puts, in one write.
     */
    private class SGEditor implements Editor {
        private final Map<String, Object> modified = new HashMap<String, Object>();
        private boolean clear = false;

        @Override
        public synchronized Editor putString(String key, String value) {
            modified.put(key, value);
            return this;
        }

        @Override
        public synchronized Editor putStringSet(String key, Set<String> values) {
            modified.put(key, values == null ? null : new HashSet<String>(values));
            return this;
        }

        @Override
        public synchronized Editor putInt(String key, int value) {
            modified.put(key, value);
            return this;
        }

        @Override
        public synchronized Editor putLong(String key, long value) {
            modified.put(key, value);
            return this;
        }

        @Override
        public synchronized Editor putFloat(String key, float value) {
            modified.put(key, value);
            return this;
        }

        @Override
        public synchronized Editor putBoolean(String key, boolean value) {
            modified.put(key, value);
            return this;
        }

        @Override
        public synchronized Editor remove(String key) {
            // A null value marks a removal, as in Android's editor.
            modified.put(key, null);
            return this;
        }

        @Override
        public synchronized Editor clear() {
            clear = true;
            return this;
        }

        @Override
        public boolean commit() {
            List<String> changedKeys = new ArrayList<String>();
            List<OnSharedPreferenceChangeListener> toNotify;
            boolean result;
            synchronized (SGSharedPreferences.this) {
                synchronized (this) {
                    if (clear) {
                        values.clear();
                        clear = false;
                    }
                    for (Map.Entry<String, Object> e : modified.entrySet()) {
                        if (e.getValue() == null)
                            values.remove(e.getKey());
                        else
                            values.put(e.getKey(), e.getValue());
                        changedKeys.add(e.getKey());
                    }
                    modified.clear();
                }
                result = store();
                toNotify = new ArrayList<OnSharedPreferenceChangeListener>(listeners.keySet());
            }
            for (String key : changedKeys)
                for (OnSharedPreferenceChangeListener listener : toNotify)
                    listener.onSharedPreferenceChanged(SGSharedPreferences.this, key);
            return result;
        }

        @Override
        public void apply() {
            commit();
        }
    }
}
