/*
 * Lets the user pick one of three meeting types from a RecyclerView list and hands the chosen Mode
 * to the host when Next is tapped. The fragment owns two values, mode and selected, which the
 * adapter reads and writes directly. They are saved in onSaveInstanceState and restored in
 * onCreate. onCreateView applies defaults only when no value was restored. Navigation goes through
 * a Listener that the host must set with setListener; the toolbar menu can instead end the flow
 * through a confirm dialog.
 */
package com.valrivio.fuzeapp.ui.meetings.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.domain.model.meetings.Mode;
import com.valrivio.fuzeapp.ui.widget.FuzeButton;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeMaterialDialog;
import com.valrivio.fuzeapp.ui.widget.dialog.OkCancelBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class MeetingTypeFragment extends Fragment
{
    private RecyclerView.LayoutManager layoutManager;
    private MeetingTypeAdapter adapter;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    private Unbinder unbinder;
    @BindView(R.id.meeting_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.next)
    FuzeButton mNext;

    private Listener listener;

    /**
     * The chosen meeting type and the row index that shows it. The row click handler keeps the two
     * in step, and both are saved and restored together under the MeetingTypeFragment.* keys.
     */
    private Mode mode;
    private int selected;

    /**
     * Callbacks to the host: the chosen mode when Next is tapped, and the toolbar back arrow. Both
     * buttons call the listener without a null check, so setListener must run before either is
     * tapped.
     */
    public interface Listener {
        void onMeetingTypeNextClick(Mode mode);
        void onBackPressed();
    }

    public static MeetingTypeFragment newInstance() {
        return new MeetingTypeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on first creation. On recreation both values come back, so the null
        // check in onCreateView keeps them instead of resetting to OPEN and row 0.
        if (savedInstanceState != null) {
            mode = (Mode)savedInstanceState.getSerializable("MeetingTypeFragment.Mode");
            selected = savedInstanceState.getInt("MeetingTypeFragment.Selected");
        }
    }

    private class MeetingTypeItem {
       String title, subtitle;

       public MeetingTypeItem(String title, String subtitle) {
          this.title = title;
          this.subtitle = subtitle;
       }
    }

    /**
     * A non-static inner class, so each row reads and writes the fragment's selected and mode
     * fields. getSelected returns that same shared field.
     */
    public class MeetingTypeAdapter extends RecyclerView.Adapter<MeetingTypeAdapter.TypeViewHolder> {
       private List<MeetingTypeItem> items;

       public class TypeViewHolder extends RecyclerView.ViewHolder {
          @BindView(R.id.title)
          FuzeTextView mTitle;
          @BindView(R.id.subtitle)
          FuzeTextView mSubtitle;
          @BindView(R.id.radiobutton)
          RadioButton mRadioButton;
          @BindView(R.id.meeting_type_layout)
          LinearLayout mLayout;

          public TypeViewHolder(View view) {
             super(view);
             ButterKnife.bind(this, itemView);
          }
       }

       public MeetingTypeAdapter() {
          // Both string arrays need at least getItemCount() (3) entries, or the loop throws
          // ArrayIndexOutOfBoundsException. getActivity() is non-null here because the adapter is
          // built inside onCreateView.
          String[] titles = getActivity().getResources().getStringArray(R.array.meeting_type_titles);
          String[] subtitles = getActivity().getResources().getStringArray(R.array.meeting_type_subtitles);
          items = new ArrayList<>();
          for (int i = 0; i < getItemCount(); i++) {
             items.add(new MeetingTypeItem(titles[i], subtitles[i]));
          }
       }

       public int getSelected() {
          return selected;
       }

       @Override
       public void onBindViewHolder(final TypeViewHolder holder, final int position) {
          MeetingTypeItem item = items.get(position);
          holder.mTitle.setText(item.title);
          holder.mSubtitle.setText(item.subtitle);
          // Only the row whose position equals selected shows as checked, so exactly one radio is
          // on at a time.
          holder.mRadioButton.setChecked(selected == position);

          holder.mLayout.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                // Position maps to mode as 0 OPEN, 1 PRIVATE, 2 LARGE. With three rows, every
                // click changes both fields together.
                selected = position;
                switch (position) {
                   case 0:
                      mode = Mode.OPEN;
                      break;
                   case 1:
                      mode = Mode.PRIVATE;
                      break;
                   case 2:
                      mode = Mode.LARGE;
                      break;
                }
                // Rebinds every row so the previously checked radio clears and the tapped one
                // checks. Rebinding only the tapped row would leave two radios on.
                notifyDataSetChanged();
             }
          });
       }

       @Override
       public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
          View view = LayoutInflater.from(parent.getContext())
                  .inflate(R.layout.meeting_type_list_row, parent, false);
          return new TypeViewHolder(view);
       }

       @Override
       public int getItemCount() {
          return 3;
       }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.meeting_type_fragment,
                container, false);
        unbinder = ButterKnife.bind(this, view);
        setupToolbar();

        // Defaults only when no choice exists yet, so a restored or kept choice is not overwritten.
        if (mode == null) {
            mode = Mode.OPEN;
            selected = 0;
        }

        // The adapter is built after the defaults are applied, so the first bind already checks
        // row 0 or the restored row.
        adapter = new MeetingTypeAdapter();
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);

        return view;
    }

    private void setupToolbar() {
        FuzeTextView textView = (FuzeTextView) mToolbar.findViewById(R.id.actionbar_title);
        textView.setText(getActivity().getResources().getText(R.string.lkid_new_meeting));

        ImageButton leftButton = (ImageButton) mToolbar.findViewById(R.id.backButton);
        leftButton.setImageResource(R.drawable.ic_arrow_back);
        leftButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               listener.onBackPressed();
           }
        });

        mToolbar.setTitle("");
        // Any item of the new_meeting menu, which is inflated below, opens the exit confirmation.
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
           @Override
           public boolean onMenuItemClick(MenuItem item) {
               showExitDialog();
               return true;
           }
        });
        mToolbar.inflateMenu(R.menu.new_meeting);
    }

    private void showExitDialog() {
        FuzeMaterialDialog.with(getActivity())
                .setTitle(R.string.lkid_exit_creating_meeting_warning)
                .setMessage(R.string.lkid_exit_creating_meeting_subtitle)
                .setOkText(R.string.lkid_confirm)
                .setCancelText(R.string.lkid_cancel)
                .setOnOkListener(new OkCancelBaseDialog.PositiveListener() {
                    @Override
                    public void onPositiveClick() {
                        // Confirming finishes the whole host activity and drops the flow. The
                        // cancel listener does nothing here.
                        getActivity().finish();
                    }
                })
                .setOnCancelListener(new OkCancelBaseDialog.NegativeListener() {
                    @Override
                    public void onNegativeClick() {

                    }
                })
                .show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife view fields. They stay null until the next onCreateView binds
        // again, and a second unbind on the same Unbinder throws.
        unbinder.unbind();
    }

    @OnClick(R.id.next)
    void onNext() {
        // Passes the current mode. It is OPEN unless the user tapped another row or a different
        // value was restored.
        listener.onMeetingTypeNextClick(mode);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("MeetingTypeFragment.Mode", mode);
        // Saved as a pair with mode so the list's checked row and the returned mode agree after
        // recreation.
        outState.putInt("MeetingTypeFragment.Selected", selected);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
