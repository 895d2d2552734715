/*
 * Reports elapsed trip minutes to TripFragment: run executes on the Timer's thread, advances the
 * counter and posts the value to the UI thread for setDurationText.
 */
package app.fragment;

import androidx.fragment.app.FragmentActivity;

import java.util.TimerTask;

/**
 * Minute counter of a started trip. TripFragment schedules it every 60 s; each run shows the
 * current count in the fragment and then adds one minute.
 */
class TripTimerTask extends TimerTask {
    private final TripFragment fragment;
    /**
     * Minutes to show on the next run, starting at the value the fragment passed in.
     */
    private int totalTime;

    TripTimerTask(TripFragment fragment, int totalTime) {
        this.fragment = fragment;
        this.totalTime = totalTime;
    }

    @Override
    public void run() {
        // Post-increment: a task built with 5 shows 5 on its first run and 6 on the next; the
        // final local keeps this run's count for the posted lambda.
        final int minutes = totalTime++;
        FragmentActivity hostActivity = fragment.getActivity();
        // Timer runs on its own thread; the text is set on the UI thread, and only while the
        // fragment is still attached.
        if (hostActivity != null && fragment.isAdded()) {
            hostActivity.runOnUiThread(() -> {
                if (fragment.isAdded()) {
                    fragment.setDurationText(minutes);
                }
            });
        }
    }
}
