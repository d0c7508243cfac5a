package com.google.android.apps.bigwebquiz.app;

/**
 * Placeholder type for ChromecastManager's unused route holder field.
 */
public class MediaRouteInfoHolder {
}
