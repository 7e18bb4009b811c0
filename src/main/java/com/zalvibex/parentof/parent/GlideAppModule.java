package com.zalvibex.parentof.parent;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide's annotation processor uses this subclass to generate the app's Glide API; it adds no
 * options of its own.
 */
public final class GlideAppModule extends AppGlideModule {}
