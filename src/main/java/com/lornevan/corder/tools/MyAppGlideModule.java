/*
 * Marks the app's Glide module so Glide's annotation processor generates its API.
 */
package com.lornevan.corder.tools;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {}
