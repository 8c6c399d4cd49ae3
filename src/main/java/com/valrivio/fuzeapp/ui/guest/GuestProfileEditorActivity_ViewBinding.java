/*
 * Wires GuestProfileEditorActivity's views into its fields by id and hooks the profile picture
 * tap; unbind undoes all of it. The constructor must run after the layout is set, because each
 * lookup is required and throws when its id is missing. unbind may be called once per binding and
 * leaves the activity's view fields null.
 */
package com.valrivio.fuzeapp.ui.guest;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.FuzeEditText;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;

/**
 * Binds the views and the picture click declared on GuestProfileEditorActivity. ButterKnife.bind(this)
 * there uses the one-argument constructor, which searches the window's decor view.
 */
public class GuestProfileEditorActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already released.
   */
  private GuestProfileEditorActivity target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View pictureView;

  public GuestProfileEditorActivity_ViewBinding(GuestProfileEditorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GuestProfileEditorActivity_ViewBinding(final GuestProfileEditorActivity target, View source) {
    this.target = target;

    // Each lookup checks that the view exists and has the given type. The quoted text names the
    // field in the error if it does not.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.firstNameTextView = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'firstNameTextView'", FuzeTextView.class);
    target.lastNameTextView = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'lastNameTextView'", FuzeTextView.class);
    target.firstNameEditText = Utils.findRequiredViewAsType(source, R.id.first_name_edittext, "field 'firstNameEditText'", FuzeEditText.class);
    target.lastNameEditText = Utils.findRequiredViewAsType(source, R.id.last_name_edittext, "field 'lastNameEditText'", FuzeEditText.class);
    target.companyEditText = Utils.findRequiredViewAsType(source, R.id.company_edittext, "field 'companyEditText'", FuzeEditText.class);
    target.titleEditText = Utils.findRequiredViewAsType(source, R.id.title_edittext, "field 'titleEditText'", FuzeEditText.class);
    // The id email_edittext is checked against FuzeTextView, the type of emailTextView, so the
    // view in the layout must be of that type.
    target.emailTextView = Utils.findRequiredViewAsType(source, R.id.email_edittext, "field 'emailTextView'", FuzeTextView.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.phone_edittext, "field 'phoneEditText'", FuzeEditText.class);
    target.mProfilePicture = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mProfilePicture'", ImageView.class);
    // The click goes on the view with id ivProfilePicture, not on the avatar bound to
    // mProfilePicture. The quoted text names the method in the error if the view is missing.
    pictureView = Utils.findRequiredView(source, R.id.ivProfilePicture, "method 'onProfilePictureClick'");
    // DebouncingOnClickListener ignores a further tap until the main thread has moved on, so a
    // quick double tap calls onProfilePictureClick once.
    pictureView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProfilePictureClick();
      }
    });
  }

  @Override
  public void unbind() {
    GuestProfileEditorActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity holds no views after unbind.
    target.mToolbar = null;
    target.firstNameTextView = null;
    target.lastNameTextView = null;
    target.firstNameEditText = null;
    target.lastNameEditText = null;
    target.companyEditText = null;
    target.titleEditText = null;
    target.emailTextView = null;
    target.phoneEditText = null;
    target.mProfilePicture = null;

    // Removes the listener, which holds the activity, before dropping the view.
    pictureView.setOnClickListener(null);
    pictureView = null;
  }
}
