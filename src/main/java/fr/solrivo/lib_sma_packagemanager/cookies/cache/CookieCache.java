package fr.solrivo.lib_sma_packagemanager.cookies.cache;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * Cookie store that can be iterated, bulk-loaded with addAll and emptied with clear.
 */
public interface CookieCache extends Iterable<Cookie> {

    /**
     * Adds all given cookies into the cache
     *
     * @param cookies collection of cookies to load
     */
    void addAll(Collection<Cookie> cookies);

    /**
     * Clears all cookies
     */
    void clear();
}
