/*
 * Keeps up to a fixed number of bitmaps in memory keyed by id, evicting one entry chosen by a
 * pluggable policy when full; the default evicts the entry accessed longest ago. Every public
 * method is synchronized on the instance, and each read touches the entry so the policy sees fresh
 * access data.
 */
package com.baidu.android.pushservice.imagecache;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

class MemoryImageCache implements ImageCache {
    private Map<String, CacheEntry> entries = new HashMap<>();
    private EvictionPolicy policy;
    /**
     * A count of entries, not bytes.
     */
    private int maxSize;

    public MemoryImageCache(int maxSize) {
        this(maxSize, null);
    }

    public MemoryImageCache(int maxSize, EvictionPolicy policy) {
        this.maxSize = maxSize;
        this.policy = policy;
        if (policy == null) {
            this.policy = new LeastRecentlyUsedPolicy();
        }
    }

    public synchronized Bitmap get(String id) {
        CacheEntry e = this.entries.get(id);
        if (e != null) {
            // Each read updates the access data the eviction policy relies on.
            this.policy.touch(e);
            return e.bitmap;
        }
        return null;
    }

    @Override
    public synchronized void put(String id, Bitmap value) {
        // An id already present keeps its old bitmap; the new value is ignored.
        if (this.contains(id)) {
            return;
        }
        // At capacity, exactly one entry is evicted before the insert, so the size never exceeds
        // maxSize.
        if (this.entries.size() >= this.maxSize) {
            this.remove(this.policy.selectKey(this.entries));
        }
        CacheEntry e = new CacheEntry();
        e.hits = 1;
        e.lastAccess = System.currentTimeMillis();
        e.bitmap = value;
        this.entries.put(id, e);
    }

    public synchronized void remove(String id) {
        CacheEntry e = this.entries.remove(id);
        // An evicted bitmap is recycled, so anyone still holding it from an earlier get can no
        // longer draw it.
        if (e != null && e.bitmap != null && !e.bitmap.isRecycled()) {
            e.bitmap.recycle();
        }
    }

    public synchronized boolean contains(String id) {
        return this.entries.get(id) != null;
    }

    public static class LeastRecentlyUsedPolicy implements EvictionPolicy {
        @Override
        public String selectKey(Map<String, CacheEntry> entries) {
            CacheEntry e = null;
            String key = null;
            for (String id : entries.keySet()) {
                CacheEntry current = entries.get(id);
                // Keeps the entry with the smallest lastAccess; on a tie the first one seen wins.
                if (e != null && current.lastAccess >= e.lastAccess) continue;
                e = current;
                key = id;
            }
            return key;
        }

        @Override
        public void touch(CacheEntry entry) {
            // The hit count is updated but not used by this policy's selection.
            entry.hits = entry.hits + 1;
            entry.lastAccess = System.currentTimeMillis();
        }
    }

    static class CacheEntry {
        public Bitmap bitmap;
        public int hits;
        public long lastAccess;
    }

    public static interface EvictionPolicy {
        public String selectKey(Map<String, CacheEntry> entries);

        public void touch(CacheEntry entry);
    }

}
