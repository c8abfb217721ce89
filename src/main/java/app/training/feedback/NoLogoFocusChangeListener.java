/*
 * Focus listener for the no-logo feedback layout; each focus change of its view, gained or lost,
 * is forwarded unchanged to the layout's listener through editTextFocusChanged.
 */
package app.training.feedback;

import android.view.View;

import tech.seltabex.nbtraining.training.feedback.NbViewLmsFeedbackWithoutLogoLayout;

public final class NoLogoFocusChangeListener implements View.OnFocusChangeListener {
  public final NbViewLmsFeedbackWithoutLogoLayout layout;

  public NoLogoFocusChangeListener(NbViewLmsFeedbackWithoutLogoLayout layout) {
    this.layout = layout;
  }

  @Override public void onFocusChange(View v, boolean hasFocus) {
    layout.listener.editTextFocusChanged(hasFocus);
  }
}
