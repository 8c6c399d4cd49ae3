/*
 * Shows a list of BottomSheetAdapterItem rows in a RecyclerView, inflating one row layout per
 * holder and restyling it each time a position is bound. onCreateViewHolder inflates the row and
 * builds an ItemHolder, which binds its views and records the layout's original paddings and text
 * size. onBindViewHolder then hands the item at that position to ItemHolder.bind. A click travels
 * from the row view back through the adapter to whichever listener is set at that moment, along
 * with the holder's current adapter position.
 */
package com.valrivio.fuzeapp.ui.ngchat;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;
import com.valrivio.fuzeapp.util.ResourceUtils;
import com.valrivio.fuzeapp.util.UiUtil;

import java.util.List;

public class BottomSheetAdapter extends RecyclerView.Adapter<BottomSheetAdapter.ItemHolder> {
    public interface OnItemClickListener {
        void onItemClick(ItemHolder item, int position);
    }

    /**
     * Holders are reused for different positions, so bind has to put back layout values that an
     * earlier header or titled item changed; the saved paddings and text size are kept for that.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.message_action_image)
        ImageView imageView;
        @BindView(R.id.message_action_text)
        FuzeTextView textView;
        @BindView(R.id.message_action_title)
        FuzeTextView titleView;
        @BindView(R.id.message_root_layout)
        RelativeLayout rootLayout;
        @BindView(R.id.message_action_check)
        ImageView checkmark;


        private BottomSheetAdapter adapter;
        /**
         * Left, top, right and bottom padding of textView as inflated, read before any bind can
         * alter it.
         */
        private final int[] textPadding;
        private final int[] titlePadding;
        /**
         * Pixel size from getTextSize, restored with COMPLEX_UNIT_PX for rows without a title.
         */
        private final float defaultTextSize;

        public ItemHolder(View itemView, BottomSheetAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            // Binding has to come before the padding reads below, because textView and titleView
            // stay null until ButterKnife fills them.
            ButterKnife.bind(this, itemView);
            this.adapter = adapter;
            textPadding = new int[]{textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom()};
            titlePadding = new int[]{titleView.getPaddingLeft(), titleView.getPaddingTop(), titleView.getPaddingRight(), titleView.getPaddingBottom()};
            defaultTextSize = textView.getTextSize();
        }

        public void bind(Context context, BottomSheetAdapterItem item) {
            textView.setText(item.getString());
          
            // Bold keeps the current typeface and adds the bold style, while the else branch
            // builds a normal-style typeface so that a recycled bold row turns plain again.
            if (item.bold) {
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            } else {
                textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.NORMAL));
            }

            // An item is a header when its drawable id is zero or negative. Normal rows get the
            // icon and the saved paddings back. Headers hide the icon and take fixed dp paddings
            // with grey text.
            if (!item.isHeaderRow()) {
                imageView.setImageResource(item.getDrawable());
                imageView.setVisibility(View.VISIBLE);
                textView.setPadding(textPadding[0], textPadding[1], textPadding[2], textPadding[3]);
                titleView.setPadding(titlePadding[0], titlePadding[1], titlePadding[2], titlePadding[3]);

                // Only a positive id is treated as a color resource; 0 means no tint is applied.
                if (item.getTintIconColor() > 0) {
                    imageView.setColorFilter(ResourceUtils.getColor(item.getTintIconColor()));
                }
            } else {
                imageView.setVisibility(View.GONE);
                textView.setTextColor(ResourceUtils.getColor(context, R.color.grey2));
                // 20 dp left and 7 dp bottom, converted to pixels and truncated to int; top and
                // right become 0.
                textView.setPadding((int) UiUtil.convertDpToPixel(20), 0, 0, (int) UiUtil.convertDpToPixel(7));
                if (!TextUtils.isEmpty(item.getTitle())) {
                    titleView.setPadding((int) UiUtil.convertDpToPixel(20), (int) UiUtil.convertDpToPixel(13), 0, 0);
                }
            }//Text Color
            // This runs after the header grey, so an item's own positive text color overrides it
            // on headers as well.
            if (item.getTextColor() > 0) {
                textView.setTextColor(ResourceUtils.getColor(context, item.getTextColor()));
            }
            //Background Color
            if (item.getBackgroundColor() > 0) {
                rootLayout.setBackgroundColor(ResourceUtils.getColor(context, item.getBackgroundColor()));
            }

            //Title color
            if (!TextUtils.isEmpty(item.getTitle())) {
               
                // Titled rows use the bottom_sheet_text_size dimension. Untitled rows go back to
                // the size recorded at construction, so a recycled row does not keep the titled
                // size.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.bottom_sheet_text_size));
                titleView.setText(item.getTitle());
                // Falls back to bottom_sheet_generic_text when the item's title color is not
                // positive.
                titleView.setTextColor(ResourceUtils.getColor(context, item.getTitleTextColor() > 0 ? item.getTitleTextColor() : R.color.bottom_sheet_generic_text));
                titleView.setVisibility(View.VISIBLE);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
                UiUtil.setVisibility(View.GONE, titleView);
            }

            // hide checkmark unless you need it
            checkmark.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // The listener is read at click time, so one set after the holders were created still
            // receives clicks.
            final OnItemClickListener listener = adapter.getOnItemClickListener();
            if (listener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
                // removed or has not yet been laid out.
                listener.onItemClick(this, getAdapterPosition());
            }
        }
    }

    private Context context;
    private List<BottomSheetAdapterItem> items;
    private OnItemClickListener onItemClickListener;
    /**
     * Compared against the transparent color in onCreateViewHolder; only a different value is
     * written onto a newly inflated row's text.
     */
    private int actionTextColor;

    /**
     * The list is stored as given, and getItemCount and onBindViewHolder read it directly, so
     * RecyclerView only sees changes to it after a notify call.
     */
    public BottomSheetAdapter(Context context, List<BottomSheetAdapterItem> items) {
        this.items = items;
        this.actionTextColor = ResourceUtils.getColor(context, R.color.transparent);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        BottomSheetAdapterItem item = items.get(position);
        holder.bind(context, item);
    }

    @Override
    public BottomSheetAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent still
        // supplies the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_action_row, parent, false);
        if (actionTextColor != ResourceUtils.getColor(context, R.color.transparent)) {
            FuzeTextView actionTextView = v.findViewById(R.id.message_action_text);
            actionTextView.setTextColor(actionTextColor);
        }
        ItemHolder vh = new ItemHolder(v, this);
        return vh;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
