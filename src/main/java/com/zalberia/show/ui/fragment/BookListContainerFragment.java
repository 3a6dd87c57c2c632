/*
 * onCreateView builds the pager and wires the host activity's cat_choose_wrapper view to a
 * category dialog. The adapter makes pages from the first PAGE_COUNT book types, using the
 * Security variant for the mine type, and records each page it instantiates in mPages by position.
 * The dialog's callback finds the current page there, so it can only refresh pages the adapter has
 * already made or restored through the child fragment manager.
 */
package com.zalberia.show.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalberia.show.R;
import com.zalberia.show.utils.Common;

/**
 * Home content: tabs over a ViewPager with one list page for each of the first three book types
 * (hot share, sample, mine). The activity's category chooser refreshes the page on screen for the
 * chosen category; the first entry, all industries, means no filter.
 */
public class BookListContainerFragment extends Fragment {

    /**
     * getItem and getPageTitle index Common.getBookTypeArray with positions 0 to PAGE_COUNT - 1,
     * so that array needs at least this many entries.
     */
    private static final int PAGE_COUNT = 3;

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * The list page at each position, as the adapter made or restored it.
     */
    private SparseArray<BookListFragment> mPages = new SparseArray<BookListFragment>();

    public static BookListContainerFragment newInstance() {
        return new BookListContainerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_book_list_container, container, false);
        mViewPager = (ViewPager) root.findViewById(R.id.vp_book_list);
        mTabLayout = (TabLayout) root.findViewById(R.id.tabs_book_list);

        // All pages stay alive, so each keeps its list and category while another is shown.
        mViewPager.setOffscreenPageLimit(PAGE_COUNT - 1);
        // The tabs take their labels from the adapter's getPageTitle.
        mViewPager.setAdapter(new BookListPagerAdapter());
        mTabLayout.setupWithViewPager(mViewPager);

        // Looked up in the activity, not in root, because the chooser lives in the host's layout;
        // a host without it simply gets no chooser.
        View catChooser = getActivity().findViewById(R.id.cat_choose_wrapper);
        if (catChooser != null) {
            catChooser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCategoryChooser();
                }
            });
        }
        return root;
    }

    private void showCategoryChooser() {
        // Dialog item positions follow this array's order, and the which == 0 check below relies
        // on that.
        final String[] categories = getResources().getStringArray(R.array.ui_book_category_array);
        new MaterialDialog.Builder(getActivity())
                .title(R.string.ui_choose_category)
                .items(categories)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Keyed by pager position, so only the page on screen is filtered; the
                        // other pages keep their own category.
                        BookListFragment page = mPages.get(mViewPager.getCurrentItem());
                        // Null when the current position has not been instantiated yet; the choice
                        // is then dropped.
                        if (page == null) {
                            return;
                        }
                        // Index 0 is all industries, which filters nothing.
                        String category = which == 0 ? "" : text.toString();
                        // The toolbar label is set first, then the list reloads with the same
                        // string; for all industries both get the empty string.
                        page.setToolbarCategory(category);
                        page.onRefresh(category);
                    }
                })
                .show();
    }

    private class BookListPagerAdapter extends FragmentPagerAdapter {

        BookListPagerAdapter() {
            // The pages are children of this fragment, so they are saved, restored and removed
            // along with it.
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the child manager has no page for this position; restored pages
            // skip it.
            String bookType = Common.getBookTypeArray()[position];
            // This page must also be a BookListFragment, since instantiateItem casts every page to
            // that type.
            if (Common.isMyBookType(bookType)) {
                return BookListFragmentSecurity.newInstance(bookType);
            }
            return BookListFragment.newInstance(bookType);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns either the restored page or a new one from getItem, so recording both
            // keeps mPages right after a configuration change.
            BookListFragment fragment = (BookListFragment) super.instantiateItem(container, position);
            mPages.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab labels are the book type strings themselves.
            return Common.getBookTypeArray()[position];
        }
    }
}
