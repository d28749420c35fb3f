/*
 * Shows one fragment from a fixed array inside one container and hides the rest in the same
 * transaction. A fragment is added to the FragmentManager only the first time it is shown, under a
 * tag built from its class name and array position. setFragments uses the same tags to swap in
 * instances the manager already holds, so it must run before switchTo. currentIndex and
 * previousIndex track the visible slot and are passed to the optional listener after each switch.
 */
package me.belnovo.zhibo.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

public class FragmentSwitcher {
    Fragment[] fragments;
    FragmentManager fragmentManager;
    int containerId;
    /**
     * -1 means nothing has been shown yet, so the first switchTo to any valid index goes through.
     */
    int currentIndex = -1;
    int previousIndex = -1;
    OnSwitchListener listener;

    public FragmentSwitcher() {
    }

    public FragmentSwitcher(Fragment[] fragments, FragmentManager fragmentManager, int containerId) {
        setFragments(fragments, fragmentManager, containerId);
    }

    /**
     * For example, a HomeFragment in slot 0 gets FragmentSwitcher-HomeFragment-0. The index keeps
     * two slots of the same class apart.
     */
    private String buildTag(Class<? extends Fragment> clazz, int index) {
        return "FragmentSwitcher-" + clazz.getSimpleName() + "-" + index;
    }

    /**
     * The position is found by identity in the array, so a fragment that is not in it gets a tag
     * with index -1.
     */
    private String tagFor(Fragment fragment) {
        if (fragment != null) {
            int index = indexOf(fragment);
            return buildTag(fragment.getClass(), index);
        } else {
            return null;
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int indexOf(Fragment fragment) {
        if (fragments != null) {
            for (int i = 0; i < fragments.length; i++) {
                if (fragment == fragments[i]) return i;
            }
        }
        return -1;
    }

    public void switchTo(int index) {
        switchTo(index, 0, 0);
    }

    public void switchTo(int index, int enter, int exit) {
        // Switching to the slot already shown does nothing, and the listener is not called.
        if (index != currentIndex) {
            if (fragments == null || fragments.length <= index) {
                throw new IllegalAccessError("越界");
            }
            Fragment currentFragment = fragments[index];
            // An empty slot leaves the transaction unstarted and the indices unchanged.
            if (currentFragment == null) {
                Log.d("FragmentSwitcher", "当前fragment null");
                return;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The defaults 0 and 0 from switchTo(int) mean no animation.
            transaction.setCustomAnimations(enter, exit);
            boolean newly = false;

            // The tag lookup decides between adding and reusing, so each tag is added to the
            // container at most once.
            if (fragmentManager.findFragmentByTag(tagFor(currentFragment)) == null) {
                transaction.add(containerId, currentFragment, tagFor(currentFragment));
                newly = true;
                Log.d("test FragmentSwitcher", "new add fragment");
            } else {
                Log.d("test FragmentSwitcher", "found old fragment");
            }
            transaction.show(currentFragment);
            for (int i = 0; i < fragments.length; i++) {
                if (index != i && fragments[i] != null) {
                    transaction.hide(fragments[i]);
                }
            }
            try {
                // This commit is allowed even after the host state was saved. Failures are only
                // printed, and the indices still advance below.
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            previousIndex = currentIndex;
            currentIndex = index;
            if (listener != null) {
                listener.onSwitched(fragments, currentIndex, previousIndex, newly);
            }
        }
    }

    public void setFragments(Fragment[] fragments, FragmentManager fragmentManager, int containerId) {
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        // Replaces array entries with fragments the manager already holds under the same tag, for
        // example after the activity was recreated, so later show and hide calls act on the
        // attached instances. The caller's array is changed in place.
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null) {
                Fragment foundFragment = fragmentManager.findFragmentByTag(tagFor(fragments[i]));
                if (foundFragment != null) {
                    fragments[i] = foundFragment;
                    Log.d("test FragmentSwitcher", "restore " + i);
                }
            }
        }
    }

    public boolean hasFragment(Fragment fragmentShouldFind) {
        // Needs setFragments to have run, because it queries fragmentManager.
        return fragmentShouldFind != null && fragmentManager.findFragmentByTag(tagFor(fragmentShouldFind)) != null;
    }

    public interface OnSwitchListener {
        /**
         * @param fragments  目前操作的所有fragment
         * @param index      正在显示的fragment的index
         * @param lastIndex  之前正在显示的fragment的index
         * @param isNewAdded 当前显示的fragment是否新添加的
         */
        void onSwitched(Fragment[] fragments, int index, int lastIndex, boolean isNewAdded);

    }
}
