/*
 * Holds state only, with no methods: per-instance context, handler, executor and three raw maps,
 * plus static fields that every instance shares.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.b.qc;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class ImageManager {
	Context context;
	Handler handler;
	qc bitmapCache;
	ExecutorService executor;
	/**
	 * These raw Map types leave keys and values as unchecked Objects.
	 */
	Map imageViewCallbacks;
	Map uriCallbacks;
	Map loadingUris;
	b taskRunner;
	static HashSet sFailedUris = new HashSet();
	static final Object sLock = new Object();
}
