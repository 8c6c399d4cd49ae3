package com.valrivio.fuzeapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view, used in layouts wherever text takes the app's styling.
 */
public class FuzeTextView extends AppCompatTextView {

  public FuzeTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
