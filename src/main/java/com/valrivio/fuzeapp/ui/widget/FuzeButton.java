package com.valrivio.fuzeapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button, used in layouts wherever a button takes the app's styling.
 */
public class FuzeButton extends AppCompatButton {

  public FuzeButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
