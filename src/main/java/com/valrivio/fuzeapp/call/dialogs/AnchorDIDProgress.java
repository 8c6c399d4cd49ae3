/*
 * Fetches an anchoring number for a destination from the citadel service in the background while a
 * progress dialog is shown, then routes the call. openAnchorDIDProgress passes the destination, a
 * peer name and a pbx flag as extras, and onMAMCreate reads them and starts AnchorNumberFetcher.
 * Its onPreExecute shows the progress dialog; its onPostExecute picks the next step, dismisses the
 * dialog and finishes the activity. A number that is found goes to GatewayCallMaker. A failed
 * fetch or an empty number leads either to AnchorCallDialog or to a pbx-only toast.
 */
package com.valrivio.fuzeapp.call.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.call.callmaker.impl.GatewayCallMaker;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.citadel.outgoing.OutgoingCall;
import com.valrivio.fuzeapp.statusreporting.Toaster;
import com.valrivio.fuzeapp.util.ResourceUtils;
import com.microsoft.intune.mam.client.app.MAMActivity;

public class AnchorDIDProgress extends MAMActivity {
    private static final LogUtils LOG = LogUtils.getInstance();
    private static final String LOG_TAG = LogUtils.makeLogTag("AnchorDIDProgress");
    public static final String DESTINATION_KEY = "AnchorDIDProgress.destination";
    public static final String PBX_KEY = "AnchorDIDProgress.pbx";
    public static final String PEER_NAME = "AnchorDIDProgress.peerName";
    private String destination;
    private boolean pbx;
    private String peerName;
    private ProgressDialog progressDialog;
    /**
     * Kept so that onMAMDestroy can cancel the fetch when the activity is only being recreated.
     */
    private AsyncTask<Void, Void, Boolean> anchorNumberFetcher;

    /**
     * The null check lets both onPostExecute and onMAMDestroy call this.
     */
    private void dismissProgress() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        // Creates a new dialog bound to this activity, showing the confirm-call tip.
        progressDialog = new ProgressDialog(this, R.style.FuzeProgressDialog);
        progressDialog.setMessage(ResourceUtils.getString(R.string.tips_confirm_call));
        progressDialog.show();
    }

    public static void openAnchorDIDProgress(String destination, String peerName, boolean pbx) {
        Context context = FuzeApplication.getContext();
        Intent intent = new Intent(context, AnchorDIDProgress.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(DESTINATION_KEY, destination);
        intent.putExtra(PBX_KEY, pbx);
        intent.putExtra(PEER_NAME, peerName);
        context.startActivity(intent);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        Bundle b = getIntent().getExtras();
        destination = b.getString(DESTINATION_KEY);
        pbx = b.getBoolean(PBX_KEY);
        peerName = getIntent().getStringExtra(PEER_NAME);

        // The task starts at once; its onPreExecute runs on this thread and shows the progress
        // before the network request.
        anchorNumberFetcher = new AnchorNumberFetcher(destination, pbx).execute();
    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();
        dismissProgress();
        // Recreated (e.g. on rotation), the new activity fetches again, so this fetch must not act.
        if (!isFinishing()) {
            // With cancel(false) the background request runs to the end, but AsyncTask then calls
            // onCancelled instead of onPostExecute, so neither a call nor a dialog follows.
            anchorNumberFetcher.cancel(false);
        }
    }

    private class AnchorNumberFetcher extends AsyncTask<Void, Void, Boolean> {
        String destination;
        String anchoringNumber;

        public AnchorNumberFetcher(String destination, boolean pbx) {
            super();
            this.destination = destination;
            this.anchoringNumber = "";
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Any Throwable, network errors included, gives false. A response with no data or an
            // empty number still counts as success, with anchoringNumber left empty.
            try {
                OutgoingCall outgoingCall = NetworkManager.getInstance().getCitadelService()
                        .getAnchorNumber(AnchorDIDProgress.this.destination, peerName).getData();
                if (outgoingCall != null && !TextUtils.isEmpty(outgoingCall.getAnchoringNumber())) {
                    anchoringNumber = outgoingCall.getAnchoringNumber();
                    LOG.info(LOG_TAG, "gateway obtained: " + anchoringNumber);
                }
                return true;
            } catch (Throwable t) {
                return false;
            }
        }

        /**
         * Traced outcomes: fetch threw with pbx true gives the pbx-only toast, then
         * AnchorCallDialog; threw with pbx false gives AnchorCallDialog alone. A returned number
         * starts a gateway call with it. An empty number with pbx true gives a combined
         * no-anchoring and pbx-only toast and no dialog; with pbx false it logs an error and shows
         * AnchorCallDialog.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (!success) {
                if (pbx) {
                    Toaster.toast(getString(R.string.pbx_only_error));
                }
                AnchorCallDialog.showAnchorCallDialog(destination);
            } else if (!TextUtils.isEmpty(anchoringNumber)) {
                GatewayCallMaker.callPbxOverVoice(destination, anchoringNumber);
            } else {
                String msg = getString(R.string.errornoanchoring);
                if (pbx) {
                    // Notify the user about the pbx feature in the error message
                    Toaster.toast(msg + " " + getString(R.string.pbx_only_error));
                } else {
                    LOG.error(LOG_TAG, "anchor did from server is empty: " + msg);
                    // Only non pbx case
                    AnchorCallDialog.showAnchorCallDialog(destination);
                }
            }

            // Reached on every outcome, so the activity closes after each completed fetch.
            dismissProgress();
            AnchorDIDProgress.this.finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }
    }
}
