/*
 * Defines caching policy values that work with Glide's DataSource and EncodeStrategy. Each
 * constant answers whether a load may use the memory cache and the disk cache, and whether raw
 * fetched data or a decoded resource should be written. The two write checks look at where the
 * data came from. In every constant, data or a resource read from a cache layer is reported as not
 * cacheable into that same layer.
 */
package app.cache;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

public abstract class CacheStrategy {
    /**
     * 内存缓存
     *
     * @return {@code true} 如果可以用于内存缓存
     */
    public abstract boolean isMemoryCacheable();

    /**
     * 磁盘缓存
     *
     * @return {@code true} 如果可以用于磁盘缓存
     */
    public abstract boolean isDiskCacheable();

    /**
     * 是否缓存资源
     *
     * @param fromAlternateCacheKey 是否来自备用缓存键
     */
    public abstract boolean isResourceCacheable(boolean fromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy);

    /**
     * 是否缓存原始资源
     * @param dataSource The data source.
     */
    public abstract boolean isDataCacheable(DataSource dataSource);

    /**
     * 全部缓存
     *
     * <ul>
     * <li>数据：如果在远程
     * <li>资源：如果不是来自资源磁盘缓存或内存缓存
     * </ul>
     */
    public static final CacheStrategy ALL = new CacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            // Only a network fetch counts here; LOCAL data is not stored.
            return dataSource == DataSource.REMOTE;
        }

        @Override
        public boolean isResourceCacheable(boolean fromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
            // Every source except the resource disk cache and the memory cache passes, so REMOTE,
            // LOCAL and DATA_DISK_CACHE loads all store the decoded result. The key flag and
            // encode strategy are ignored.
            return ((dataSource != DataSource.RESOURCE_DISK_CACHE) && (dataSource != DataSource.MEMORY_CACHE));
        }

        @Override
        public boolean isMemoryCacheable() {
            return true;
        }

        @Override
        public boolean isDiskCacheable() {
            return true;
        }
    };

    /**
     * 不进行任何缓存。
     */
    public static final CacheStrategy NONE = new CacheStrategy() {
        @Override
        public boolean isMemoryCacheable() {
            return false;
        }

        @Override
        public boolean isDiskCacheable() {
            return false;
        }

        // Both write checks return false for every source.
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return false;
        }

        @Override
        public boolean isResourceCacheable(boolean fromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
            return false;
        }
    };

    /**
     * 仅缓存原始数据。
     */
    public static final CacheStrategy DATA = new CacheStrategy() {
        @Override
        public boolean isMemoryCacheable() {
            return true;
        }

        @Override
        public boolean isDiskCacheable() {
            return false;
        }

        @Override
        public boolean isResourceCacheable(boolean fromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
            return false;
        }

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            // This passes for REMOTE, LOCAL and RESOURCE_DISK_CACHE sources, rejecting only data
            // already taken from the data disk cache or from memory.
            return (dataSource != DataSource.DATA_DISK_CACHE) && (dataSource != DataSource.MEMORY_CACHE);
        }
    };

    /**
     * 资源缓存。
     */
    public static final CacheStrategy RESOURCE = new CacheStrategy() {
        @Override
        public boolean isMemoryCacheable() {
            return false;
        }

        @Override
        public boolean isDiskCacheable() {
            return true;
        }

        @Override
        public boolean isResourceCacheable(boolean fromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
            // Uses the same source rule as ALL's resource check: a REMOTE load gives true, and a
            // RESOURCE_DISK_CACHE hit gives false.
            return (dataSource != DataSource.RESOURCE_DISK_CACHE) && (dataSource != DataSource.MEMORY_CACHE);
        }

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return false;
        }
    };

    /**
     * 自动选择。
     *
     * <ul>
     * <li>数据：如果在远程
     * <li>资源：如果来自本地（或来自备用缓存键的数据磁盘缓存）且编码策略为 {@link EncodeStrategy#TRANSFORMED}
     * </ul>
     */
    public static final CacheStrategy AUTOMATIC = new CacheStrategy() {
        @Override
        public boolean isMemoryCacheable() {
            return true;
        }

        @Override
        public boolean isDiskCacheable() {
            return true;
        }

        @Override
        public boolean isResourceCacheable(boolean fromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
            // The parentheses group the two source cases before the encode check. (true,
            // DATA_DISK_CACHE, TRANSFORMED) and (false, LOCAL, TRANSFORMED) give true, while
            // (false, DATA_DISK_CACHE, TRANSFORMED) and (false, LOCAL, SOURCE) give false. REMOTE
            // never qualifies.
            return ((fromAlternateCacheKey && dataSource == DataSource.DATA_DISK_CACHE)
                    || dataSource == DataSource.LOCAL) && encodeStrategy == EncodeStrategy.TRANSFORMED;
        }

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            // Same as ALL: only REMOTE data is stored.
            return dataSource == DataSource.REMOTE;
        }
    };
}
