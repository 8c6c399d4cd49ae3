/*
 * Connects AddMembersFragment to its layout. The constructor finds the toolbar, search field and
 * native-contact button in the given root view, stores them in the fragment's fields, and wires
 * the text and click listeners to onEditTextChanged and onNativeContactClick. unbind undoes every
 * step and drops the stored views.
 */
package com.valrivio.fuzeapp.ui.compose;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.FuzeEditText;

public class AddMembersFragment_ViewBinding implements Unbinder {
  private AddMembersFragment target;

  private View searchEditView;
  private TextWatcher searchTextWatcher;
  private View nativeContactsView;

  public AddMembersFragment_ViewBinding(final AddMembersFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the string names the field for that error.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar_search_expanded, "field 'toolbar'");
    searchEditView = view = Utils.findRequiredView(source, R.id.toolbar_search_view, "field 'searchEditText' and method 'onEditTextChanged'");
    target.searchEditText = Utils.castView(view, R.id.toolbar_search_view, "field 'searchEditText'", FuzeEditText.class);
    // Only onTextChanged is forwarded, with the CharSequence cast to Editable for the target
    // method.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onEditTextChanged(Utils.castParam(p0, "onTextChanged", 0, "onEditTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    view = Utils.findRequiredView(source, R.id.native_contact, "field 'nativeContactsButton' and method 'onNativeContactClick'");
    target.nativeContactsButton = view;
    nativeContactsView = view;
    // The debouncing listener drops repeated clicks in quick succession, so a double tap opens the
    // picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNativeContactClick();
      }
    });
  }

  @Override
  public void unbind() {
    AddMembersFragment target = this.target;
    // target is cleared first, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.searchEditText = null;
    target.nativeContactsButton = null;

    ((TextView) searchEditView).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    searchEditView = null;
    // Removing both listeners stops the views from calling into the fragment after unbind.
    nativeContactsView.setOnClickListener(null);
    nativeContactsView = null;
  }
}
