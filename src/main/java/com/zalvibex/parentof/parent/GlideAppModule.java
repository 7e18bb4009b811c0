/*
 * Marks the app's AppGlideModule so that Glide's annotation processor generates the app's API.
 */
package com.zalvibex.parentof.parent;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class GlideAppModule extends AppGlideModule {}
