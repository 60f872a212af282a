package de.peltezo.lib.model.tasks;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.WindowManager;

import de.peltezo.lib.MeasurePointType;
import de.peltezo.lib.model.MeasurePoint;
import de.peltezo.lib.model.Participant;
import de.peltezo.lib.services.PeltezoService;
import de.peltezo.lib.utils.DataStorage;
import de.peltezo.lib.utils.IRLogger;
import de.peltezo.lib.utils.JSONParser;
import de.peltezo.lib.views.DialogBuilder;

import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

/**
 * This class checks if an invitation to a survey exists and show them the
 * invitation.
 * 
 */
public class MemberInvitationTask extends AsyncTask<Void, Void, Participant> {

	private static final String TAG = MemberInvitationTask.class
			.getCanonicalName();

	// to prevent weak internet connections, requests are not sent multiple
	// times
	private static boolean RUNNING_TASK = false;

	private WeakReference<Context> context;

	private PeltezoService peltezoService;

	/**
	 * Constructor for MemberInvitationTask
	 * 
	 * @param context
	 *            current activity context
	 * @param peltezoService
	 *            service which executes the measure point
	 */
	public MemberInvitationTask(Context context,
			PeltezoService peltezoService) {
		this.context = new WeakReference<Context>(context);
		this.peltezoService = peltezoService;
	}

	@Override
	protected Participant doInBackground(Void... params) {

		try {
			Context context = this.context.get();
			// A second task started while one awaits the server returns null, which onPostExecute
			// treats as no invitation.
			if (RUNNING_TASK || context == null) {
				// If RUNNING_TASK, awaiting response from server.
				// If context is null, context which is passed to the library is
				// no more available
				return null;
			}

			RUNNING_TASK = true;
			Participant participant;

			// sends the get request and receives a string cointaining the
			// response
			String response = this.peltezoService.checkMemberInvitation();

			IRLogger.logDebugMessage(TAG, "Response: " + response);

			participant = null;
			try {
				// extracts the information from the response
				participant = JSONParser.memberInvitationParser(context, response);
			} catch (Exception e) {
				// a failed parse marks the user as locked or not in the sample
				IRLogger.logErrorMessage(TAG, e.getMessage());
				// A parse failure forces the blocked path below, so a malformed response never
				// shows a dialog.
				DataStorage.setValue(context, "is_blocked", true);
			}

			// Cleared before the blocked check; the finally block also clears it on every exit
			// path.
			RUNNING_TASK = false;

			// The flag is one-shot: it is read and reset here, so the next check runs fresh,
			// whether the parser or the catch above set it.
			if (DataStorage
					.getBooleanValue(context, "is_blocked")) {
				IRLogger.logDebugMessage(TAG,
						"User is locked or not in the sample.");
				DataStorage.setValue(context, "is_blocked", false);
				return null;
			}

			return participant;
		} catch (UnknownHostException e) {
			// thrown if the new host can't be resolved
			IRLogger.logDebugMessage(TAG,
					"Resolving host failed. You don't seem to be online.");
			return null;
		} catch (Exception e) {
			IRLogger.logErrorMessage(TAG, e.getMessage());
		} finally {
			// Always cleared, even after an exception, so a failed request never blocks later
			// tasks.
			RUNNING_TASK = false;
		}

		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected void onPostExecute(Participant participant) {
		super.onPostExecute(participant);

		// Runs on the UI thread; the activity may be gone by the time the response arrives.
		Context context = this.context.get();
		if (context == null) {
			IRLogger.logErrorMessage(TAG, "No (valid) context provided.");
			return;
		}
		
		// If the participant is not null, not blocked and in the sample, show the dialog
		if (participant != null) {

			DialogBuilder dialogBuilder = DialogBuilder.create(context,
					this.peltezoService);

			try {
				// send the meaure point SHOW
				MeasurePoint showMP = MeasurePoint.createByType(
						MeasurePointType.SHOW, context);
				// SHOW is reported before the dialog is built, so it is sent even if showing the
				// dialog then fails.
				this.peltezoService.sendMeasurePoint(showMP);

				// Fragment dialogs need API 11; older devices get a plain Dialog.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					DialogFragment fragment = dialogBuilder
							.createAlertDialogFragment(participant.getSample()
									.getSampleConfiguration());

					// displays the invitation dialog
					showDialogFragment(fragment, (Activity) context);
				} else {
					Dialog dialog = dialogBuilder
							.createAlertDialog(participant.getSample()
									.getSampleConfiguration());
					dialog.show();
				}
			} catch (WindowManager.BadTokenException e) {
				// is thrown if a user still has an open dialog
				IRLogger.logErrorMessage(TAG, e.getMessage());
				IRLogger.logInfoMessage(TAG,
						"You have to close the Session, before you start a new one");
			} catch (Exception e) {
				IRLogger.logDebugMessage(TAG, e.getMessage());
			} finally {
				// Clears the static guard a second time; harmless since doInBackground already
				// did.
				RUNNING_TASK = false;
			}

		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);

	}

	/**
	 * Show the new fragment, on API level 11 and up.
	 * 
	 * @param newFragment
	 *            created fragment which integrated in current activity
	 * @param activity
	 *            current activity for tha fragment
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showDialogFragment(DialogFragment newFragment,
			Activity activity) {
		FragmentManager fragmentManager = activity.getFragmentManager();

		if (fragmentManager != null) {

			FragmentTransaction ft = fragmentManager.beginTransaction();

			// Remove fragment else it will crash as it is already added to
			// backstack
			Fragment prev = fragmentManager
					.findFragmentByTag("_ir_dialog_");
			// Any earlier invitation dialog under the same tag is dismissed so only one is shown.
			if (prev instanceof DialogFragment) {
				DialogFragment dialogFragment = (DialogFragment) prev;
				dialogFragment.dismiss();
			}

			ft.addToBackStack(null);

			// Show the new fragment which integrates the dialog
			newFragment.show(ft, "_ir_dialog_");
		}
	}

}
