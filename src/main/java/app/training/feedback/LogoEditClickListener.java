/*
 * Click listener for the logo feedback layout that reports every click to the layout's listener as
 * the edit text gaining focus.
 */
package app.training.feedback;

import android.view.View;

import tech.seltabex.nbtraining.training.feedback.NbViewLmsFeedbackWithLogoLayout;

public final class LogoEditClickListener implements View.OnClickListener {
  public final NbViewLmsFeedbackWithLogoLayout layout;

  public LogoEditClickListener(NbViewLmsFeedbackWithLogoLayout layout) {
    this.layout = layout;
  }

  @Override public void onClick(View v) {
    layout.listener.editTextFocusChanged(true);
  }
}
