package fr.solrivo.lib_sma_packagemanager.cookies.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Storage behind the cookie jar: loadAll returns what saveAll stored, until removeAll drops some
 * of it or clear drops all of it.
 */
public interface CookiePersistor {

    /**
     * Reads all temporal cookies previously stored.
     *
     * @return list of all cookies
     */
    List<Cookie> loadAll();

    /**
     * Persists all temporal given cookies
     *
     * @param cookies collection to be persisted
     */
    void saveAll(Collection<Cookie> cookies);

    /**
     * Removes all given temporal cookies
     *
     * @param cookies collection to be removed
     */
    void removeAll(Collection<Cookie> cookies);

    /**
     * Removes all temporal persisted cookies
     */
    void clear();
}
