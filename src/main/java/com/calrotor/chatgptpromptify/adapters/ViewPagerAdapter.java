/*
 * Supplies the three pages of a ViewPager2, making a fresh fragment for a position whenever the
 * pager asks for one.
 */
package com.calrotor.chatgptpromptify.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.calrotor.chatgptpromptify.fragments.AskPromptFragment;
import com.calrotor.chatgptpromptify.fragments.ExploreFragment;
import com.calrotor.chatgptpromptify.fragments.SharePromptFragment;

public class ViewPagerAdapter extends FragmentStateAdapter {

    public ViewPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Position 0 is AskPromptFragment and 1 is SharePromptFragment; any other position, in
        // practice 2, falls through to ExploreFragment.
        if (position == 0) {
            return new AskPromptFragment();
        } else if (position == 1) {
            return new SharePromptFragment();
        }
        return new ExploreFragment();
    }

    @Override
    public int getItemCount() {
        // This count must stay in step with the branches in createFragment, or a page will be
        // missing or shown twice.
        return 3;
    }
}
