/*
 * Receives the activity-recognition results delivered by the pending intent that
 * FuzeActivityRecognizer registers. When the most probable activity's confidence is high enough,
 * it hands that activity type to the recognizer singleton. Intents that carry no recognition
 * result are ignored.
 */
package com.valrivio.fuzeapp.ui.meetings.location;

import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.microsoft.intune.mam.client.app.MAMIntentService;

import com.google.android.gms.location.DetectedActivity;

public class ActivitiesIntentService extends MAMIntentService {
    /**
     * This is a strict lower bound: a confidence of exactly 75 is dropped, while 76 is kept.
     */
    public static final int CONFIDENCE_THRESHOLD = 75;

    public ActivitiesIntentService() {
        super(ActivitiesIntentService.class.getName());
    }

    public ActivitiesIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (ActivityRecognitionResult.hasResult(intent)) {
            ActivityRecognitionResult res = ActivityRecognitionResult.extractResult(intent);

            DetectedActivity mostProbableActivity = res.getMostProbableActivity();

            int confidence = mostProbableActivity.getConfidence();
            int activityType = mostProbableActivity.getType();

            // The singleton is null until FuzeActivityRecognizer.init has run, so results arriving
            // before then are discarded.
            if (confidence > CONFIDENCE_THRESHOLD && FuzeActivityRecognizer.getInstance() != null) {
                FuzeActivityRecognizer.getInstance().setLastActivityRegistered(activityType);
            }
        }
    }
}
