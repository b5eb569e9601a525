/*
 * Shows the Play in-app review dialog when a remote config flag allows it. sendReviewRequest
 * prefetches a ReviewInfo, and launchReviewDialog uses it after a configured delay.
 * openAppstorePage opens the app's store listing instead.
 */
package com.calrotor.chatgptpromptify.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.calrotor.chatgptpromptify.configs.Config;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.Task;

public class RatingHelper {
    private final Activity mActivity;
    /**
     * Set asynchronously by sendReviewRequest and null until a request succeeds; while null,
     * launchReviewDialog shows nothing.
     */
    private ReviewInfo reviewInfo;

    private final ReviewManager manager;
    FirebaseRemoteConfigRepository remoteConfigRepository;

    public RatingHelper(Context context, Activity mActivity) {
        this.mActivity = mActivity;
        manager = ReviewManagerFactory.create(context);

        remoteConfigRepository = new FirebaseRemoteConfigRepository();
        remoteConfigRepository.init(context);
    }

    /** Request review dialog */

    public void sendReviewRequest(){
        // When remote config disables the rating dialog, no review info is requested.
        if(!remoteConfigRepository.showRatingDialog()){
            return;
        }

        Task<ReviewInfo> review = manager.requestReviewFlow();
        review.addOnCompleteListener(task -> {
            if(task.isSuccessful()){
                reviewInfo = task.getResult();
                DebugLogger.logMessage("Review fetch request successful");
            }else{
                DebugLogger.logMessage("Error fetching review request");
            }
        });
    }

    public void launchReviewDialog(){

        if(!remoteConfigRepository.showRatingDialog()){
            return;
        }
        // A Handler built without a looper argument uses the calling thread's looper, so this must
        // be called from a thread that has one, such as the UI thread.
        final Handler handler = new Handler();
        handler.postDelayed(() -> {
            if(reviewInfo !=null) {
                Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);
                flow.addOnCompleteListener(task ->
                        DebugLogger.logMessage("Review dialog launched successfully"));
                // A fresh ReviewInfo is requested right after launching, so a later
                // launchReviewDialog call has one ready.
                sendReviewRequest();
            }else {
                DebugLogger.logMessage("Review object is null");
            }
        }, Config.REVIEW_LAUNCH_DELAY_TIME);
    }

    public void openAppstorePage(){
        String appPackageName = mActivity.getPackageName();
        try {
            // The market scheme opens the Play Store app; if no app handles it, the catch opens
            // the web listing built from Config.PLAYSTORE_BASE_URL and the package name.
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            DebugLogger.logMessage(anfe.getMessage());
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Config.PLAYSTORE_BASE_URL + appPackageName)));
        }
    }
}
