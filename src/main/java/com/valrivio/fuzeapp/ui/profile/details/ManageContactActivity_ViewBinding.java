/*
 * Connects ManageContactActivity to its layout: the constructor looks up thirteen views into the
 * activity's fields and puts click listeners on six views that call its handler methods. unbind
 * reverses this, clearing every field and listener so the views no longer point at or call into
 * the activity. A binding can be cleared only once. Views that carry both a field and a handler
 * (delete, avatar, add address) are looked up twice, once for each.
 */
package com.valrivio.fuzeapp.ui.profile.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.FuzeEditText;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;

/**
 * Binds the views and click handlers declared on ManageContactActivity. ButterKnife.bind(this)
 * there uses the one-argument constructor, which searches the window's decor view.
 */
public class ManageContactActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; unbind uses this to refuse a second call.
   */
  private ManageContactActivity target;

  /**
   * The click views, kept so unbind can detach their listeners.
   */
  private final View[] clickViews = new View[6];

  public ManageContactActivity_ViewBinding(ManageContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup below throws if the view is missing or of another type, with the quoted text
   * naming the field or method, so changing any of these ids in the layout breaks creation of the
   * screen.
   */
  public ManageContactActivity_ViewBinding(final ManageContactActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mProfilePicture = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mProfilePicture'", ImageView.class);
    target.mContactDetailsLayout = Utils.findRequiredViewAsType(source, R.id.contact_details_layout, "field 'mContactDetailsLayout'", LinearLayout.class);
    target.mContactDetailsCardView = Utils.findRequiredViewAsType(source, R.id.contact_details_card, "field 'mContactDetailsCardView'", CardView.class);
    target.mPhoneRecyclerView = Utils.findRequiredViewAsType(source, R.id.phone_list, "field 'mPhoneRecyclerView'", RecyclerView.class);
    target.mEmailRecyclerView = Utils.findRequiredViewAsType(source, R.id.email_list, "field 'mEmailRecyclerView'", RecyclerView.class);
    target.mAddAddressLayout = Utils.findRequiredViewAsType(source, R.id.add_address_layout, "field 'mAddAddressLayout'", LinearLayout.class);
    target.mAddressRecyclerView = Utils.findRequiredViewAsType(source, R.id.address_list, "field 'mAddressRecyclerView'", RecyclerView.class);
    target.mContactFirstName = Utils.findRequiredViewAsType(source, R.id.contact_first_name_text, "field 'mContactFirstName'", FuzeEditText.class);
    target.mContactLastName = Utils.findRequiredViewAsType(source, R.id.contact_last_name_text, "field 'mContactLastName'", FuzeEditText.class);
    target.mDelete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'mDelete'", FuzeTextView.class);
    target.mTitleEditText = Utils.findRequiredViewAsType(source, R.id.title_edittext, "field 'mTitleEditText'", FuzeEditText.class);
    target.mCompanyEditText = Utils.findRequiredViewAsType(source, R.id.company_edittext, "field 'mCompanyEditText'", FuzeEditText.class);
    // The delete view is bound a second time, here for clicks, besides its mDelete field; the
    // clickViews indexes 0 to 5 follow the order below.
    clickViews[0] = Utils.findRequiredView(source, R.id.delete, "method 'deleteContact'");
    // The debouncing listener drops a click that comes right after another, so a double tap does
    // not call the handler twice.
    clickViews[0].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteContact();
      }
    });
    clickViews[1] = Utils.findRequiredView(source, R.id.manage_add_email_layout, "method 'onAddEmailClick'");
    clickViews[1].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddEmailClick();
      }
    });
    clickViews[2] = Utils.findRequiredView(source, R.id.manage_add_number_layout, "method 'onAddPhoneClick'");
    clickViews[2].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddPhoneClick();
      }
    });
    clickViews[3] = Utils.findRequiredView(source, R.id.add_address_layout, "method 'onAddAddressClick'");
    clickViews[3].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddAddressClick();
      }
    });
    // The avatar is also the mProfilePicture field; tapping it calls onProfilePictureClick.
    clickViews[4] = Utils.findRequiredView(source, R.id.avatar, "method 'onProfilePictureClick'");
    clickViews[4].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProfilePictureClick();
      }
    });
    clickViews[5] = Utils.findRequiredView(source, R.id.back, "method 'onBackClicked'");
    clickViews[5].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ManageContactActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, marking the binding as spent before the fields are released.
    this.target = null;

    // All thirteen fields set in the constructor are cleared, so the activity holds no views after
    // unbind.
    target.mToolbar = null;
    target.mProfilePicture = null;
    target.mContactDetailsLayout = null;
    target.mContactDetailsCardView = null;
    target.mPhoneRecyclerView = null;
    target.mEmailRecyclerView = null;
    target.mAddAddressLayout = null;
    target.mAddressRecyclerView = null;
    target.mContactFirstName = null;
    target.mContactLastName = null;
    target.mDelete = null;
    target.mTitleEditText = null;
    target.mCompanyEditText = null;

    // Removing the listeners stops these six views from calling the activity after unbind, and
    // dropping them lets the binding hold no views.
    for (int i = 0; i < clickViews.length; i++) {
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}
