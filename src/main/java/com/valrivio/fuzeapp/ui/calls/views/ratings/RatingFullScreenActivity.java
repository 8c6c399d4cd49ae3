/*
 * Runs a two-step feedback flow that shares its state through protected fields. onMAMCreate reads
 * the id and star rating from the intent. reset builds the three category lists from the account's
 * rating categories for that rating. setupUI looks up the views, which needs the subclass's
 * content view to be set first, and wires the close, star and submit controls. The ticked state of
 * each category lives in the Category objects, which the check-box adapters share. Those lists,
 * the chosen issue types and the current step are written to the saved-instance state under fixed
 * keys.
 */
package com.valrivio.fuzeapp.ui.calls.views.ratings;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.domain.model.citadel.options.RatingCategory;
import com.microsoft.intune.mam.client.app.MAMActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the full-screen call and meeting feedback. The first step picks the issue types (audio,
 * screen share, video: indices 0, 1, 2) offered for the star rating; the second shows the issue
 * categories of the chosen types and a free text. Subclasses lay out the screen (with the views
 * looked up in setupUI), decide which rows show (setVisibility) and send the result (saveRating).
 */
public abstract class RatingFullScreenActivity extends MAMActivity {

    /**
     * The limit the free-text counter shows next to the typed length, for example 12 of 500.
     */
    private static final int FREE_FORM_MAX = 500;

    /**
     * Taken from the intent extra "id" and handed to the star adapter; null when the extra is
     * missing.
     */
    protected String mId;
    /**
     * The 1-based star rating, 0 when the intent has none. reset uses it as categories[mRating -
     * 1], and saveRating receives it on submit.
     */
    protected int mRating;
    /**
     * Read only when setupUI builds the star adapter, so a subclass must set it before that call
     * for the value to be passed on.
     */
    protected long mCallConnectedTime;
    /**
     * True on the issue-type step; the submit button flips it to false once.
     */
    protected boolean mFirstScreen = true;
    /**
     * Index 0 is audio, 1 screen share and 2 video, the same order as the arrays in setCheckboxes
     * and the lists in values().
     */
    protected boolean[] mChosenIssueTypes = new boolean[3];
    protected boolean mWasScreenshareEverEnabled;

    /**
     * Each adapter holds these same list objects, so ticks made in the check-box lists show up in
     * getSelectedCategories and in the saved state.
     */
    protected ArrayList<Category> mAudioValues;
    protected ArrayList<Category> mScreenshareValues;
    protected ArrayList<Category> mVideoValues;
    protected CheckboxAdapter mAudioCheckboxAdapter;
    protected CheckboxAdapter mScreenshareCheckboxAdapter;
    protected CheckboxAdapter mVideoCheckboxAdapter;

    protected View mIssueTypesLayout;
    protected View mLayoutAudio;
    protected View mLayoutScreenshare;
    protected View mLayoutVideo;
    protected CheckBox mCheckboxAudio;
    protected CheckBox mCheckboxScreenshare;
    protected CheckBox mCheckboxVideo;
    protected TextView mAudioText;
    protected TextView mScreenshareText;
    protected TextView mVideoText;
    protected RecyclerView mAudioCheckboxRecyclerView;
    protected RecyclerView mScreenshareCheckboxRecyclerView;
    protected RecyclerView mVideoCheckboxRecyclerView;
    protected EditText mFreeForm;
    protected View mLayoutFreeFormCounter;
    protected TextView mButtonSubmit;

    private TextView mToolbarTitle;
    private StarRatingAdapter mStarAdapter;

    /**
     * Sends (or drops) the outcome and closes: rating 0 with "dismissed" when the user closed the
     * screen, the rating with "submitted" from the last step.
     */
    protected abstract void saveRating(int selectedRating, String dismissed);

    /**
     * Shows the rows and texts of the current step.
     */
    protected abstract void setVisibility();

