package com.syrevo.domain;

/**
 * An index record held in SyreVoIndex's caches.
 */
class CachedRecord {
    // Recently used: a cache sweep keeps the record and clears this
    boolean recentlyUsed;
}
