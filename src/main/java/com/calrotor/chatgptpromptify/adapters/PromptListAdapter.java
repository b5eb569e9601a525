/*
 * Shows prompts as cards in a RecyclerView and opens a detail screen when a card is tapped.
 * onCreateViewHolder inflates the card layout, and onBindViewHolder fills its description and date
 * from the item at that position. The card's click listener logs an analytics event with the
 * prompt id, then starts PromptViewActivity with all four prompt fields as extras. getItemCount
 * reads the caller's list, so the count follows whatever the owner adds to it.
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
import com.calrotor.chatgptpromptify.activities.PromptViewActivity;
import com.calrotor.chatgptpromptify.models.PromptListModel;
import com.calrotor.chatgptpromptify.utilities.DebugLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one card per prompt; a tap opens the prompt view for that prompt.
 */
public class PromptListAdapter extends RecyclerView.Adapter<PromptListAdapter.CustomViewHolder> {
    /**
     * Items and size are read from this list on every bind and count, so a change to it shows only
     * after the owner notifies the adapter.
     */
    private final List<PromptListModel> promptListModelList;
    private final Context mContext;
    /**
     * mContext inflates layouts and builds the intent, while mActivity starts the new screen.
     */
    private final Activity mActivity;
    DebugLogger debugLogger;

    public PromptListAdapter(Context context, ArrayList<PromptListModel> promptListModelArrayList, Activity activity) {
        // The list is kept by reference; the activity appends pages to it and notifies.
        this.promptListModelList = promptListModelArrayList;
        this.mContext = context;
        this.mActivity = activity;
        this.debugLogger = new DebugLogger();
        // Must run here: the click handler's firebaseLogWithBundle uses the analytics instance
        // this sets.
        debugLogger.initFirebaseLogger(context);
    }

    @Override
    public PromptListAdapter.CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false lets the XML layout params apply while
        // RecyclerView adds the view itself.
        View listItem = LayoutInflater.from(this.mContext).inflate(R.layout.prompt_list_item, viewGroup, false);

        return new PromptListAdapter.CustomViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(PromptListAdapter.CustomViewHolder viewHolder, int position) {
        // position stays within 0..getItemCount()-1 only while every change to the list has been
        // notified; otherwise get can throw.
        PromptListModel currentItem = promptListModelList.get(position);

        viewHolder.promptDescription.setText(currentItem.getPromptDescription());
        viewHolder.promptCreatedDate.setText(currentItem.getPromptCreatedDate());

        // The item is captured at bind time; rebinding a holder replaces this listener.
        viewHolder.card.setOnClickListener(view -> openPromptViewActivity(currentItem));
    }

    private void openPromptViewActivity(PromptListModel promptListModel) {
        // The prompt id travels with the event under DebugLogger's single bundle key.
        debugLogger.firebaseLogWithBundle("prompt_item_click", promptListModel.getPromptID());

        // PromptViewActivity reads the prompt under these keys.
        Intent intent = new Intent(mContext, PromptViewActivity.class);
        intent.putExtra("promptID", promptListModel.getPromptID());
        intent.putExtra("promptCategory", promptListModel.getPromptCategory());
        intent.putExtra("promptCreatedDate", promptListModel.getPromptCreatedDate());
        intent.putExtra("promptDescription", promptListModel.getPromptDescription());
        mActivity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // Zero for an empty list, so no cards are drawn.
        return promptListModelList.size();
    }


    /**
     * Looks up the three views once per inflated card, so each bind only sets text and a listener.
     */
    static class CustomViewHolder extends RecyclerView.ViewHolder {
        final TextView promptDescription;
        final TextView promptCreatedDate;
        final MaterialCardView card;

        public CustomViewHolder(View listItem) {
            super(listItem);
            // These ids must exist in prompt_list_item.
            promptDescription = listItem.findViewById(R.id.prompt_description);
            promptCreatedDate = listItem.findViewById(R.id.prompt_created_date);
            card = listItem.findViewById(R.id.card);
        }
    }
}
