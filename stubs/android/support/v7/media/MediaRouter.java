/*
 * Stand-in for the support library's MediaRouter: one router per process with the phone's default
 * route and one route per device that the stand-in Chromecast offers. Callbacks hear only the
 * routes that match the selector they were added with.
 */
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaRouter {
    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 4;

    private static MediaRouter instance;

    private final RouteInfo defaultRoute = new RouteInfo("DEFAULT_ROUTE", "Phone", null, new Bundle());
    private final List<RouteInfo> routes = new ArrayList<RouteInfo>();
    private final List<CallbackRecord> callbacks = new ArrayList<CallbackRecord>();
    private RouteInfo selectedRoute = defaultRoute;

    private MediaRouter() {
        routes.add(defaultRoute);
    }

    /**
     * Any thread may call this, whereas the library checks that it is called on the main thread.
     */
    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null) {
            instance = new MediaRouter();
        }
        return instance;
    }

    /** Drops every route but the default one, and every callback. */
    public static synchronized void reset() {
        instance = null;
    }

    public void addCallback(MediaRouteSelector selector, Callback callback) {
        addCallback(selector, callback, 0);
    }

    /**
     * The flags are ignored here. Re-adding a callback replaces its selector and moves it to the
     * end, whereas the library adds the new selector to the existing record.
     */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        removeCallback(callback);
        callbacks.add(new CallbackRecord(selector, callback));
    }

    public void removeCallback(Callback callback) {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i).callback == callback) {
                callbacks.remove(i);
            }
        }
    }

    public List<RouteInfo> getRoutes() {
        return Collections.unmodifiableList(new ArrayList<RouteInfo>(routes));
    }

    public RouteInfo getDefaultRoute() {
        return defaultRoute;
    }

    public void selectRoute(RouteInfo route) {
        // A null route is silently ignored here, whereas the library throws
        // IllegalArgumentException.
        if (route == null || route == selectedRoute) {
            return;
        }
        RouteInfo old = selectedRoute;
        selectedRoute = route;
        for (CallbackRecord record : new ArrayList<CallbackRecord>(callbacks)) {
            if (old.matchesSelector(record.selector)) {
                record.callback.onRouteUnselected(this, old);
            }
        }
        for (CallbackRecord record : new ArrayList<CallbackRecord>(callbacks)) {
            if (route.matchesSelector(record.selector)) {
                record.callback.onRouteSelected(this, route);
            }
        }
    }

    /** A route published by a device; it offers the given control category. */
    public RouteInfo addRoute(String id, String name, String controlCategory, Bundle extras) {
        RouteInfo route = new RouteInfo(id, name, controlCategory, extras);
        routes.add(route);
        for (CallbackRecord record : new ArrayList<CallbackRecord>(callbacks)) {
            if (route.matchesSelector(record.selector)) {
                record.callback.onRouteAdded(this, route);
            }
        }
        return route;
    }

    private static class CallbackRecord {
        final MediaRouteSelector selector;
        final Callback callback;

        CallbackRecord(MediaRouteSelector selector, Callback callback) {
            this.selector = selector;
            this.callback = callback;
        }
    }

    public static class RouteInfo {
        private final String id;
        private final String name;
        private final String controlCategory;
        private final Bundle extras;

        RouteInfo(String id, String name, String controlCategory, Bundle extras) {
            this.id = id;
            this.name = name;
            this.controlCategory = controlCategory;
            this.extras = extras;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Bundle getExtras() {
            return extras;
        }

        /** A category matches when it is the route's category or one of its sub-categories. */
        public boolean matchesSelector(MediaRouteSelector selector) {
            // A route with no category, the default Phone route included, never matches any
            // selector here, unlike the library's default route, which offers live audio.
            if (controlCategory == null) {
                return false;
            }
            for (String category : selector.getControlCategories()) {
                if (category.equals(controlCategory) || category.startsWith(controlCategory + "/")) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            return "RouteInfo{id=" + id + ", name=" + name + "}";
        }
    }

    public static class ProviderInfo {
    }

    public abstract static class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }

        public void onRouteVolumeChanged(MediaRouter router, RouteInfo route) {
        }

        public void onRoutePresentationDisplayChanged(MediaRouter router, RouteInfo route) {
        }

        public void onProviderAdded(MediaRouter router, ProviderInfo provider) {
        }

        public void onProviderRemoved(MediaRouter router, ProviderInfo provider) {
        }

        public void onProviderChanged(MediaRouter router, ProviderInfo provider) {
        }
    }
}
