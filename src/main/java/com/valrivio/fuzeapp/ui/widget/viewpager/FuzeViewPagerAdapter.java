package com.valrivio.fuzeapp.ui.widget.viewpager;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Fragment pages of a {@link FuzeViewPager}; remembers the fragment of each page and tells its
 * listener when a page's fragment is made or restored.
 */
public abstract class FuzeViewPagerAdapter extends FragmentStatePagerAdapter {

    public interface Listener {
        void onFragmentInstantiated(Fragment fragment);
    }

    private final SparseArray<Fragment> mFragments = new SparseArray<>();
    private Listener mListener;

    public FuzeViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        if (mListener != null) {
            mListener.onFragmentInstantiated(fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * The page's fragment, or null while the page is not made.
     */
    public Fragment getFragmentAt(int position) {
        return mFragments.get(position);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
