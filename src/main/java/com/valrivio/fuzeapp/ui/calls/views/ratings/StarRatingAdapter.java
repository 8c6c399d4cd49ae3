package com.valrivio.fuzeapp.ui.calls.views.ratings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;

/**
 * A row of five stars; the first "rating" of them are lit. A tap on a star reports its value
 * (1 to 5) with the id and time the adapter was made for.
 */
public class StarRatingAdapter extends RecyclerView.Adapter<StarRatingAdapter.StarViewHolder> {

    public interface Callback {
        void onStarRatingClicked(String id, int selectedRating, long selectedTime);
    }

    private static final int STARS = 5;

    private final LayoutInflater inflater;
    private final Callback callback;
    private final String id;
    private final long selectedTime;
    private int rating;

    /**
     * @param callback told of each tap; null makes the stars display only
     */
    public StarRatingAdapter(Context context, Callback callback, String id, int rating, long selectedTime) {
        this.inflater = LayoutInflater.from(context);
        this.callback = callback;
        this.id = id;
        this.rating = rating;
        this.selectedTime = selectedTime;
    }

    public void setRating(int rating) {
        this.rating = rating;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StarViewHolder(inflater.inflate(R.layout.star_rating_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StarViewHolder holder, int position) {
        final int value = position + 1;
        holder.star.setImageResource(value <= rating ? R.drawable.star_selected : R.drawable.star_unselected);
        holder.star.setContentDescription(String.valueOf(value));
        holder.star.setOnClickListener(callback == null ? null : v -> callback.onStarRatingClicked(id, value, selectedTime));
    }

    @Override
    public int getItemCount() {
        return STARS;
    }

    static class StarViewHolder extends RecyclerView.ViewHolder {
        final ImageView star;

        StarViewHolder(View itemView) {
            super(itemView);
            star = (ImageView) itemView;
        }
    }
}
