/*
 * Keeps a queue of JSON objects that survives restarts by mirroring it to a file in the app's
 * cache directory. getInstance hands out one queue per name. Its constructor reloads the file
 * named after that queue, one JSON object per line, and every later change through add, offer,
 * remove, poll or peek rewrites the whole file from toString. flush serializes writes on the file
 * object and retries a failed write. clear empties the queue and deletes the file, and setUpTest
 * also drops the named instance so the next getInstance builds a fresh one.
 */
package com.obranix.util;

import android.content.Context;

import com.obranix.log.VeltaNexLibraryLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class VeltaNexFileBasedQueue extends ConcurrentLinkedQueue<JSONObject> {
    /**
     * Number of extra write attempts after the first failure, so counts 0 to 3 give up to four
     * writes in total.
     */
    private static final int RETRY_LIMIT = 3;
    private File mFile;
    private static ConcurrentHashMap<String, VeltaNexFileBasedQueue> sInstanceMap;
    /**
     * The instance for a name is created once and reused after that.
     */
    public static synchronized VeltaNexFileBasedQueue getInstance(String name, Context context) {
        if (sInstanceMap == null) {
            sInstanceMap = new ConcurrentHashMap<String, VeltaNexFileBasedQueue>();
        }
        if (sInstanceMap.get(name) == null) {
            // The name becomes the file name, so a queue named "events" is stored as events.q in
            // the cache directory. A null context throws here.
            VeltaNexFileBasedQueue instance = new VeltaNexFileBasedQueue(name, context.getApplicationContext().getCacheDir().getAbsolutePath());
            sInstanceMap.put(name, instance);
            return instance;
        }
        return sInstanceMap.get(name);
    }

    private VeltaNexFileBasedQueue(Collection<? extends JSONObject> collection) {
    }

    private VeltaNexFileBasedQueue(String name, String dirPath) {
        mFile = new File(dirPath, name + ".q");
        if (mFile.exists()) {
            try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(getFilePath())))) {
                String line;
                while ((line = br.readLine()) != null) {
                    // Restored entries are queued without a flush, so the file being read stays
                    // whole; a malformed line is skipped.
                    try {
                        super.offer(new JSONObject(line));
                    } catch (JSONException e) {
                        // skipped
                    }
                }
            } catch (Exception e) {
                // an unreadable file ends the restore
            }
        }
    }

    public String getFilePath() {
        return mFile.getPath();
    }

    public void flush() {
        flush(0);
    }

    public void flush(int count){
        // Java monitors are reentrant, so the retry below can call flush again while still holding
        // this lock.
        synchronized (mFile) {
            if (!mFile.exists()) {
                VeltaNexLibraryLogger.debug("VeltaNexFileBasedQueue file is not exists. make:"+mFile.getPath());
                if(!mFile.getParentFile().exists()){
                    mFile.getParentFile().mkdirs();
                }
                try {
                    mFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // FileWriter truncates the file, so each flush writes the entire queue rather than
            // appending to it.
            try (FileWriter fw = new FileWriter(mFile)) {
                fw.write(this.toString());
            } catch (Exception e) {
                // Trace of a write that fails every time: attempts run at counts 0, 1, 2 and 3,
                // and the call at count 3 stops retrying. Each level then logs the final message
                // as it unwinds.
                if (count < VeltaNexFileBasedQueue.RETRY_LIMIT) {
                    VeltaNexLibraryLogger.debug("VeltaNexFileBasedQueue cannot write " +mFile.getPath()+". retry:"+ count);
                    flush(count + 1);
                }
                VeltaNexLibraryLogger.debug("VeltaNexFileBasedQueue cannot write " +mFile.getPath()+".");
            }
        }
    }

    @Override
    public boolean add(JSONObject j) {
        final boolean res = super.add(j);
        flush();
        return res;
    }

    @Override
    public boolean offer(JSONObject j) {
        final boolean res = super.offer(j);
        flush();
        return res;
    }

    @Override
    public JSONObject remove() {
        // On an empty queue, ConcurrentLinkedQueue.remove throws NoSuchElementException before any
        // flush. poll, by contrast, returns null and still rewrites the file.
        final JSONObject res = super.remove();
        flush();
        return res;
    }

    @Override
    public boolean remove(Object o) {
        final boolean res = super.remove(o);
        flush();
        return res;
    }

    @Override
    public JSONObject poll() {
        final JSONObject res = super.poll();
        flush();
        return res;
    }

    @Override
    public JSONObject peek() {
        // Even this read-only call rewrites the file.
        final JSONObject res = super.peek();
        flush();
        return res;
    }

    @Override
    public String toString() {
        String buf = "";
        Iterator<JSONObject> iterator = iterator();
        while (iterator.hasNext()) {
            // Each object ends in a newline, which matches the line-by-line reader in the
            // constructor.
            buf += iterator.next().toString() + "\n";
        }
        return buf;
    }

    @Override
    public void clear() {
        super.clear();
        // The next mutating call's flush recreates the file.
        mFile.delete();
    }

    public static void setUpTest(String name, Context context) {
        final VeltaNexFileBasedQueue instance = getInstance(name, context);
        if (instance != null){
            instance.clear();
            sInstanceMap.remove(name);
        }
    }
}
