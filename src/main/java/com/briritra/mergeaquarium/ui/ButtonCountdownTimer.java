/*
 * Counts down on a button, rewriting its label on each tick with the stored text and the seconds
 * left, then finishes the listener's activity when time runs out.
 */
package com.briritra.mergeaquarium.ui;

import android.os.CountDownTimer;
import android.widget.Button;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

class ButtonCountdownTimer extends CountDownTimer {

    final CountdownClickListener clickListener;
    final Button button;
    final CharSequence text;

    ButtonCountdownTimer(
      CountdownClickListener clickListener,
      long millisInFuture, long countDownInterval,
      Button button, CharSequence text) {
        super(millisInFuture, countDownInterval);
        this.clickListener = clickListener;
        this.button = button;
        this.text = text;
    }

    /**
     * Truncated seconds plus one, so 2500 ms left shows 3.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        // Show the remaining whole seconds, rounded up, next to the button text
        button.setText(String.format(Locale.getDefault(), CountdownActivity.decodeString(1677), this.text, (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1)));
    }

    @Override
    public void onFinish() {
        // Closes the activity reached through the listener once the countdown completes.
        clickListener.activity.finish();
    }

}
