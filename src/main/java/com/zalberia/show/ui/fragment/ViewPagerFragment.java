/*
 * Pages through image URLs passed in the "images" argument. A FragmentStatePagerAdapter on the
 * child fragment manager makes one PicFragment per URL. A seek bar and a "current/total" text
 * indicator taken from the host activity follow the page. onCreate must read the arguments before
 * onCreateView, because initView sizes the seek bar from totalCount. Pager and seek bar drive each
 * other: selecting a page sets the progress, and moving the bar sets the current item.
 */
package com.zalberia.show.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalberia.show.R;
import com.zalberia.show.utils.DeviceUtils;

import java.util.ArrayList;

public class ViewPagerFragment extends Fragment {

    @Bind(R.id.vp_pages)
    ViewPager viewPager;
    @Bind(R.id.pic_pg)
    SeekBar pg;

    TextView tvIndicator;


    private ArrayList<String> images;
    /**
     * Image count; stays 0 when the fragment has no arguments.
     */
    int totalCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The bundle must contain "images", otherwise this returns null and size() throws.
            images = getArguments().getStringArrayList("images");
            totalCount = images.size();
        }
    }

    public static ViewPagerFragment newInstance(ArrayList<String> images) {
        Bundle args = new Bundle();
        args.putStringArrayList("images", images);
        ViewPagerFragment fragment = new ViewPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_view_pager, container, false);
        ButterKnife.bind(this, root);
        initView();
        return root;
    }

    void initView() {
        // Progress runs from 0 to totalCount-1 to match page indexes, so 5 images give a max of 4.
        int seekBarMax = totalCount - 1;
        pg.setMax(seekBarMax);
        // The cast requires the seek bar's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pg.getLayoutParams();
        // 40 dp per page, capped at half the screen width: 5 images ask for 200 dp converted to
        // pixels, and that is used when it is under half the screen width.
        lp.width = Math.min(DeviceUtils.dpToPx(totalCount * 40), DeviceUtils.getScreenWidth() / 2);
        pg.setLayoutParams(lp);

        // The indicator belongs to the host activity's layout, so tv_indicator must already exist
        // there when onCreateView runs.
        tvIndicator = (TextView) getActivity().findViewById(R.id.tv_indicator);

        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new PagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tvIndicator.setText(getIndicatorText(position + 1, totalCount));
                // setProgress fires onProgressChanged, which in turn calls setCurrentItem with the
                // page already selected.
                pg.setProgress(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(0);
        // Page 0 is already current, so onPageSelected does not fire for it.
        tvIndicator.setText(getIndicatorText(viewPager.getCurrentItem() + 1, totalCount));
        pg.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so this runs for user drags and for setProgress calls
                // alike.
                viewPager.setCurrentItem(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });
    }

    private String getIndicatorText(int current, int total) {
        // For the 3rd of 10 pages this builds "3/10".
        StringBuffer sb = new StringBuffer();
        sb.append(current);
        sb.append("/");
        sb.append(total);
        return sb.toString();
    }


    /**
     * Creates a PicFragment for each position on demand; as a state pager adapter it can destroy
     * off-screen pages and restore their saved state later.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter() {
            // The child fragment manager nests the page fragments inside this fragment.
            super(ViewPagerFragment.this.getChildFragmentManager());
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Fragment getItem(int position) {
            return PicFragment.newInstance(images.get(position));
        }
    }
}
