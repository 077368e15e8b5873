/*
 * Lets Glide load images from an SMAFile. The fetcher opens the file's stream through the
 * SMAFile's asset manager in loadData and closes it in cleanup, and Factory builds the loader for
 * Glide.
 */
package fr.solrivo.lib.glide;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Lets Glide load an SMAFile: the stream of its path in its asset manager's storage.
 */
public class SMAFileLoader implements StreamModelLoader<SMAFile> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final SMAFile model, int width, int height) {
        return new DataFetcher<InputStream>() {
            private InputStream stream;

            @Override
            public InputStream loadData(Priority priority) throws Exception {
                stream = model.assetManager.getInputStream(model.path);
                if (stream == null) {
                    // A missing file becomes an exception, so Glide reports a failed load instead
                    // of decoding null.
                    throw new FileNotFoundException(model.path);
                }
                return stream;
            }

            @Override
            public void cleanup() {
                try {
                    // cleanup can also run after a failed load, when stream is still null.
                    if (stream != null) stream.close();
                } catch (Exception e) {
                    // already closed
                }
            }

            @Override
            public String getId() {
                // The cache key joins the asset manager's identity, its extension directory and
                // the path, so the same path read by another manager or under another directory
                // gets its own cache entry.
                return System.identityHashCode(model.assetManager) + ":" + model.assetManager.getExtensionDirectory() + model.path;
            }

            @Override
            public void cancel() {
            }
        };
    }

    public static class Factory implements ModelLoaderFactory<SMAFile, InputStream> {
        @Override
        public ModelLoader<SMAFile, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new SMAFileLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
