/*
 * Maps a zero-based index to a letter: 0 gives "A", 2 gives "C".
 */
package tech.seltabex.nbtraining.training.utils;

public class NbNChar {

    public static String charFor(int col) {
        return String.valueOf((char)(col + 'A'));
    }

}
