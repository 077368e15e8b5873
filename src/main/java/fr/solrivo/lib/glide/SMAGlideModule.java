/*
 * Registers a loader factory with Glide so that SMAFile models load as input streams; applyOptions
 * leaves the builder's defaults untouched.
 */
package fr.solrivo.lib.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Declared in the manifest, so that Glide.with(..).load(new SMAFile(..)) works.
 */
public class SMAGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // Binds the model type SMAFile to InputStream data.
        glide.register(SMAFile.class, InputStream.class, new SMAFileLoader.Factory());
    }
}
