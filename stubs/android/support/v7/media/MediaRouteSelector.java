/* Stand-in for the support library's MediaRouteSelector: the control categories a route must offer. */
package android.support.v7.media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaRouteSelector {
    private final List<String> controlCategories;

    private MediaRouteSelector(List<String> controlCategories) {
        this.controlCategories = Collections.unmodifiableList(controlCategories);
    }

    public List<String> getControlCategories() {
        return controlCategories;
    }

    public static class Builder {
        private final List<String> categories = new ArrayList<String>();

        /**
         * A null category is simply stored here, whereas the library builder throws
         * IllegalArgumentException.
         */
        public Builder addControlCategory(String category) {
            if (!categories.contains(category)) {
                categories.add(category);
            }
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(new ArrayList<String>(categories));
        }
    }
}
