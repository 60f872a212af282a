/*
 * Wraps the invitation in a DialogFragment. newInstance puts the sample configuration in the
 * arguments bundle and keeps the click listener in a field. onCreateDialog reads the configuration
 * back and builds a plain Dialog around DialogBuilder's view.
 */
package de.peltezo.lib.views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import de.peltezo.lib.model.SampleConfiguration;

/**
 * The invitation dialog bound to the activity's lifecycle: no title, not cancelable, the view of
 * {@link DialogBuilder#buildView}, as {@link DialogBuilder#createAlertDialog} builds it.
 */
public class DialogFragment extends android.app.DialogFragment {

	private static final String CONFIG = "sampleConfiguration";

	private View.OnClickListener clickListener;

	public static DialogFragment newInstance(SampleConfiguration config, View.OnClickListener clickListener) {
		DialogFragment fragment = new DialogFragment();
		Bundle args = new Bundle();
		// The configuration goes through putSerializable, so it must be Serializable.
		args.putSerializable(CONFIG, config);
		fragment.setArguments(args);
		fragment.clickListener = clickListener;
		// Not cancelable, so neither the back key nor a touch outside dismisses the invitation.
		fragment.setCancelable(false);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		SampleConfiguration config = (SampleConfiguration) getArguments().getSerializable(CONFIG);
		Dialog dialog = new Dialog(getActivity());
		// Window features must be requested before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the built view visible.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(DialogBuilder.buildView(config, getActivity(), clickListener));
		return dialog;
	}
}
