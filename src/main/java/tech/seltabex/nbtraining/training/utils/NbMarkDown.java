/*
 * Converts text with line-start markers into styled text for a TextView: one to four leading
 * hashes set an absolute text size, with bold for one or two, and a leading asterisk turns the
 * line into a bullet. fromMarkDown trims the input and then runs one pass per marker, from the
 * longest, "####", down to "#", so that a longer marker is removed before a shorter pass could
 * match its first characters. Each pass re-reads the builder's text after every match because
 * deleting a marker shifts later indexes, and it accepts a marker only when nothing but whitespace
 * precedes it on its line. Spans already set move with later deletions, since the builder adjusts
 * them on edits.
 */
package tech.seltabex.nbtraining.training.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BulletSpan;
import android.text.style.StyleSpan;

/**
 * This is a utility class for presenting a quick markdown display in any textview without any external library.
 */
public class NbMarkDown {

    // Markers recognised at the start of a line.
    private static final String HEADLINE_REGEX="#";

    private static final String SECONDARY_HEADLINE_REGEX="##";

    private static final String REGULAR_TEXT_REGEX="###";

    private static final String SMALL_TEXT_REGEX="####";

    private static final String BULLETS_REGEX="*";

    // Text sizes applied to the lines carrying the markers above.
    private static final int HEADLINE_SIZE_IN_DIP=24;

    private static final int SECONDARY_HEADLINE_SIZE_IN_DIP=18;

    private static final int REGULAR_TEXT_SIZE_IN_DIP=14;

    private static final int SMALL_TEXT_SIZE_IN_DIP=12;


    public static SpannableStringBuilder fromMarkDown(String markDown) {
        // Empty input yields an empty builder.
        if (TextUtils.isEmpty(markDown)) return new SpannableStringBuilder("");

        // Now obtain a SpannableStringBuilder from the markDown String.
        SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder(markDown.trim());

        // Order matters: "#" is a prefix of every hash marker, so running the "#" pass first would
        // strip one hash from a "##" line and leave the other hash in the text.
        setSmallText(spannableStringBuilder);
        setRegularText(spannableStringBuilder);
        setSecondaryHeadline(spannableStringBuilder);
        setHeadline(spannableStringBuilder);

        checkForBullets(spannableStringBuilder);

        return spannableStringBuilder;
    }

    private static boolean isContainAnyRegex(String markDown){
        return markDown.contains(HEADLINE_REGEX)
                || markDown.contains(SECONDARY_HEADLINE_REGEX)
                || markDown.contains(BULLETS_REGEX);
    }

