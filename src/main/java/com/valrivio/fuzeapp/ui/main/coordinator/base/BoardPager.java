package com.valrivio.fuzeapp.ui.main.coordinator.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valrivio.fuzeapp.ui.base.boards.BoardType;

import java.util.ArrayList;
import java.util.List;

/**
 * The coordinator's main board: one page per board, a fragment each. Pages are changed by the
 * bottom bar or by code, never by swiping.
 */
public class BoardPager extends ViewPager {

    /**
     * Creates the board fragments and hears when the pager has instantiated (or restored) one.
     */
    public interface Host {
        Fragment createBoard(BoardType boardType);

        void onBoardInstantiated(Fragment fragment);
    }

    private final List<BoardType> mBoards = new ArrayList<>();
    private final SparseArray<Fragment> mFragments = new SparseArray<>();

    public BoardPager(Context context) {
        super(context);
    }

    public BoardPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fills the pager with the given boards; the fragments live in the given (child) manager.
     */
    public void setBoards(FragmentManager fragmentManager, List<BoardType> boards, final Host host) {
        mBoards.clear();
        mBoards.addAll(boards);
        mFragments.clear();
        // All boards stay instantiated, so a board keeps its state while another one is shown.
        setOffscreenPageLimit(Math.max(1, mBoards.size() - 1));
        setAdapter(new FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return host.createBoard(mBoards.get(position));
            }

            @Override
            public int getCount() {
                return mBoards.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // After recreation the adapter hands back the restored fragment instead of calling
                // getItem, so the reference is taken here.
                final Fragment fragment = (Fragment) super.instantiateItem(container, position);
                mFragments.put(position, fragment);
                host.onBoardInstantiated(fragment);
                return fragment;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                super.destroyItem(container, position, object);
                mFragments.remove(position);
            }
        });
    }

    /**
     * The fragment of the page, or null while the page is not instantiated.
     */
    public Fragment getFragmentAt(int position) {
        return mFragments.get(position);
    }

    public int getCount() {
        return mBoards.size();
    }

    /**
     * The page of the board, or -1 when this pager has no such board.
     */
    public int indexOfBoard(BoardType boardType) {
        return mBoards.indexOf(boardType);
    }

    public BoardType getBoardAt(int position) {
        return position >= 0 && position < mBoards.size() ? mBoards.get(position) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