    /**
     * Reads only the extras. The layout, reset and setupUI are left to the subclass.
     */
    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Without a "rating" extra the rating is 0, which matches no category in reset, so all
        // three lists come out empty.
        mId = getIntent().getStringExtra("id");
        mRating = getIntent().getIntExtra("rating", 0);
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        super.onMAMSaveInstanceState(outState);
        // The rating and id are not stored because they are read from the intent again on
        // re-creation; only the user's progress is kept.
        outState.putParcelableArrayList("audio.values", mAudioValues);
        outState.putParcelableArrayList("video.values", mVideoValues);
        outState.putParcelableArrayList("screenshare.values", mScreenshareValues);
        outState.putBooleanArray("chosen.issue.types", mChosenIssueTypes);
        outState.putBoolean("first.screen", mFirstScreen);
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close control, saving rating 0 with "dismissed". super is not
        // called, so closing is left to saveRating.
        saveRating(0, "dismissed");
    }

    /**
     * A fresh start: the first step, no issue type chosen, the categories the account offers for
     * this rating, none ticked.
     */
    protected void reset() {
        mFirstScreen = true;
        mChosenIssueTypes = new boolean[3];
        RatingCategory[] categories = SettingManager.getInstance().getCitadelAccountConfig().getMeetingQualityRatingCategories();
        // The rating picks one category set: rating 3 with five sets gives categories[2]. Rating
        // 0, or one above the array length, gives null, and every list comes out empty.
        RatingCategory category = mRating >= 1 && mRating <= categories.length ? categories[mRating - 1] : null;
        // listOf turns null into an empty list, so the three fields are not null after reset.
        mAudioValues = Category.listOf(category != null ? category.getAudio() : null);
        mScreenshareValues = Category.listOf(category != null ? category.getSs() : null);
        mVideoValues = Category.listOf(category != null ? category.getVideo() : null);
    }

    /**
     * Looks the views up in the layout the subclass set, wires the close, star and submit controls
     * and shows the current step.
     */
    protected void setupUI(Bundle savedInstanceState) {
        mToolbarTitle = findViewById(R.id.rating_toolbar_title);
        mIssueTypesLayout = findViewById(R.id.rating_issue_types);
        mLayoutAudio = findViewById(R.id.rating_layout_audio);
        mLayoutScreenshare = findViewById(R.id.rating_layout_screenshare);
        mLayoutVideo = findViewById(R.id.rating_layout_video);
        mCheckboxAudio = findViewById(R.id.rating_checkbox_audio);
        mCheckboxScreenshare = findViewById(R.id.rating_checkbox_screenshare);
        mCheckboxVideo = findViewById(R.id.rating_checkbox_video);
        mAudioText = findViewById(R.id.rating_audio_text);
        mScreenshareText = findViewById(R.id.rating_screenshare_text);
        mVideoText = findViewById(R.id.rating_video_text);
        mAudioCheckboxRecyclerView = findViewById(R.id.rating_audio_values);
        mScreenshareCheckboxRecyclerView = findViewById(R.id.rating_screenshare_values);
        mVideoCheckboxRecyclerView = findViewById(R.id.rating_video_values);
        mFreeForm = findViewById(R.id.rating_free_form);
        mLayoutFreeFormCounter = findViewById(R.id.rating_free_form_counter);
        mButtonSubmit = findViewById(R.id.rating_submit);

        // The close control and Back both end with rating 0 and "dismissed".
        findViewById(R.id.rating_close).setOnClickListener(v -> saveRating(0, "dismissed"));
        // A null callback makes the stars display only; they show mRating until setStarRating
        // changes them.
        mStarAdapter = new StarRatingAdapter(this, null, mId, mRating, mCallConnectedTime);
        RecyclerView stars = findViewById(R.id.rating_stars);
        stars.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        stars.setAdapter(mStarAdapter);

        // The counter view is cast to a TextView, so the view with that id must be one. It starts
        // at 0 of 500.
        final TextView counter = (TextView) mLayoutFreeFormCounter;
        counter.setText(getString(R.string.rating_free_form_counter, 0, FREE_FORM_MAX));
        mFreeForm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed from the whole text after each edit; for example, "Bad echo" shows 8
                // of 500.
                counter.setText(getString(R.string.rating_free_form_counter, s.length(), FREE_FORM_MAX));
            }
        });

        // The first press leaves the issue-type step. It flips mFirstScreen, lets the subclass
        // show the second step, then setNextState enables the button because the last step can
        // always be sent. A later press saves mRating with "submitted".
        mButtonSubmit.setOnClickListener(v -> {
            if (mFirstScreen) {
                mFirstScreen = false;
                setVisibility();
                setNextState();
            } else {
                saveRating(mRating, "submitted");
            }
        });
        // Shows the step mFirstScreen holds at this point, so a flag set before setupUI decides
        // which step opens.
        setVisibility();
    }

    protected void setToolbar(String title) {
        mToolbarTitle.setText(title);
    }

    /**
     * Changes only the lit stars; mRating, which saveRating receives on submit, stays as it was.
     */
    protected void setStarRating(int rating) {
        mStarAdapter.setRating(rating);
    }

    /**
     * Fills the category lists and puts the issue-type rows in their chosen state.
     */
    protected void setCheckboxes() {
        // Builds new adapters over the current lists, so call it after the lists are filled. Ticks
        // already stored in the Category objects show again.
        mAudioCheckboxAdapter = new CheckboxAdapter(mAudioValues);
        mScreenshareCheckboxAdapter = new CheckboxAdapter(mScreenshareValues);
        mVideoCheckboxAdapter = new CheckboxAdapter(mVideoValues);
        RecyclerView[] lists = {mAudioCheckboxRecyclerView, mScreenshareCheckboxRecyclerView, mVideoCheckboxRecyclerView};
        CheckboxAdapter[] adapters = {mAudioCheckboxAdapter, mScreenshareCheckboxAdapter, mVideoCheckboxAdapter};
        CheckBox[] boxes = {mCheckboxAudio, mCheckboxScreenshare, mCheckboxVideo};
        View[] rows = {mLayoutAudio, mLayoutScreenshare, mLayoutVideo};
        // Index i ties together the list, adapter, check box and row of one issue type, in audio,
        // screen share, video order.
        for (int i = 0; i < 3; i++) {
            lists[i].setLayoutManager(new LinearLayoutManager(this));
            lists[i].setAdapter(adapters[i]);
            boxes[i].setChecked(mChosenIssueTypes[i]);
            // Chosen rows get the selected border; for example, {true, false, false} outlines only
            // the audio row.
            rows[i].setBackground(getDrawable(mChosenIssueTypes[i] ? R.drawable.selected_rectangle_border : R.drawable.unselected_rectangle_border));
        }
    }

    /**
     * The first step goes on only with an issue type chosen; the last one can always be sent.
     */
    protected void setNextState() {
        // On the first step the button is enabled only if some type is chosen. On the second step
        // mFirstScreen is false, so the button is enabled whatever was chosen.
        boolean anyChosen = mChosenIssueTypes[0] || mChosenIssueTypes[1] || mChosenIssueTypes[2];
        mButtonSubmit.setEnabled(!mFirstScreen || anyChosen);
    }

    /**
     * The ticked categories of the chosen issue types.
     */
    protected List<String> getSelectedCategories() {
        List<String> selected = new ArrayList<>();
        List<ArrayList<Category>> values = values();
        for (int i = 0; i < 3; i++) {
            // Ticks under a type that was not chosen are left out. For example, audio chosen with
            // "Echo" ticked and video not chosen with "Frozen" ticked gives ["Echo"].
            if (mChosenIssueTypes[i] && values.get(i) != null) {
                for (Category category : values.get(i)) {
                    if (category.checked) {
                        selected.add(category.name);
                    }
                }
            }
        }
        return selected;
    }

    /**
     * Every category offered for the rating.
     */
    protected List<String> getAllCategories() {
        List<String> all = new ArrayList<>();
        // Takes every name, ticked or not, in audio, screen share, video order; null lists are
        // skipped.
        for (ArrayList<Category> list : values()) {
            if (list != null) {
                for (Category category : list) {
                    all.add(category.name);
                }
            }
        }
        return all;
    }

    /**
     * The list order matches the indices of mChosenIssueTypes, which getSelectedCategories depends
     * on.
     */
    private List<ArrayList<Category>> values() {
        List<ArrayList<Category>> values = new ArrayList<>();
        values.add(mAudioValues);
        values.add(mScreenshareValues);
        values.add(mVideoValues);
        return values;
    }

    /**
     * One issue category and whether the user ticked it.
     */
    public static class Category implements Parcelable, Serializable {
        final String name;
        /**
         * Changed in place by the check-box listener in CheckboxAdapter.
         */
        boolean checked;

        Category(String name, boolean checked) {
            this.name = name;
            this.checked = checked;
        }

        /**
         * A null array gives an empty list; each name starts unticked.
         */
        static ArrayList<Category> listOf(String[] names) {
            ArrayList<Category> list = new ArrayList<>();
            if (names != null) {
                for (String name : names) {
                    list.add(new Category(name, false));
                }
            }
            return list;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the name, then 1 or 0. createFromParcel reads them in the same order, so the
            // two must change together.
            dest.writeString(name);
            dest.writeInt(checked ? 1 : 0);
        }

        public static final Creator<Category> CREATOR = new Creator<Category>() {
            @Override
            public Category createFromParcel(Parcel in) {
                return new Category(in.readString(), in.readInt() == 1);
            }

            @Override
            public Category[] newArray(int size) {
                return new Category[size];
            }
        };
    }

    /**
     * The categories of one issue type as a list of check boxes.
     */
    protected static class CheckboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<Category> values;

        CheckboxAdapter(ArrayList<Category> values) {
            // A null list becomes an empty one, so the adapter shows no rows instead of failing on
            // size().
            this.values = values != null ? values : new ArrayList<>();
        }

        public ArrayList<Category> getValues() {
            return values;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rating_checkbox_item, parent, false);
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Category category = values.get(position);
            CheckBox box = (CheckBox) holder.itemView;
            // Removing the listener before setChecked stops a recycled box from firing the old
            // listener. That listener would otherwise write this row's state into the Category the
            // box showed before.
            box.setOnCheckedChangeListener(null);
            box.setText(category.name);
            box.setChecked(category.checked);
            // A tick writes straight into the shared Category; there is no separate selection
            // state.
            box.setOnCheckedChangeListener((button, checked) -> category.checked = checked);
        }

        @Override
        public int getItemCount() {
            return values.size();
        }
    }
}
