/*
 * Pages a ViewPager with a list of fragments that it puts into the pager's container through a
 * FragmentManager. instantiateItem adds a fragment the first time and only shows it afterwards,
 * while destroyItem hides it instead of removing it, so fragments that page out keep their state.
 * Changes to the list go through addFragment, addFragments or clearFragments, which call
 * notifyDataSetChanged, and because getItemPosition always answers POSITION_NONE the pager
 * rebuilds every page after each change.
 */
package me.belnovo.zhibo.adapter.choice;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends PagerAdapter {

    public List<Fragment> fragments = new ArrayList<>();
    FragmentManager fragmentManager;

    public FragmentTabAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }


    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    public void clearFragments() {
        // Fragments are removed from the manager before the list is emptied, since afterwards the
        // adapter no longer holds them.
        FragmentTransaction tx = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                tx.remove(fragment);
            }
        }
        tx.commitAllowingStateLoss();
        fragments.clear();
        notifyDataSetChanged();
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    public void addFragments(List<Fragment> fragments) {
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Guards the lookup because the list may have shrunk, for example after clearFragments,
        // before the pager destroys its old pages.
        if (position < getCount()) {
            Fragment fragment = fragments.get(position);
            FragmentTransaction tx = fragmentManager.beginTransaction();
            tx.hide(fragment);
            tx.commitNowAllowingStateLoss();
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        FragmentTransaction tx = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            // The container must have an id, as the fragment is added under container.getId().
            tx.add(container.getId(), fragment);
        } else {
            tx.show(fragment);
        }
        // Committed at once so the fragment's view already exists when isViewFromObject compares
        // it with the page view.
        tx.commitNowAllowingStateLoss();
        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((Fragment) object).getView();
    }
}
