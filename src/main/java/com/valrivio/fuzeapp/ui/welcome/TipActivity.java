/*
 * Shows a tip screen whose layout, title and type come from intent extras that the static show
 * methods fill in. Tapping done finishes the screen and posts a TipActivityDoneEvent carrying the
 * tip type shortly afterward. The "911" type also swaps the description text depending on whether
 * emergency dialing is enabled.
 */
package com.valrivio.fuzeapp.ui.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.capabilities.UserCapabilities;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.TipActivityDoneEvent;
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;

public class TipActivity extends BaseActivity {

   private String tipType;

   /**
    * Assumes the target is an AppCompatActivity; if it has no support action bar, nothing is
    * changed.
    */
   private void setActionBarTitle(final Activity target, int resId) {
      if (target == null) {
         return;
      }
      ActionBar actionBar = ((AppCompatActivity) target).getSupportActionBar();
      if (actionBar != null) {
         actionBar.setTitle(resId);
         actionBar.setDisplayHomeAsUpEnabled(true);
      }
   }

   public static void show911TipActivity(Context context) {
      // The emergency tip uses its own layout with the default tips title, tagged "911".
      showTipActivity(context, R.layout.emergency_knowmore, R.string.tips, "911");
   }

   public static void showTipActivity(Context context, int tipResId) {
      // Generic tips carry a null type, so their done event carries null as well.
      showTipActivity(context, tipResId, R.string.tips, null);
   }

   public static void showTipActivity(Context context, int tipResId, int tipTitleResId, final String type) {
      Intent intent = new Intent(context, TipActivity.class);
      intent.putExtra("TipActivity.layoutId", tipResId);
      intent.putExtra("TipActivity.tipTitle", tipTitleResId);
      intent.putExtra("TipActivity.tipType", type);
      context.startActivity(intent);
   }

   @OnClick(R.id.done_button)
   void onDoneClick() {
      // The event is posted 100 ms later on the main thread, after finish has already been
      // requested, so listeners get it while this screen is closing.
      new Handler().postDelayed(new Runnable() {
         @Override
         public void run() {
            BusProvider.getInstance().post(new TipActivityDoneEvent(tipType));
         }
      }, 100L);
      finish();
   }

   @Override
   public void onMAMCreate(Bundle savedInstanceState) {
      super.onMAMCreate(savedInstanceState);

      // Reads extras without a null check, so callers must start this screen through the show
      // methods. The layout id defaults to 0 if the extra is missing.
      int tipResId = getIntent().getExtras().getInt("TipActivity.layoutId");
      // Falls back to the tips title if no title extra was passed.
      int tipTitleResId = getIntent().getExtras().getInt("TipActivity.tipTitle", R.string.tips);
      this.tipType = getIntent().getExtras().getString("TipActivity.tipType");

      setContentView(tipResId);
      ButterKnife.bind(this);
      setActionBarTitle(this, tipTitleResId);

      // Calling equals on the literal handles a null tip type.
      if ("911".equals(tipType)) {
         // Relies on the 911 layout containing a FuzeTextView with this id.
         final FuzeTextView description = findViewById(R.id.description);
         description.setText(UserCapabilities.isEmergencyDialingDLREnabled() ?
               R.string.ftue_emergency_knowmore : R.string.fuzeloc_emergencydisclaimer_description_with_line_breaks);
      }
   }

   @Override
   public final boolean onOptionsItemSelected(final MenuItem item) {
      final int id = item.getItemId();
      // The up arrow closes the tip like done does, but posts no event.
      if (id == android.R.id.home) {
         finish();
         return true;
      }
      // Other menu items are reported as not handled.
      return false;
   }
}
