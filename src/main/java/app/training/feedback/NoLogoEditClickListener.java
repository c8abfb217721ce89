/*
 * Click listener for the no-logo feedback layout that reports every click to that layout's
 * listener as the edit text gaining focus, whatever view was clicked.
 */
package app.training.feedback;

import android.view.View;

import tech.seltabex.nbtraining.training.feedback.NbViewLmsFeedbackWithoutLogoLayout;

public final class NoLogoEditClickListener implements View.OnClickListener {
  public final NbViewLmsFeedbackWithoutLogoLayout layout;

  public NoLogoEditClickListener(NbViewLmsFeedbackWithoutLogoLayout layout) {
    this.layout = layout;
  }

  @Override public void onClick(View v) {
    layout.listener.editTextFocusChanged(true);
  }
}
