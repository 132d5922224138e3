package com.jalladex.utils.cache;

import cc.DateFormatUtil;
import common.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Caches serialized objects as files under the shared cacheDir. Age is judged by each file's
 * last-modified time.
 */
public class FileCache {
	
	/**
	 * Must be set before any call, since every path is built as cacheDir + "/" + key.
	 */
	public static String cacheDir;

    public static final int STATUS_MISSING = 0;
    public static final int STATUS_FRESH = 1;
    public static final int STATUS_STALE = 2;
    public static final int STATUS_EXPIRED = 3;

	private String lastKey;
	private File file;
    private int refreshSeconds = 0;   // after this, it's considered out of date.
    private int expireSeconds = 0;    // after this, it's considered garbage

	/**
	 * @param expireSeconds
	 *            after this time, the file will be considered garbage
	 * @param refreshSeconds
	 *            after this time, the file will be considered out of date and
	 *            require a refresh
	 */
	public FileCache(int expireSeconds, int refreshSeconds) {
		this.expireSeconds = expireSeconds;
		this.refreshSeconds = refreshSeconds;
	}

	/**
	 * check cache status.
	 * 
	 * @param key
	 *            cache key
	 * @return cache status (STATUS_MISSING, STATUS_FRESH, STATUS_STALE or
	 *         STATUS_EXPIRED)
	 */
	public int checkStatus(String key) {
		// Remembers the key and file on this instance, so concurrent checks on one instance
		// overwrite each other.
		this.lastKey = key;

		this.file = new File(cacheDir + "/" + key);
        final long created = file.lastModified();
		// lastModified returns 0 when the file is absent. A refreshSeconds of 0 makes every key
		// report STATUS_MISSING.
		if (created != 0 && refreshSeconds != 0) {
            final long currentTime = System.currentTimeMillis();

            // updated
            if (currentTime < created + refreshSeconds * 1000L) {
                return STATUS_FRESH;
            }

            // not garbage
            return currentTime < created + expireSeconds * 1000L ? STATUS_STALE : STATUS_EXPIRED;
		} else {
			return STATUS_MISSING;
		}
	}

	public String describeTimes(String key) {
		this.file = new File(cacheDir + "/" + key);
        final long created = file.lastModified();

		return "fileCreateTime:"+ DateFormatUtil.format(created, "yyyy-MM-dd HH:mm:ss")
                +" currentTime:"+ DateFormatUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
                +" \n   refreshTime:"+ DateFormatUtil.format(created + refreshSeconds * 1000L, "yyyy-MM-dd HH:mm:ss")
                +" expiredTime:"+ DateFormatUtil.format(created + expireSeconds * 1000L, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * save object
	 */
	public boolean saveObject(String key, Object obj) {
		try (ObjectOutputStream oos = new ObjectOutputStream(
					new FileOutputStream(cacheDir + "/" + key))) {
			// Any exception during writing is printed and reported as false.
			oos.writeObject(obj);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * load object.
	 * 
	 * @param key
	 *            cache key.
	 * @return loaded object
	 */
	public Object loadObject(String key) {
		// Stays null when the file is missing, unreadable or cannot be deserialized.
		Object object = null;
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(
					cacheDir + "/" + key))) {
			object = ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return object;
	}

	/**
	 * 删除所有缓存文件
	 */
	public static void clearAll() {
		File dir = new File(cacheDir);
		if(dir.exists()){
			String[] files = dir.list();
			for (int i = 0; i < files.length; i++) {
				File file = new File(cacheDir+"/"+files[i]);
				Logger.e("LeyingCache-->>clearAll", "delete:"+files[i]);
				file.delete();
			}
		}
	}

	/**
	 * 删除过期缓存文件
	 */
	public static void clearExpired() {
		File dir = new File(cacheDir);
		if(dir.exists()){
			String[] files = dir.list();
			long currentTime = System.currentTimeMillis();
			for (int i = 0; i < files.length; i++) {
				File file = new File(cacheDir+"/"+files[i]);
				// Uses a fixed 86400000 ms (24 hours), independent of any instance's
				// expireSeconds.
				if(currentTime > file.lastModified() + 86400000){
					Logger.e("LeyingCache-->>clearOld", "delete:"+files[i]);
					file.delete();
				}
			}
		}
	}
}
