/*
 * Stand-in for the support library's MediaRouteDialogFactory: makes the device picker, a list of
 * the routes that match the button's selector. Picking one selects it.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;

import java.util.ArrayList;
import java.util.List;

public class MediaRouteDialogFactory {

    /**
     * The library factory builds DialogFragments for the button to show; this one returns a plain
     * AlertDialog listing the matching route names.
     */
    public Dialog onCreateChooserDialog(Context context, MediaRouteSelector selector) {
        final MediaRouter router = MediaRouter.getInstance(context);
        final List<MediaRouter.RouteInfo> matching = new ArrayList<MediaRouter.RouteInfo>();
        for (MediaRouter.RouteInfo route : router.getRoutes()) {
            if (route.matchesSelector(selector)) {
                matching.add(route);
            }
        }
        String[] names = new String[matching.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = matching.get(i).getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("Cast to");
        if (names.length == 0) {
            builder.setMessage("No devices found");
        }
        return builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                router.selectRoute(matching.get(which));
                dialog.dismiss();
            }
        }).create();
    }
}
