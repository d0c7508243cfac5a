/* Stand-in for the support library's MediaRouteButton: a click opens its factory's device picker. */
package android.support.v7.app;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.media.MediaRouteSelector;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {
    private MediaRouteSelector selector = new MediaRouteSelector.Builder().build();
    private MediaRouteDialogFactory dialogFactory = new MediaRouteDialogFactory();

    public MediaRouteButton(Context context) {
        super(context);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaRouteButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        this.selector = selector;
    }

    public void setDialogFactory(MediaRouteDialogFactory factory) {
        this.dialogFactory = factory;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // The chooser opens on every click here, whereas the library shows a controller dialog
        // instead once a non-default route is selected.
        Dialog picker = dialogFactory.onCreateChooserDialog(getContext(), selector);
        picker.show();
        return true;
    }
}
