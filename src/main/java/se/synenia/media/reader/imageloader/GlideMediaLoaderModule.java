package se.synenia.media.reader.imageloader;

import android.content.Context;

import com.bumptech.glide.a;

import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.Registry;

/**
 * Glide module that teaches the image loader how to turn the app's own model types into image
 * input streams.
 */
public class GlideMediaLoaderModule extends AppGlideModule {
    public GlideMediaLoaderModule() {
        super();
    }

    @Override
    public void registerComponents(Context context, a glide, Registry registry) {
        // Each model class gets its own factory, so a request for one type never reaches the other
        // type's loader.
        registry.i(IssueMediaThumbnail.class, new MediaLoaderFactory());
        registry.i(StartPageMediaModel.class, new StartPageMediaLoaderFactory());
    }
}
