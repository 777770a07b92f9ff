/*
 * Keeps a list of Stringable elements in a file under the app's cache directory, one element per
 * line, named after a key plus ".l". getInstance keeps one shared instance per key in a static
 * map, and the constructor fills a new instance from that file if it already exists. Every
 * overridden add, addAll, remove, set and removeRange first changes the in-memory list, then calls
 * flush, which rewrites the whole file from toString. clear deletes the file instead of rewriting
 * it.
 */
package com.veltanex;

import android.content.Context;
import android.util.Log;

import com.obranix.util.VeltaNexUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 *	ファイルに永続化するためのリスト実装
 */
public class FileBasedList<T extends Stringable> extends ArrayList<T> {
	
	/** キーごとのインスタンスを保持するマップ */
	private static ConcurrentHashMap<String, FileBasedList> sInstanceMap;
	
	/** このFileBasedListが永続化される場所を示すファイルオブジェクト */
	private File mFile;

	/** キーに対応するインスタンスを取得する */
	@SuppressWarnings("unchecked")
	public static synchronized <T> FileBasedList getInstance(String key, Context context, Class<T> clazz) {
		// The map is created lazily inside this synchronized method, so two threads cannot each
		// create their own map.
		if (sInstanceMap == null) {
			sInstanceMap = new ConcurrentHashMap<String, FileBasedList>();
		}
		// Only the first call for a key uses context and clazz. Later calls return the cached
		// instance, whatever context or class they pass.
		if (sInstanceMap.get(key) == null) {
			FileBasedList instance =
				new FileBasedList(
					key,
					context.getApplicationContext().getCacheDir().getAbsolutePath(),
					clazz);
			sInstanceMap.put(key, instance);
			return instance;
		} else {
			return sInstanceMap.get(key);
		}
	}
	
	/** コンストラクタ */
	@SuppressWarnings("unchecked")
	private FileBasedList(String key, String path, Class<T> clazz) {
		// For example, key "queue" maps to "queue.l" inside the cache directory given by
		// getInstance.
		mFile = new File(path, key + ".l");
		if (mFile.exists()) {
			BufferedReader reader = null;
			try {
				FileInputStream fis = new FileInputStream(getFilePath());
				reader = new BufferedReader(new InputStreamReader(fis));
				String line;
				while((line = reader.readLine()) != null) {
					// One element per line, rebuilt via a fresh instance of clazz and kept without a
					// flush, so the file being read stays whole; a read or parse failure stops
					// loading and keeps the elements read so far.
					super.add((T) clazz.newInstance().fromString(line));
				}
			} catch (Exception e) {
				//do nothing.
			} finally {
				VeltaNexUtils.close(reader);
			}
		}
	}
	
	/** このリストが永続化されている場所のパスを返します */
	/* package */ String getFilePath() {
		return mFile.getPath();
	}

	/** リストをファイルに永続化します */
	public void flush() {
		flush(0);
	}
	
	/** リストをファイルに永続化します(リトライロジック付き) */
	public void flush(int count) {
		// Locking on mFile, which is never reassigned, keeps concurrent flushes of this instance
		// from writing the file at the same time.
		synchronized (mFile) {
			if (!mFile.exists()) {
				Log.d("FileBasedQueue", "file is not exists. make:" + mFile.getPath());
				// Missing parent directories and the file are created first; a failure in
				// createNewFile is only printed, and the write below is still attempted.
				if (!mFile.getParentFile().exists()) {
					mFile.getParentFile().mkdirs();
				}
				try {
					mFile.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// FileWriter truncates the file, so each flush replaces its full contents with the
			// current list.
			try (FileWriter writer = new FileWriter(mFile)) {
				writer.write(toString());
			} catch (Exception e) {
				// flush() starts at count 0 and each failure recurses with count + 1. It therefore
				// tries at most four writes, for counts 0 to 3.
				if (count < 3) {
					Log.d("FileBasedQueue", "cannot write " + mFile.getPath() + ". retry:" + count);
					flush(count + 1);
				}
				Log.e("FileBasedQueue", "cannot write " + mFile.getPath() + ".");
			}
		}
	}
	
	/** 指定したアイテムを探し、合致するものをリストで返します */
	public List<T> find(final T item, Comparator<T> similarCondition) {
		// An element matches when the comparator returns 0 with the search item as its first
		// argument. Matches keep list order, and the result is empty when none match.
		List<T> ret = new ArrayList<T>();
		for (T t : this) {
			if (similarCondition.compare(item, t) == 0)  {
				ret.add(t);
			}
		}
		return ret;
	}
	
	@Override
	public boolean add(T object) {
		boolean isAdd = super.add(object);
		flush();
		return isAdd;
	}
	
	@Override
	public void add(int index, T object) {
		super.add(index, object);
		flush();
	}
	
	@Override
	public boolean addAll(Collection<? extends T> arg0) {
		boolean isAdd = super.addAll(arg0);
		flush();
		return isAdd;
	}
	
	@Override
	public T remove(int index) {
		T ret = super.remove(index);
		flush();
		return ret;
	}
	
	@Override
	public boolean remove(Object object) {
		boolean isRemove = super.remove(object);
		flush();
		return isRemove;
	}
	
	@Override
	public T set(int index, T object) {
		T ret = super.set(index, object);
		flush();
		return ret;
	}
	
	@Override
	protected void removeRange(int fromIndex, int toIndex) {
		super.removeRange(fromIndex, toIndex);
		flush();
	}
	
	@Override
	public boolean addAll(int arg0, Collection<? extends T> arg1) {
		boolean isAdd = super.addAll(arg0, arg1);
		flush();
		return isAdd;
	}
	
	@Override
	public Object clone() {
		return this;
	}

	@Override
	public String toString() {
		// Two elements "a" and "b" give "a\nb\n", and an empty list gives "". Because the
		// constructor splits on readLine, an element whose text contains a newline would load back
		// as several elements.
		String line = "";
		for (T t : this) {
			line += t.toString() + "\n";
		}
		return line;
	}
	
	@Override
	public void clear() {
		// The file is removed rather than emptied; the next mutation's flush creates it again.
		super.clear();
		mFile.delete();
	}

	/**
		テストのためだけに用意されたメソッドです。
	 */
	public void testClear() {
		clear();
		// Emptying the shared map makes the next getInstance for any key build a fresh instance
		// from disk.
		sInstanceMap.clear();
	}
}
