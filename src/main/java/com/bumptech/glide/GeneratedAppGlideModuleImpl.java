package com.bumptech.glide;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

import se.synenia.media.reader.imageloader.GlideMediaLoaderModule;

/**
 * What Glide's annotation processor writes for the app's @GlideModule: Glide looks this class up
 * by name when it starts and hands it the app's module.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  /**
   * Built once in the constructor, so applyOptions and registerComponents both act on the same
   * module instance.
   */
  private final GlideMediaLoaderModule appGlideModule;

  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new GlideMediaLoaderModule();
  }

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  public Set<Class<?>> getExcludedModuleClasses() {
    // An empty set excludes no library modules, so every one Glide discovers is kept.
    return Collections.emptySet();
  }
}
