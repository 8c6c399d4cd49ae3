/*
 * Shows a non-cancelable yes/no dialog, in its own activity with a transparent dialog background,
 * offering to call a destination over voice through the PBX gateway. showAnchorCallDialog puts the
 * destination into the intent and starts the activity from the application context, which is why
 * it sets the new-task flag. onMAMCreate reads the destination back, inflates the layout and wires
 * the buttons. Yes hands the destination to GatewayCallMaker without an anchoring number; both
 * buttons dismiss the dialog and finish the activity.
 */
package com.valrivio.fuzeapp.call.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.call.callmaker.impl.GatewayCallMaker;
import com.valrivio.fuzeapp.ui.widget.FuzeButton;
import com.valrivio.fuzeapp.util.ResourceUtils;
import com.valrivio.fuzeapp.util.UiUtil;
import com.microsoft.intune.mam.client.app.MAMActivity;

public class AnchorCallDialog extends MAMActivity {
    public static final String DESTINATION_KEY = "destination";
    private String destination;
    private MaterialDialog dialog;

    public static void showAnchorCallDialog(String destination) {
        Context context = FuzeApplication.getContext();
        Intent intent = new Intent(context, AnchorCallDialog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(DESTINATION_KEY,destination);
        context.startActivity(intent);
    }

    @Override
    public final void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        // Relies on the extras that showAnchorCallDialog puts; without them getExtras returns null
        // and this line throws.
        destination = b.getString(DESTINATION_KEY);
        // Outside touches are ignored here and on the dialog, which is also non-cancelable, so
        // only the two buttons close it.
        setFinishOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ViewGroup contentContainer = UiUtil.getParent(this);
        View v = LayoutInflater
                .from(this)
                .inflate(R.layout.dialog_anchor, contentContainer,false);

        FuzeButton yesButton = (FuzeButton) v.findViewById(R.id.dialog_button_yes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No anchoring number is passed on this path, so null goes in its place.
                GatewayCallMaker.callPbxOverVoice(destination, null);
                dialog.dismiss();
                AnchorCallDialog.this.finish();
            }
        });

        FuzeButton noButton = (FuzeButton) v.findViewById(R.id.dialog_button_no);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AnchorCallDialog.this.finish();
            }
        });

        // autoDismiss(false) keeps the dialog open after a click, so each button dismisses it
        // itself before finishing the activity.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this).customView(v, true).autoDismiss(false);
        dialog = builder.build();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ResourceUtils.getColor(this, android.R.color.transparent)));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
