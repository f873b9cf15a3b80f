package com.beltador.oversea.googleplay;

import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.Results;

public class AppReviewV110 extends PlayStoreReview {

    @Override
    public void reviewFlow(final String route, String params) {

        final ReviewManager manager = ReviewManagerFactory.create(DALREMEX.getInstance().getApplication());
        Task<ReviewInfo> request = (Task) requestReviewFlow(manager);
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                    if (reviewInfo == null) {
                        DALREMEX.getInstance().sendCB2Unity(route, Results.defaultError("ReviewInfo = null"));
                        return;
                    }
                    Task<Void> flow = (Task) PlayStoreReview.launchReviewFlow(manager, DALREMEX.getInstance().getActivity(), reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // The flow has finished. The API does not indicate whether the user
                            // reviewed or not, or even whether the review dialog was shown. Thus, no
                            // matter the result, we continue our app flow.
                            DALREMEX.getInstance().sendCB2Unity(route, Results.success());
                        }
                    });
                } else {
                    // There was some problem, continue regardless of the result.
                    Exception exception = task.getException();
                    if (exception instanceof ReviewException) {
                        DALREMEX.getInstance().sendCB2Unity(route, Results.defaultError(exception.getMessage()));
                    } else {
                        DALREMEX.getInstance().sendCB2Unity(route, Results.defaultError(exception));
                    }
                }
            }
        });
    }

}
