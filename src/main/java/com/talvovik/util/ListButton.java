/*
 * Image button for list rows: never focusable, so the row keeps focus, and it won't turn pressed
 * while its parent row is already pressed.
 */
package com.talvovik.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class ListButton extends ImageButton {

  public ListButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setFocusable(false);
  }

  @Override
  public void setPressed(boolean pressed) {
    if (!pressed || !((View) getParent()).isPressed()) {
      super.setPressed(pressed);
    }
  }

}
