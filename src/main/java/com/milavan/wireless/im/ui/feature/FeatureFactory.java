/*
 * Singleton that keeps a list of creators and turns them into feature items on demand. The
 * constructor registers the image and camera creators, and adds the red packet creator only when
 * the switch module allows it. addFeatureCreator appends further creators. listFeatures calls each
 * creator with the activity and sorts the resulting items by order.
 */
package com.milavan.wireless.im.ui.feature;

import android.app.Activity;

import com.milavan.wireless.im.IMServiceEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FeatureFactory {

    public static FeatureFactory getInstance(){
        return Holder.instance;
    }

    private List<FeatureItem> list = new ArrayList<FeatureItem>();
    private List<FeatureCreator> creators = new ArrayList<FeatureCreator>();

    private FeatureFactory() {
        creators.add(new ImageFeatureCreator());
        creators.add(new CameraFeatureCreator());
        if (IMServiceEngine.getInstance().getSwitchModule().isRedPacketFeatureShow(true)) {
            creators.add(new RedPacketFeatureCreator());
        }
    }

    public interface FeatureCreator {
        FeatureItem onCreate(Activity activity);
    }

    public FeatureFactory addFeatureCreator(FeatureCreator creator) {
        creators.add(creator);
        return this;
    }

    public List<FeatureItem> listFeatures(Activity activity) {
        // The same list object is cleared and returned on every call, so a caller holding the
        // previous result sees it replaced; FeatureAdapter avoids this by copying it.
        list.clear();
        for (FeatureCreator creator : creators) {
            list.add(creator.onCreate(activity));
        }
        // Sorts ascending by order. Collections.sort is stable, so items with equal order keep
        // their registration order.
        Collections.sort(list, new Comparator<FeatureItem>() {
            @Override
            public int compare(FeatureItem lhs, FeatureItem rhs) {
                return lhs.getOrder() - rhs.getOrder();
            }
        });
        return list;
    }

    /**
     * The holder class delays building the instance, and with it the switch-module check, until
     * the first getInstance call.
     */
    static class Holder{
        static FeatureFactory instance = new FeatureFactory();
    }

}
