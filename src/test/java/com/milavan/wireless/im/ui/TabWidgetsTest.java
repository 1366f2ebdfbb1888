/*
 * Robolectric tests of the tab-strip widgets: a selected SlidingTab styled with one icon and a
 * colour resource must show that colour on its label and that drawable in its icon, and a
 * ViewPager over FragmentStateArrayPagerAdapter must add a fragment inserted at position 0.
 */
package com.milavan.wireless.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.wireless.im.ui.widget.tab.FragmentStateArrayPagerAdapter;
import com.milavan.wireless.im.ui.widget.tab.SlidingTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sliding tab and the pager adapter of the tab strip. */
@RunWith(RobolectricTestRunner.class)
public class TabWidgetsTest {

    private final FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);

    @Test
    public void aTabShowsItsColourResourceAndItsOnlyIconWhenSelected() {
        SlidingTab tab = new SlidingTab(host);
        tab.setCustomView(R.layout.feature_item_layout, R.id.feature_item_icon, R.id.feature_item_label);
        tab.setTabStyle(new int[]{R.drawable.im_emoticon_1}, R.color.im_link);

        tab.setSelected(true);

        TextView title = (TextView) tab.findViewById(R.id.feature_item_label);
        // Holds only while the im_link colour resource is #0090FF.
        assertEquals(Color.parseColor("#0090FF"), title.getCurrentTextColor());
        ImageView icon = (ImageView) tab.findViewById(R.id.feature_item_icon);
        // Robolectric's drawable shadow records the resource id a drawable was created from, which
        // is how the icon is matched to im_emoticon_1.
        assertEquals(R.drawable.im_emoticon_1, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPageInsertedBeforeTheShownOnesIsShown() {
        ViewPager pager = new ViewPager(host);
        pager.setId(R.id.session_list);
        host.setContentView(pager);
        FragmentStateArrayPagerAdapter<Fragment> pages = new FragmentStateArrayPagerAdapter<>(host.getSupportFragmentManager());
        pages.addAll(new Fragment(), new Fragment());
        pager.setAdapter(pages);
        // Idling the main looper runs the pending layout and fragment work, so the two pages are
        // in place before the insert.
        shadowOf(host.getMainLooper()).idle();

        Fragment first = new Fragment();
        // The pager starts at position 0, so the inserted fragment lands on the shown position and
        // is expected to be added.
        pages.insert(first, 0);
        shadowOf(host.getMainLooper()).idle();

        assertTrue(first.isAdded());
    }
}
