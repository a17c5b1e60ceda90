package quarovex.comm.gameapp.lockscreen.adapter;

import androidx.viewpager.widget.PagerAdapter;

/**
 * The SDK's looping adapter, which VerticalViewPager takes as it is.
 */
public class InfinitePagerAdapter extends com.ha.adapter.InfinitePagerAdapter {
    public InfinitePagerAdapter(PagerAdapter adapter) {
        super(adapter);
    }
}
