package se.synenia.media.reader.imageloader;

import android.content.Context;

import com.bumptech.glide.a;

import unnamed.me;
import unnamed.mh3;

/**
 * Glide module that teaches the image loader how to turn the app's own model types into image
 * input streams.
 */
public class GlideMediaLoaderModule extends me {
    public GlideMediaLoaderModule() {
        super();
    }

    @Override
    public void registerComponents(Context context, a glide, mh3 registry) {
        // Each model class gets its own factory, so a request for one type never reaches the other
        // type's loader.
        registry.i(IssueMediaThumbnail.class, new MediaLoaderFactory());
        registry.i(StartPageMediaModel.class, new StartPageMediaLoaderFactory());
    }
}
