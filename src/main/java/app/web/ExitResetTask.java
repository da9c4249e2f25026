/*
 * Timer task that ends a screen's pending exit: mode 0 clears HomeActivity's exitPending and
 * cancels its timer and task, and any other mode does the same on ReadActivity. If any step
 * throws, the catch hides that screen's progress bar and then either closes every tracked activity
 * (mode 0) or finishes the reading screen's activity.
 */
package app.web;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.elletix.android.ExitApplication;
import com.elletix.android.HomeActivity;
import com.elletix.android.ReadActivity;

import java.util.TimerTask;

public final class ExitResetTask extends TimerTask {

	public final int mode;
	public final AppCompatActivity activity;

	public ExitResetTask(AppCompatActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	public final void run() {
		try {
			// Any nonzero mode casts activity to ReadActivity, so mode must match the activity's
			// type.
			switch(mode)
			{
			case 0:
				((HomeActivity) activity).exitPending = false;
				((HomeActivity) activity).exitTimer.cancel();
				((HomeActivity) activity).exitTimerTask.cancel();
				break;
			default:
				((ReadActivity) activity).exitPending = false;
				((ReadActivity) activity).exitTimer.cancel();
				((ReadActivity) activity).exitTask.cancel();
				break;
			}
		} catch (Exception e1) {
			// The catch repeats the mode split, with the same casts as the try block.
			switch(mode)
			{
			case 0:
				((HomeActivity) activity).progressBar.setVisibility(View.GONE);
				ExitApplication.getInstance().exitAll();
				break;
			default:
				((ReadActivity) activity).progressBar.setVisibility(View.GONE);
				((ReadActivity) activity).activity.finish();
				break;
			}
		}
	}
}
