/*
 * Runnable that switches the stats fragment between its loaded content and an empty-state panel,
 * according to the state code given at construction. For the empty state it also picks the image
 * and label from the fragment's current statsType string.
 */
package app.stats.count;

import android.view.View;

import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.notice.statsCountActivity.NbStatsFragment;

/**
 * Shows the content (state 2) or the empty state for the current stats type (state 3).
 * */
public final class StatsEmptyStateUpdater implements Runnable {
  public final NbStatsFragment fragment;
  /**
   * Only the values 2 and 3 have an effect; any other value makes run do nothing.
   */
  public final int state;

  public StatsEmptyStateUpdater(NbStatsFragment fragment, int pendingEmptyState) {
    this.fragment = fragment;
    state = pendingEmptyState;
  }

  @Override public void run() {
    NbStatsFragment fragment = this.fragment;
    int state = this.state;
    switch (state) {
      case 2:
        // Hides the spinner and the empty panel before revealing the content. Any exception from
        // the view fields, such as a null view, is printed and swallowed, so run does not
        // propagate it.
        try {
          fragment.progressBar.setVisibility(View.GONE);
          fragment.noContentLayout.setVisibility(View.GONE);
          fragment.contentLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case 3:
        try {
          fragment.progressBar.setVisibility(View.GONE);
          fragment.noContentLayout.setVisibility(View.VISIBLE);
          fragment.contentLayout.setVisibility(View.GONE);
          // Read, Voted, Correct, Likes and Acknowledged also replace the image with the same
          // drawable. Unread, Not Voted, Incorrect, No Answer and Not Acknowledged change only the
          // text and keep the current image. Matching is exact and case-sensitive, so "read" falls
          // to default and leaves the previous image and text. A null statsType throws and is
          // caught below.
          switch (fragment.statsType) {
            case "Read":
              fragment.noContentImage.setImageResource(R.drawable.nb_all_invited_copy);
              fragment.noContentText.setText(fragment.getResources().getString(R.string.label_read));
              break;
            case "Unread":
              fragment.noContentText.setText(fragment.getResources().getString(R.string.label_no_reads));
              break;
            case "Voted":
              fragment.noContentImage.setImageResource(R.drawable.nb_all_invited_copy);
              fragment.noContentText.setText(fragment.getResources().getString(R.string.label_votes));
              break;
            case "Not Voted":
              fragment.noContentText.setText(fragment.getResources().getString(R.string.label_no_votes));
              break;
            case "Correct":
              fragment.noContentImage.setImageResource(R.drawable.nb_all_invited_copy);
              fragment.noContentText.setText(fragment.getResources().getString(R.string.label_correct));
              break;
            case "Incorrect":
              fragment.noContentText.setText(fragment.getResources().getString(R.string.label_no_correct));
              break;
            case "No Answer":
              fragment.noContentText.setText(fragment.getResources().getString(R.string.label_no_answer));
              break;
            case "Likes":
              fragment.noContentImage.setImageResource(R.drawable.nb_all_invited_copy);
              fragment.noContentText.setText(fragment.getResources().getString(R.string.label_likes_stats));
              break;
            case "Acknowledged":
              fragment.noContentImage.setImageResource(R.drawable.nb_all_invited_copy);
              fragment.noContentText.setText(fragment.getResources().getString(R.string.content_ack_not_done));
              break;
            case "Not Acknowledged":
              fragment.noContentText.setText(fragment.getResources().getString(R.string.content_ack_done));
              break;
            default:
              break;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      default:
        break;
    }
  }
}
