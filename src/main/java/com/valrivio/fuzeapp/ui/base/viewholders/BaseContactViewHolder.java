package com.valrivio.fuzeapp.ui.base.viewholders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Base row holder of the contact-style lists (avatar, title, subtitle). */
public class BaseContactViewHolder extends RecyclerView.ViewHolder {

  public BaseContactViewHolder(@NonNull View itemView) {
    super(itemView);
  }
}
