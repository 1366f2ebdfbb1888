package com.milavan.wireless.im.ui.feature;

import android.graphics.Bitmap;

/**
 * One cell of the feature panel: its id (also the request code of the page it opens), icon, label and place in
 * the panel. A tap reaches the subclass's onClick.
 */
public abstract class FeatureItem implements OnFeatureClickListener {

    private final int id;
    private final Bitmap icon;
    private final String label;
    private final int order;

    public FeatureItem(int id, Bitmap icon, String label, int order) {
        this.id = id;
        this.icon = icon;
        this.label = label;
        this.order = order;
    }

    /**
     * Order 0: the panel keeps the order in which the features were created.
     */
    public FeatureItem(int id, Bitmap icon, String label) {
        this(id, icon, label, 0);
    }

    public int getId() {
        return id;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public int getOrder() {
        return order;
    }
}
