/*
 * Tests of the Explore tab (tab 2), which lists prompt_categories by rank in pages of ten and
 * opens PromptListActivity for a tapped category. The seeded data gives five categories, with
 * Productivity ranked first. Extra categories are added before the activity starts so that the
 * first query sees them.
 */
package com.calrotor.chatgptpromptify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.calrotor.chatgptpromptify.activities.MainActivity;
import com.calrotor.chatgptpromptify.activities.PromptListActivity;
import com.calrotor.chatgptpromptify.fragments.ExploreFragment;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J9 explore: ranked categories, paged, and a tap opens that category's prompts. */
public class ExploreFragmentTest extends AppTestBase {

    /**
     * Adds one category per rank, both ends included, with the name, description and rank fields
     * the list reads.
     */
    private static void addCategories(int fromRank, int toRank) {
        for (int rank = fromRank; rank <= toRank; rank++) {
            Map<String, Object> category = new HashMap<>();
            category.put("prompt_category_name", "Category " + rank);
            category.put("prompt_category_description", "About " + rank);
            category.put("rank", rank);
            FirebaseFirestore.getInstance().collection("prompt_categories").add(category);
        }
    }

    /**
     * Returns the categories RecyclerView inside the Explore fragment.
     */
    private static RecyclerView list(MainActivity main) {
        ExploreFragment explore = tab(main, 2);
        return explore.requireView().findViewById(R.id.prompt_categories_list);
    }

    @Test
    public void showsCategoriesByRankAndTapOpensPromptList() {
        MainActivity main = startMain();
        RecyclerView list = list(main);
        idleUntil(() -> list.getAdapter() != null);
        // Only the five seeded categories exist here, and Productivity has the lowest rank.
        assertEquals(5, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("Productivity", ((TextView) first.itemView.findViewById(R.id.promptCategoryName)).getText());

        first.itemView.findViewById(R.id.card).performClick();
        Intent opened = nextStarted();
        assertEquals(PromptListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Productivity", opened.getStringExtra("promptCategoryName"));
    }

    @Test
    public void scrollingToTheEndLoadsNextPageUntilAShortPage() {
        addCategories(6, 17);
        MainActivity main = startMain();
        RecyclerView list = list(main);
        idleUntil(() -> list.getAdapter() != null);
        // 5 seeded plus 12 added make 17 categories, and the first page holds 10.
        assertEquals(10, list.getAdapter().getItemCount());

        // Collects each range insert the adapter announces as start+count, so "10+7" is a single
        // insert of the remaining 7 at position 10.
        List<String> inserts = insertsAnnounced(list.getAdapter());
        list.scrollBy(0, 100000);
        idle();
        assertEquals(17, list.getAdapter().getItemCount());
        assertEquals(List.of("10+7"), inserts);

        // The second page was short, so no further page is asked for.
        addCategories(18, 20);
        list.scrollBy(0, 100000);
        idle();
        assertEquals(17, list.getAdapter().getItemCount());
    }

    @Test
    public void leavingBeforeTheCategoriesArriveDoesNotCrash() {
        MainActivity main = startMain();
        FragmentManager fragments = main.getSupportFragmentManager();
        ((ViewPager2) main.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        // Runs only until the view exists, and then destroys the activity before the category
        // query can finish.
        runUntil(() -> fragments.findFragmentByTag("f2") != null && fragments.findFragmentByTag("f2").getView() != null);
        started.destroy();
        idle();
    }

    @Test
    public void readingSwitchedOffShowsItsSnackbar() {
        remote("allow_read_prompt_list", "false");
        MainActivity main = startMain();
        RecyclerView list = list(main);
        assertSnackbar(main, "Viewing of prompt categories is temporarily unavailable");
        // With reading switched off, no adapter is ever set.
        assertEquals(null, list.getAdapter());
    }
}
