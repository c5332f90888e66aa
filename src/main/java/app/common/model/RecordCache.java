/*
 * Keeps RecordGroup objects in a map keyed by an int index, with an optional size limit, and saves
 * them to or loads them from a file as one JSON array. getOrAdd is the only way this class adds an
 * entry: it creates a group when the key is absent and there is room, and otherwise returns what
 * is stored. loadFromFile first clears the map and then fills it from the file. saveToFile writes
 * every group that yields JSON. The entryType given to the constructor is passed to every
 * RecordGroup this class builds.
 */
package app.common.model;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import util.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordCache {
    /**
     * Largest number of entries getOrAdd may create; -1 removes the limit, and 0 means no entry is
     * ever added this way. loadFromFile does not check it.
     */
    private int capacity;
    private int entryType;
    /**
     * A HashMap, so the order of groups in describe and saveToFile is not defined.
     */
    private HashMap<Integer, RecordGroup> entries = new HashMap<>();

    public RecordCache(int capacity, int type) {
        this.capacity = capacity;
        this.entryType = type;
    }

    /**
     * Returns false and adds nothing when full. An existing key would be replaced by put, which is
     * why getOrAdd checks hasEntry first.
     */
    private boolean addEntry(int key, String type) {
        if (isFull()) {
            return false;
        }
        RecordGroup mIdGroup = new RecordGroup(key, type, this.entryType);
        this.entries.put(key, mIdGroup);
        return true;
    }

    private boolean hasEntry(int key) {
        return this.entries.get(key) != null;
    }

    private boolean isFull() {
        // -1 means no limit
        if (-1 == this.capacity) {
            return false;
        }
        // With capacity 3 and three entries, size 3 >= 3, so the cache is full.
        return this.entries.size() >= this.capacity;
    }

    /**
     * Joins each group's JSON text with commas inside brackets; an empty cache gives "[]".
     */
    public String describe() {
        String ret = "";
        for (RecordGroup m_entry : this.entries.values()) {
            if (!ret.isEmpty()) {
                ret = ret + ",";
            }
            ret = ret + m_entry.toJsonString();
        }
        return String.format("[%s]", ret);
    }

    public RecordGroup getEntry(int idx) {
        return this.entries.get(idx);
    }

    /**
     * If the key is absent and the cache is full, addEntry adds nothing and the final get returns
     * null, so callers must allow for null.
     */
    public RecordGroup getOrAdd(int key, String type) {
        if (!hasEntry(key)) {
            addEntry(key, type);
        }
        return this.entries.get(key);
    }

    /**
     * Returns true only when the file was read, every element parsed and the stream closed.
     * Entries are cleared before anything is read, so on failure the cache may be empty or only
     * partly filled. Errors are logged, and any other Throwable is rethrown after the stream is
     * closed.
     */
    public boolean loadFromFile(String fname) {
        FileInputStream fIn = null;
        boolean ok = false;
        clearEntries();
        try {
            fIn = new FileInputStream(fname);
            // The buffer is sized by available(), and the bytes are turned into text with the
            // platform default charset.
            byte[] byteData = new byte[fIn.available()];
            fIn.read(byteData);
            String content = new String(byteData);
            JSONArray arr = new JSONArray(content);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                RecordGroup group = new RecordGroup(obj, this.entryType);
                // The key comes from the group's own index, so a later element with the same index
                // replaces an earlier one.
                this.entries.put(group.getIndex(), group);
            }
            try {
                fIn.close();
                ok = true;
            } catch (IOException e) {
                Logger.d("RDLog:", e);
            }
        } catch (FileNotFoundException e2) {
            Logger.d("RDLog:", e2);
            if (fIn != null) {
                try {
                    fIn.close();
                } catch (IOException e) {
                    Logger.d("RDLog:", e);
                }
            }
        } catch (IOException e3) {
            Logger.d("RDLog:", e3);
            if (fIn != null) {
                try {
                    fIn.close();
                } catch (IOException e) {
                    Logger.d("RDLog:", e);
                }
            }
        } catch (JSONException e4) {
            Logger.d("RDLog:", e4);
            if (fIn != null) {
                try {
                    fIn.close();
                } catch (IOException e) {
                    Logger.d("RDLog:", e);
                }
            }
        } catch (Throwable th) {
            if (fIn != null) {
                try {
                    fIn.close();
                } catch (IOException e5) {
                    Logger.d("RDLog:", e5);
                }
            }
            throw th;
        }
        return ok;
    }

    public void clearEntries() {
        this.entries.clear();
    }

    /**
     * Builds the array in memory before the file is opened, so a failure in toJson happens before
     * the file is touched. The file is then overwritten, and IO errors are only logged, not
     * reported to the caller.
     */
    public void saveToFile(String fname) {
        FileOutputStream fOut = null;
        try {
            JSONArray arr = new JSONArray();
            for (RecordGroup group : this.entries.values()) {
                if (group.toJson() != null) {
                    arr.put(group.toJson());
                }
            }
            fOut = new FileOutputStream(fname);
            fOut.write(arr.toString().getBytes());
            fOut.flush();
            try {
                fOut.close();
            } catch (IOException e) {
                Logger.d("RDLog:", e);
            }
        } catch (FileNotFoundException e2) {
            Logger.d("RDLog:", e2);
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    Logger.d("RDLog:", e);
                }
            }
        } catch (IOException e3) {
            Logger.d("RDLog:", e3);
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    Logger.d("RDLog:", e);
                }
            }
        } catch (Throwable th) {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e4) {
                    Logger.d("RDLog:", e4);
                }
            }
            throw th;
        }
    }
}
