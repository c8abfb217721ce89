/*
 * Extends NbActionDone with a quiz flag, a correct-answer flag and a title, each readable and
 * writable through public fields and accessors. The booleans default to false and the title to
 * null until set.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbVoteDone extends NbActionDone {

  public boolean isCorrectAnswer;
  public boolean isQuiz;
  public String title;

  public String getTitle() {
    return title;
  }

  public boolean isCorrectAnswer() {
    return isCorrectAnswer;
  }

  public boolean isQuiz() {
    return isQuiz;
  }

  public void setCorrectAnswer(boolean correctAnswer) {
    isCorrectAnswer = correctAnswer;
  }

  public void setQuiz(boolean quiz) {
    isQuiz = quiz;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
