/*
 * Registers two custom model loaders with Glide so that IssueMediaThumbnail and
 * StartPageMediaModel objects can be used directly as image models, each turned into an
 * InputStream by its own factory.
 */
package se.synenia.media.reader.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.annotation.GlideModule;

import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.Registry;

import java.io.InputStream;

@GlideModule
public class GlideMediaLoaderModule extends AppGlideModule {
    public GlideMediaLoaderModule() {
        super();
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // append adds these loaders after any already registered for the same model and data types
        // instead of replacing them.
        registry.append(IssueMediaThumbnail.class, InputStream.class, new MediaLoaderFactory());
        registry.append(StartPageMediaModel.class, InputStream.class, new StartPageMediaLoaderFactory());
    }
}
