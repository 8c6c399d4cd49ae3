/*
 * Shows a one-button alert dialog whose message is passed in the fragment arguments, so it
 * survives fragment recreation. The button does nothing beyond the dialog's normal dismissal. show
 * commits its transaction with state loss allowed.
 */
package com.valrivio.fuzeapp.statusreporting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valrivio.fuzeapp.R;
import com.microsoft.intune.mam.client.app.MAMAlertDialogBuilder;

import java.io.Serializable;

public class DismissDialogFragment extends DialogFragment implements Serializable
{
	private static final long serialVersionUID = 2306852847646402647L;

	public static final String MESSAGE = "message";

	public static DismissDialogFragment dismissDialog(String message)
	{
		DismissDialogFragment dismissDialogFragment = new DismissDialogFragment();

		Bundle bundle = new Bundle();

		bundle.putString(MESSAGE, message);

		dismissDialogFragment.setArguments(bundle);

		return dismissDialogFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The message comes from the arguments set in dismissDialog.
		String message = getArguments().getString(MESSAGE);

		Context context = getActivity();

		AlertDialog.Builder builder = new MAMAlertDialogBuilder(context);
		builder.setMessage(message);
		// Empty listener: tapping the button only triggers the dialog's default dismissal.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		};
		builder.setPositiveButton(context.getString(R.string.lkid_notification_action_dismiss), dialogClickListener);

		return builder.create();
	}

	@Override
	public void show(FragmentManager fm, String tag)
	{
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(this, tag);
		// Allowing state loss lets show run after the host's state has been saved instead of
		// throwing. The added fragment may then be missing after a restore.
		ft.commitAllowingStateLoss();
	}
}
