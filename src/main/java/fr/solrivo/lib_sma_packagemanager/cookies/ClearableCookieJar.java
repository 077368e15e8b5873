package fr.solrivo.lib_sma_packagemanager.cookies;

import okhttp3.CookieJar;

/**
 * An OkHttp CookieJar that can also drop its stored cookies on demand.
 */
public interface ClearableCookieJar extends CookieJar {

    /**
     * Clears all relevant stored cookies
     */
    void clearSession();

    /**
     * Clears all relevant stored  cookies
     */
    void clear();
}
