/*
 * Binds a LinearLayout root to the country list, the search field, its clear button and the select
 * button, all found by id in bind. The lookups run in the order country_list, search_clean_button,
 * search_view, select. The labeled block is left at the first child not found, and the id still
 * held then is reported by resource name in a NullPointerException.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrivio.fuzeapp.R;

/**
 * Binding for the dialog_country_chooser layout: a search field with its clear button, the
 * country list and the select button.
 */
public final class DialogCountryChooserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView countryList;

  @NonNull
  public final Button searchCleanButton;

  @NonNull
  public final EditText searchView;

  @NonNull
  public final Button select;

  private DialogCountryChooserBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView countryList,
      @NonNull Button searchCleanButton, @NonNull EditText searchView, @NonNull Button select) {
    this.rootView = rootView;
    this.countryList = countryList;
    this.searchCleanButton = searchCleanButton;
    this.searchView = searchView;
    this.select = select;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCountryChooserBinding bind(@NonNull View rootView) {
    // The first child that is not found is the one reported.
    int id;
    missingId: {
      id = R.id.country_list;
      // findChildViewById is generic, so the result is cast to the declared type on assignment. A
      // child with this id but of another class fails with ClassCastException here rather than
      // with the missing-view message.
      RecyclerView countryList = ViewBindings.findChildViewById(rootView, id);
      if (countryList == null) {
        break missingId;
      }

      id = R.id.search_clean_button;
      Button searchCleanButton = ViewBindings.findChildViewById(rootView, id);
      if (searchCleanButton == null) {
        break missingId;
      }

      id = R.id.search_view;
      EditText searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.select;
      Button select = ViewBindings.findChildViewById(rootView, id);
      if (select == null) {
        break missingId;
      }

      // Reached only when all four children exist. The root must be a LinearLayout or this cast
      // throws.
      return new DialogCountryChooserBinding((LinearLayout) rootView, countryList, searchCleanButton,
          searchView, select);
    }
    // For example, if search_view and select are both absent, id still equals R.id.search_view and
    // only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
