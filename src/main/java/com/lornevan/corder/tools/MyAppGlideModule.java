package com.lornevan.corder.tools;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Empty subclass that adds no options beyond Glide's defaults.
 */
public class MyAppGlideModule extends AppGlideModule {}
