package com.valrivio.fuzeapp.ui.ratings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.util.AppRatingUtils;
import com.microsoft.intune.mam.client.app.MAMActivity;

/**
 * Asks the user to rate the app in the store: "Rate" opens the app's store page, "Not now" closes.
 * Either way the prompt counts as shown.
 */
public class AppRatingActivity extends MAMActivity {

    public static void open(Context context) {
        Intent intent = new Intent(context, AppRatingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_rating_activity);
        AppRatingUtils.onAppRatingPrompted();
        findViewById(R.id.app_rating_rate).setOnClickListener(v -> {
            Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(store);
            } catch (ActivityNotFoundException e) {
                // No app can open the store page; just close the prompt.
            }
            finish();
        });
        findViewById(R.id.app_rating_not_now).setOnClickListener(v -> finish());
    }
}
