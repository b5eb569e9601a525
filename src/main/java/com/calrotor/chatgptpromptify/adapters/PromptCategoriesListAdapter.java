/*
 * Shows prompt categories as a list of cards in a RecyclerView, and opens the prompt list for the
 * category the user taps. The constructor sets up a DebugLogger, which each tap then uses to log
 * an event before starting PromptListActivity. onBindViewHolder fills each card from the model at
 * its position, and CustomViewHolder holds the card's views, looked up once when the holder is
 * created.
 */
package com.calrotor.chatgptpromptify.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.calrotor.chatgptpromptify.R;
import com.calrotor.chatgptpromptify.activities.PromptListActivity;
import com.calrotor.chatgptpromptify.models.PromptCategoriesModel;
import com.calrotor.chatgptpromptify.utilities.DebugLogger;

import java.util.ArrayList;
import java.util.List;

public class PromptCategoriesListAdapter extends RecyclerView.Adapter<PromptCategoriesListAdapter.CustomViewHolder> {
    private final List<PromptCategoriesModel> promptCategoriesModelList;
    private final Context mContext;
    private final Activity mActivity;
    DebugLogger debugLogger ;

    /**
     * The list is kept as passed, not copied, so later changes to it show up only after the
     * adapter is notified.
     */
    public PromptCategoriesListAdapter(Context context, ArrayList<PromptCategoriesModel> promptCategoriesModelArrayList, Activity activity) {
        this.promptCategoriesModelList = promptCategoriesModelArrayList;
        this.mContext = context;
        this.mActivity = activity;
        this.debugLogger = new DebugLogger();
        debugLogger.initFirebaseLogger(context);
    }

    @Override
    public PromptCategoriesListAdapter.CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing false attaches the row later, through RecyclerView, while the parent still
        // supplies its layout params.
        View listItem = LayoutInflater.from(this.mContext).inflate(R.layout.prompt_categories_list_item, viewGroup, false);

        return new PromptCategoriesListAdapter.CustomViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(PromptCategoriesListAdapter.CustomViewHolder viewHolder, int position) {
        PromptCategoriesModel currentItem = promptCategoriesModelList.get(position);
        String promptCategoryName = currentItem.getPromptCategoryName();
        String promptCategoryDescriptions = currentItem.getPromptCategoryDescriptions();

        viewHolder.promptCategoryName.setText(promptCategoryName);
        viewHolder.promptCategoryDescriptions.setText(promptCategoryDescriptions);

        // The listener captures this row's category name, so a rebound holder replaces it with its
        // new position's name.
        viewHolder.card.setOnClickListener(view -> {
            // Open prompt-list page
            openPromptListActivity(promptCategoryName);
        });
    }

    private void openPromptListActivity(String promptCategoryName) {
        // The tap is logged before navigation, so each click is recorded even if starting the
        // activity fails.
        debugLogger.firebaseLogWithBundle("category_item_click",promptCategoryName);

        Intent intent = new Intent(mContext, PromptListActivity.class);
        // PromptListActivity must read this same extra key to learn which category was chosen.
        intent.putExtra("promptCategoryName", promptCategoryName);
        mActivity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        if (promptCategoriesModelList != null) {
            return promptCategoriesModelList.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position
        // and never shared between rows.
        return position;
    }


    static class CustomViewHolder extends RecyclerView.ViewHolder {
        final TextView promptCategoryName;
        final TextView promptCategoryDescriptions;
        final MaterialCardView card;


        /*DO NOT MISPELL THE VARIABLES THAT NEEDS TO BE LINKED WITH XML FILE*/
        public CustomViewHolder(View listItem) {
            super(listItem);
            // These ids must match those in prompt_categories_list_item, or findViewById returns
            // null and binding fails.
            promptCategoryName = listItem.findViewById(R.id.promptCategoryName);
            promptCategoryDescriptions=listItem.findViewById(R.id.promptCategoryDescriptions);
            card = listItem.findViewById(R.id.card);
        }
    }
}
