/*
 * Lists the prompts of one category, whose name arrives as the intent extra promptCategoryName,
 * from the Firestore prompts collection, newest first and one page at a time. getPromptList resets
 * paging state, loads the first page into a fresh list and adapter, and installs a scroll
 * listener; when the last row comes into view while scrolling down, getMorePrompts fetches the
 * next page starting after lastVisible. The list, adapter, cursor and the loading and
 * isLastItemReached flags are shared by both loaders, and a swipe refresh reruns getPromptList.
 * Query results arrive on Firestore callbacks, which also switch the progress bar, empty layout
 * and list visibility.
 */
package com.calrotor.chatgptpromptify.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.calrotor.chatgptpromptify.R;
import com.calrotor.chatgptpromptify.adapters.PromptListAdapter;
import com.calrotor.chatgptpromptify.configs.Config;
import com.calrotor.chatgptpromptify.models.PromptListModel;
import com.calrotor.chatgptpromptify.utilities.DebugLogger;
import com.calrotor.chatgptpromptify.utilities.TimeAgoConverter;

import java.util.ArrayList;
import java.util.Objects;

public class PromptListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    PromptListAdapter promptListAdapter;
    RelativeLayout empty_prompt_layout;
    SwipeRefreshLayout swipe_refresh;
    ProgressBar main_progress_bar;
    /**
     * Backing list of the adapter; both loaders append to it, and each call to getPromptList
     * replaces it with a new list.
     */
    ArrayList<PromptListModel> promptListModels;
    DebugLogger debugLogger;
    FirebaseFirestore firebaseFirestore;
    CollectionReference collectionReference;
    Query firebaseQuery;
    private LinearLayoutManager layoutManager;
    private final boolean isScrolling = false;
    /**
     * Guards against overlapping page requests. It is set false when a next page is requested, and
     * set back to true after a non-empty page arrives, after a failed request, or on a refresh.
     */
    private boolean loading = true;
    /**
     * Once set, no further page is requested until a refresh.
     */
    private boolean isLastItemReached = false;
    /**
     * Scratch values recomputed from the layout manager on every downward scroll.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;
    /**
     * Cursor for the next page: the last document of the most recent non-empty result, including
     * one skipped for missing fields.
     */
    private DocumentSnapshot lastVisible;
    String promptCategoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prompt_list);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        initModules();

        // Read before initViews, which builds the action bar title from it.
        promptCategoryName = getIntent().getStringExtra("promptCategoryName");

        // Views must be found before getPromptList, which uses recyclerView and the other views in
        // its callbacks.
        initViews();

        getPromptList();

        swipe_refresh.setOnRefreshListener(this::getPromptList);
    }

    private void initModules() {
        debugLogger = new DebugLogger();
        debugLogger.initFirebaseLogger(this);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.prompt_list);
        empty_prompt_layout = findViewById(R.id.empty_prompt_layout);
        swipe_refresh = findViewById(R.id.swipe_refresh);
        main_progress_bar = findViewById(R.id.main_progress_bar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(promptCategoryName
                + " " + getString(R.string.prompts_text));
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getPromptList() {
        // A refresh starts paging over from the first page.
        loading = true;
        isLastItemReached = false;
        // Initialize array list
        promptListModels = new ArrayList<>();
        // A new list and adapter on each call; the adapter is attached to the RecyclerView only
        // below, when the first page is non-empty.
        promptListAdapter = new PromptListAdapter(this, promptListModels, this);

        // Initialize firebase firestore
        firebaseFirestore = FirebaseFirestore.getInstance();

        // Initialize collection reference
        collectionReference = firebaseFirestore.collection("prompts");

        // Equality on prompt_category combined with ordering by created_date needs a matching
        // composite index in Firestore. The end checks below use the same page size.
        firebaseQuery = collectionReference
                .whereEqualTo("prompt_category", promptCategoryName)
                .orderBy("created_date", Query.Direction.DESCENDING).limit(Config.LIST_ITEM_COUNT);

        // The complete listener runs whether the query succeeded or failed, so it updates the UI
        // in both cases; the failure listener only logs.
        firebaseQuery.get().addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult() != null) {
                // Check if any prompts were returned
                if (task.getResult().size() > 0) {
                    // Always 0 here, because the list was just created.
                    int offset = promptListModels.size();
                    // Loop through result
                    for (DocumentSnapshot documentSnapshot : task.getResult()) {
                        // Check if data exists
                        if( documentSnapshot.getData() != null &&
                                documentSnapshot.getData().get("prompt_category") != null) {
                            PromptListModel model = new PromptListModel();
                            model.setPromptID(documentSnapshot.getId());
                            model.setPromptCategory((String) documentSnapshot.getData().get("prompt_category"));
                            model.setPromptDescription((String) documentSnapshot.getData().get("prompt_content"));
                            model.setPromptCreatedDate(TimeAgoConverter.convert(documentSnapshot
                                    .getLong("created_date")));
                            promptListModels.add(model);
                        }
                    }
                    // Attach the prompt list adapter
                    recyclerView.setAdapter(promptListAdapter);

                    final int insertedSize = promptListModels.size() - offset;

                    promptListAdapter.notifyItemRangeInserted(offset, insertedSize);

                    // Here offset is 0, so both branches scroll to the top: with 8 inserted
                    // through the first, with 0 inserted through the second.
                    if((offset == 0) && (insertedSize > 0)) {
                        recyclerView.scrollToPosition(0);
                    }
                    else {
                        if(insertedSize == 0) {
                            recyclerView.scrollToPosition(0);
                        }
                    }

                    // Get last visible document
                    lastVisible = task.getResult().getDocuments().get(task.getResult().size() - 1);

                    toggleSwipeRefresh();
                    main_progress_bar.setVisibility(View.GONE);
                    empty_prompt_layout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                else {
                    DebugLogger.logMessage("PROMPT LIST NOT RECEIVED");
                    main_progress_bar.setVisibility(View.GONE);
                    empty_prompt_layout.setVisibility(View.VISIBLE);
                    toggleSwipeRefresh();
                }
                // A short page marks the end: with a page size of 10, a first page of 7 stops
                // further paging, and an empty page stops it too.
                if (task.getResult().size() < Config.LIST_ITEM_COUNT) {
                    isLastItemReached = true;
                }
            }
            else {
                main_progress_bar.setVisibility(View.GONE);
                empty_prompt_layout.setVisibility(View.VISIBLE);
                toggleSwipeRefresh();
                DebugLogger.logMessage("PROMPT LIST NOT RECEIVED");
            }

        }).addOnFailureListener(e -> DebugLogger.logMessage("Failure " + e));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can request a page.
                if(dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    if (loading && !isLastItemReached) {
                        // True once the last item is on screen: 6 visible rows starting at
                        // position 4 of 10 give 6 + 4 = 10, which is at least 10.
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            DebugLogger.logMessage("loading more prompts");
                            getMorePrompts();
                        }
                    }
                }

            }
        });
    }

    /**
     * Stops the pull-to-refresh spinner if it is running; every result path of the first page
     * calls it.
     */
    private void toggleSwipeRefresh() {
        if(swipe_refresh.isRefreshing()) {
            swipe_refresh.setRefreshing(false);
        }
    }

    /**
     * Runs the first-page query again, continued after lastVisible, and appends to the same list
     * and adapter; it relies on firebaseFirestore and lastVisible having been set by getPromptList
     * and earlier pages.
     */
    private void getMorePrompts() {
        // Initialize collection reference
        collectionReference = firebaseFirestore.collection("prompts");

        collectionReference
                .whereEqualTo("prompt_category", promptCategoryName)
                .orderBy("created_date", Query.Direction.DESCENDING).limit(Config.LIST_ITEM_COUNT)
                .startAfter(lastVisible).get().addOnCompleteListener(task -> {
                    if (task.isSuccessful() && task.getResult() != null) {
                        if (task.getResult().size() > 0) {
                            DebugLogger.logMessage("MORE PROMPT CATEGORIES RECEIVED");
                            int offset = promptListModels.size();
                            for(DocumentSnapshot documentSnapshot : task.getResult())  {
                                // Here a document is kept only when prompt_content is present,
                                // unlike the first page's check on prompt_category.
                                if(documentSnapshot.getData() != null &&
                                        documentSnapshot.getData().get("prompt_content") != null) {
                                    PromptListModel model = new PromptListModel();
                                    model.setPromptID(documentSnapshot.getId());
                                    model.setPromptCategory((String) documentSnapshot.getData().get("prompt_category"));
                                    model.setPromptDescription((String) documentSnapshot.getData()
                                            .get("prompt_content"));
                                    model.setPromptCreatedDate(TimeAgoConverter.convert(documentSnapshot.getLong("created_date")));
                                    promptListModels.add(model);
                                    // Logs one analytics event per added document, tagged with the
                                    // category name.
                                    debugLogger.firebaseLogWithBundle("more_query_pull", promptCategoryName);
                                }
                            }
                            final int insertedSize = promptListModels.size() - offset;

                            promptListAdapter.notifyItemRangeInserted(offset, insertedSize);

                            // With offset above 0 and rows added, the view stays where the user
                            // is; if every document was skipped and none were added, it jumps to
                            // the top.
                            if((offset == 0) && (insertedSize > 0)) {
                                recyclerView.scrollToPosition(0);
                            }
                            else {
                                if(insertedSize == 0) {
                                    recyclerView.scrollToPosition(0);
                                }
                            }

                            // Get last visible document
                            lastVisible = task.getResult().getDocuments().get(task.getResult().size() - 1);
                            // Of the pages that arrive, only a non-empty one re-enables loading. After
                            // an empty page, the check below sets isLastItemReached, since 0 < 10.
                            loading = true;
                        }
                        if (task.getResult().size() < Config.LIST_ITEM_COUNT) {
                            isLastItemReached = true;
                        }
                    }
                    else {
                        // A failed page may be asked for again by the next scroll.
                        loading = true;
                    }
                });
    }
}
