// Stand-in for Google Analytics (play-services-analytics), which no registry serves: builders that
// turn events, screen views and enhanced-ecommerce data into a plain parameter map for Tracker.send.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> mParams = new HashMap<String, String>();
        private final List<Product> mProducts = new ArrayList<Product>();
        private final Map<String, List<Product>> mImpressions = new LinkedHashMap<String, List<Product>>();
        private ProductAction mProductAction;

        @SuppressWarnings("unchecked")
        public final T set(String key, String value) {
            // A null key is dropped silently in this stub; the Google Analytics HitBuilder also
            // ignores it, but logs a warning first.
            if (key != null) {
                mParams.put(key, value);
            }
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T addProduct(Product product) {
            // A null product is skipped without a word here, while the library logs a warning that
            // the product should be non-null.
            if (product != null) {
                mProducts.add(product);
            }
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T addImpression(Product product, String impressionList) {
            if (product != null) {
                String list = impressionList == null ? "" : impressionList;
                if (!mImpressions.containsKey(list)) {
                    mImpressions.put(list, new ArrayList<Product>());
                }
                mImpressions.get(list).add(product);
            }
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setProductAction(ProductAction action) {
            mProductAction = action;
            return (T) this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>(mParams);
            if (mProductAction != null) {
                hit.putAll(mProductAction.build("&"));
            }
            for (int i = 0; i < mProducts.size(); i++) {
                hit.putAll(mProducts.get(i).build("&pr" + (i + 1)));
            }
            int listIndex = 1;
            for (Map.Entry<String, List<Product>> entry : mImpressions.entrySet()) {
                String prefix = "&il" + listIndex;
                hit.put(prefix + "nm", entry.getKey());
                List<Product> products = entry.getValue();
                for (int i = 0; i < products.size(); i++) {
                    hit.putAll(products.get(i).build(prefix + "pi" + (i + 1)));
                }
                listIndex++;
            }
            return hit;
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }
    }
}
