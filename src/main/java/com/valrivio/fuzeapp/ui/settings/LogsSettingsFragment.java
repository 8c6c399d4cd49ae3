/*
 * Hosts a logs viewer on a settings screen. onMAMCreateView inflates and binds the view and turns
 * on the options menu. The viewer is paused when the fragment pauses, and it is refreshed on
 * resume or when the refresh menu action is chosen.
 */
package com.valrivio.fuzeapp.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.LogsViewer;
import com.microsoft.intune.mam.client.support.v4.app.MAMFragment;

/**
 * {@link Fragment} displaying logs info
 */
public class LogsSettingsFragment extends MAMFragment {

    /**
     * Bound by ButterKnife in onMAMCreateView, so it stays null until the fragment's view has been
     * created.
     */
    @BindView(R.id.logs_view)
    protected LogsViewer mLogsView;

    @Override
    public final void onMAMCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.logs_settings_menu, menu);
        super.onMAMCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onMAMCreateView(LayoutInflater inflater,
                                      ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.settings_logs_fragment, container, false);
        // Binding has to happen here, before the pause, resume and menu callbacks below use
        // mLogsView.
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public final void onMAMPause() {
        mLogsView.pause();
        super.onMAMPause();
    }

    @Override
    public final void onMAMResume() {
        super.onMAMResume();
        mLogsView.refresh();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        // Returning true consumes the refresh item; any other item falls through to the
        // superclass.
        case R.id.action_refresh:
            mLogsView.refresh();
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }

    }

}
