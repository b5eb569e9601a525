/*
 * Tests of PromptListActivity, which lists one category's prompts newest first in pages of ten,
 * with swipe refresh and an empty layout. Prompts are added to Firestore before the activity opens
 * or before a refresh. Tapping a row opens PromptViewActivity with the row's shown texts as
 * extras.
 */
package com.calrotor.chatgptpromptify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrotor.chatgptpromptify.activities.PromptListActivity;
import com.calrotor.chatgptpromptify.activities.PromptViewActivity;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J10 prompt list: a category's prompts, newest first, paged, refreshed, and opened. */
public class PromptListActivityTest extends AppTestBase {

    /**
     * Passes the category in the promptCategoryName extra, which is also how ExploreFragment opens
     * this screen.
     */
    private static PromptListActivity open(String category) {
        Intent intent = new Intent().putExtra("promptCategoryName", category);
        return start(PromptListActivity.class, intent);
    }

    /**
     * createdDate is in epoch milliseconds, and it sets both the order and the time-ago text.
     */
    private static void addPrompt(String category, String content, long createdDate) {
        Map<String, Object> prompt = new HashMap<>();
        prompt.put("prompt_content", content);
        prompt.put("prompt_category", category);
        prompt.put("created_date", createdDate);
        FirebaseFirestore.getInstance().collection("prompts").add(prompt);
    }

    private static String text(RecyclerView list, int position, int viewId) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId))
                .getText().toString();
    }

    /**
     * setRefreshing(true) does not call the listener, so its private mListener is read by
     * reflection and called, just as a swipe would; the spinner must then be off.
     */
    private static void refresh(PromptListActivity activity) {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh);
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        idle();
        assertTrue(!swipe.isRefreshing());
    }

    @Test
    public void showsNewestFirstWithTimeAgoAndTapOpensPromptView() {
        PromptListActivity activity = open("Travel");
        RecyclerView list = activity.findViewById(R.id.prompt_list);
        // The seeded Travel category has three prompts, and seedPromptTrav000003 is the newest.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Recommend cheap ways to get around a big city without a car.",
                text(list, 0, R.id.prompt_description));
        assertTrue(text(list, 0, R.id.prompt_created_date).endsWith("ago"));
        assertEquals("Travel Prompts", activity.getSupportActionBar().getTitle().toString());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card).performClick();
        Intent opened = nextStarted();
        assertEquals(PromptViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("seedPromptTrav000003", opened.getStringExtra("promptID"));
        assertEquals("Travel", opened.getStringExtra("promptCategory"));
        assertEquals(text(list, 0, R.id.prompt_created_date), opened.getStringExtra("promptCreatedDate"));
        assertEquals(text(list, 0, R.id.prompt_description), opened.getStringExtra("promptDescription"));
    }

    @Test
    public void pagesTenAtATimeAndRefreshShowsNewPrompts() {
        long now = System.currentTimeMillis();
        // Prompt i is created i minutes ago, so prompt 1 is the newest and shows "1 minute ago".
        for (int i = 1; i <= 12; i++) {
            addPrompt("Cooking", "Cooking prompt " + i, now - i * 60_000L);
        }
        PromptListActivity activity = open("Cooking");
        RecyclerView list = activity.findViewById(R.id.prompt_list);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("1 minute ago", text(list, 0, R.id.prompt_created_date));

        List<String> inserts = insertsAnnounced(list.getAdapter());
        list.scrollBy(0, 100000);
        idle();
        assertEquals(12, list.getAdapter().getItemCount());
        // One insert of 2 items at position 10 completes the 12.
        assertEquals(List.of("10+2"), inserts);

        // After the end was reached, a refresh pages again.
        addPrompt("Cooking", "Freshest cooking prompt", now);
        refresh(activity);
        assertEquals("Freshest cooking prompt", text(list, 0, R.id.prompt_description));
        list.scrollBy(0, 100000);
        idle();
        // 12 plus the fresh prompt make 13, so paging resumed after the refresh.
        assertEquals(13, list.getAdapter().getItemCount());
    }

    @Test
    public void categoryWithoutPromptsShowsEmptyLayout() {
        // No prompts exist for this category, so only the empty layout shows.
        PromptListActivity activity = open("Nothing here");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_prompt_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_progress_bar).getVisibility());

        addPrompt("Nothing here", "A first prompt at last", System.currentTimeMillis());
        refresh(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.empty_prompt_layout).getVisibility());
    }
}
