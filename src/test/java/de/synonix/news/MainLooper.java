package de.synonix.news;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper for the tests and the launcher while background work goes on. */
public final class MainLooper
{
	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void await(BooleanSupplier condition)
	{
		// Ten seconds of wall time, checked before each round.
		long end = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			// Runs the work posted to the main thread, such as onPostExecute, between checks.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The pause lets background threads get on without a busy loop.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the AsyncTasks queued so far have run: they share one serial queue. */
	public static void drainTasks()
	{
		boolean[] done = new boolean[1];
		// Queued behind the earlier tasks, so it finishes only after they have.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params)
			{
				done[0] = true;
				return null;
			}
		}.execute();
		await(() -> done[0]);
		// Delivers the main-thread results that the earlier tasks posted.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
