package com.syrevo.domain;

/**
 * An index record held in SyreVoIndex's caches.
 */
class e {
    // Recently used: a cache sweep keeps the record and clears this
    boolean a;
}