    private static void setHeadline(SpannableStringBuilder spannableStringBuilder) {
        int currentIndex=0;
        String newLine="\n";
        String finalText;
        while(true) {
            String input=spannableStringBuilder.toString();
            int start=input.indexOf(HEADLINE_REGEX,currentIndex);

            if(start<0) {
                break;
            }
            currentIndex=start+1;

            String substring=input.substring(0,start);
            int lastIndexOfNewLine=substring.lastIndexOf(newLine);

            // Skips a marker that has other text before it on its line. In "a # b" the prefix "a "
            // is not blank, so the marker is skipped; in "a\n  # b" the part from the last
            // newline, "\n  ", trims to empty, so the marker is accepted.
            if ((lastIndexOfNewLine < 0 && !TextUtils.isEmpty(substring.trim()))
                    || (lastIndexOfNewLine > 0 && lastIndexOfNewLine < start && !TextUtils.isEmpty(substring.substring(lastIndexOfNewLine).trim()))) {
                continue;
            }

            // Built before the delete so that it matches the builder's text once the one-character
            // marker is gone; the end of the line is then found in it.
            finalText=input.substring(0,start)+input.substring(currentIndex);

            spannableStringBuilder.delete(start,currentIndex);

            // The search starts at start + 1, and the span includes the newline. For "# Hi\nx" the
            // text becomes " Hi\nx", the newline is at 3, and the span covers [0, 4), including
            // the space left after the marker.
            int nextNewLine=finalText.indexOf(newLine,currentIndex);

            if(nextNewLine<0){
                nextNewLine=finalText.length();
            }else{
                ++nextNewLine;
            }

            spannableStringBuilder.setSpan(
                    new AbsoluteSizeSpan(HEADLINE_SIZE_IN_DIP, true),
                    start,
                    nextNewLine,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            spannableStringBuilder.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    start,
                    nextNewLine,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            // Continues after the styled line, so the rest of that line is not scanned for another
            // marker.
            currentIndex=nextNewLine;
        }
    }

    private static void setSecondaryHeadline(SpannableStringBuilder spannableStringBuilder) {
        int currentIndex=0;
        String newLine="\n";
        String finalText;

        while(true) {
            String input=spannableStringBuilder.toString();
            int start=input.indexOf(SECONDARY_HEADLINE_REGEX,currentIndex);

            if(start<0) {
                break;
            }

            currentIndex=start+1;

            String substring=input.substring(0,start);
            int lastIndexOfNewLine=substring.lastIndexOf(newLine);

            if ((lastIndexOfNewLine < 0 && !TextUtils.isEmpty(substring.trim()))
                    || (lastIndexOfNewLine > 0 && lastIndexOfNewLine < start && !TextUtils.isEmpty(substring.substring(lastIndexOfNewLine).trim()))) {
                continue;
            }

            finalText=input.substring(0,start)+input.substring(start+2);

            // Here currentIndex + 1 equals start + 2, the same two characters dropped from
            // finalText.
            spannableStringBuilder.delete(start,currentIndex+1);

            int nextNewLine=finalText.indexOf(newLine,currentIndex);

            if(nextNewLine<0){
                nextNewLine=finalText.length();
            }else{
                ++nextNewLine;
            }

            spannableStringBuilder.setSpan(
                    new AbsoluteSizeSpan(SECONDARY_HEADLINE_SIZE_IN_DIP, true),
                    start,
                    nextNewLine,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            spannableStringBuilder.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    start,
                    nextNewLine,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            currentIndex=nextNewLine;
        }
    }

    private static void setRegularText(SpannableStringBuilder spannableStringBuilder) {
        int currentIndex=0;
        String newLine="\n";
        String finalText;
        while(true) {
            String input=spannableStringBuilder.toString();
            int start=input.indexOf(REGULAR_TEXT_REGEX,currentIndex);

            if(start<0) {
                break;
            }

            currentIndex=start+1;

            String substring=input.substring(0,start);
            int lastIndexOfNewLine=substring.lastIndexOf(newLine);

            if ((lastIndexOfNewLine < 0 && !TextUtils.isEmpty(substring.trim()))
                    || (lastIndexOfNewLine > 0 && lastIndexOfNewLine < start && !TextUtils.isEmpty(substring.substring(lastIndexOfNewLine).trim()))) {
                continue;
            }

            finalText=input.substring(0,start)+input.substring(start+3);

            // Here currentIndex + 2 equals start + 3, the same three characters dropped from
            // finalText.
            spannableStringBuilder.delete(start,currentIndex+2);

            int nextNewLine=finalText.indexOf(newLine,currentIndex);

            if(nextNewLine<0){
                nextNewLine=finalText.length();
            }else{
                ++nextNewLine;
            }

            // Regular text gets only a size span, with no bold span.
            spannableStringBuilder.setSpan(
                    new AbsoluteSizeSpan(REGULAR_TEXT_SIZE_IN_DIP, true),
                    start,
                    nextNewLine,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            currentIndex=nextNewLine;
        }
    }

    private static void setSmallText(SpannableStringBuilder spannableStringBuilder) {
        int currentIndex=0;
        String newLine="\n";
        String finalText;
        while(true) {
            String input=spannableStringBuilder.toString();
            int start=input.indexOf(SMALL_TEXT_REGEX,currentIndex);

            if(start<0) {
                break;
            }

            currentIndex=start+1;

            String substring=input.substring(0,start);
            int lastIndexOfNewLine=substring.lastIndexOf(newLine);

            if ((lastIndexOfNewLine < 0 && !TextUtils.isEmpty(substring.trim()))
                    || (lastIndexOfNewLine > 0 && lastIndexOfNewLine < start && !TextUtils.isEmpty(substring.substring(lastIndexOfNewLine).trim()))) {
                continue;
            }

            finalText=input.substring(0,start)+input.substring(start+4);

            // Here currentIndex + 3 equals start + 4, the same four characters dropped from
            // finalText.
            spannableStringBuilder.delete(start,currentIndex+3);

            int nextNewLine=finalText.indexOf(newLine,currentIndex);

            if(nextNewLine<0){
                nextNewLine=finalText.length();
            }else{
                ++nextNewLine;
            }

            spannableStringBuilder.setSpan(
                    new AbsoluteSizeSpan(SMALL_TEXT_SIZE_IN_DIP, true),
                    start,
                    nextNewLine,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            currentIndex=nextNewLine;
        }
    }

    /**
     * Turns each asterisk that starts a line into a bullet paragraph; when whitespace precedes the
     * asterisk, that whitespace becomes a blank line.
     */
    private static void checkForBullets(SpannableStringBuilder spannableStringBuilder) {
        int currentIndex=0;
        String newLine="\n";
        String finalText;

        while(true) {
            String input=spannableStringBuilder.toString();
            int start=input.indexOf(BULLETS_REGEX,currentIndex);
            if(start<0){
                break;
            }

            currentIndex=start+1;

            String substring=input.substring(0,start);
            int lastIndexOfNewLine=substring.lastIndexOf(newLine);

            if ((lastIndexOfNewLine < 0 && !TextUtils.isEmpty(substring.trim()))
                    || (lastIndexOfNewLine > 0 && lastIndexOfNewLine < start && !TextUtils.isEmpty(substring.substring(lastIndexOfNewLine).trim()))) {
                continue;
            }

            finalText=input.substring(0,start)+input.substring(currentIndex);

            // How much whitespace is before the asterisk?
            int numberOfSpacesBeforeAsterisksAhead=finalText.substring(0,start).length()-finalText.substring(0,start).trim().length();

            // When nothing precedes the asterisk, as at the very start of the text, no deletion
            // happens and the asterisk stays inside the bullet span.
            if(numberOfSpacesBeforeAsterisksAhead>0){
                // For "a\n  * b" the prefix "a\n  " counts 3, so index = start - 3, "\n  *" is
                // replaced, and the result is "a\n\n b", with start now at the space.
                int index=start-numberOfSpacesBeforeAsterisksAhead;
                // Replace the whitespace and the asterisk with two line breaks.
                spannableStringBuilder.delete(index,currentIndex);
                spannableStringBuilder.insert(index,newLine+newLine);
                start=index+2;
            }

            // The bullet span runs to the end of the line.
            input=spannableStringBuilder.toString();
            // The text was re-read because the replacement changed its length, and the span takes
            // in the line's newline, as in the hash passes.
            int nextNewLine=input.indexOf(newLine,start+1);

            if(nextNewLine<0){
                nextNewLine=input.length();
            }else{
                ++nextNewLine;
            }

            spannableStringBuilder.setSpan(new BulletSpan(), start, nextNewLine, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Resumes after the bullet line, so a later asterisk on the same line is not treated
            // as a marker.
            currentIndex=nextNewLine;
        }
    }
}
