package de.peltezo.lib.views;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.peltezo.lib.MeasurePointType;
import de.peltezo.lib.R;
import de.peltezo.lib.model.MeasurePoint;
import de.peltezo.lib.model.SampleConfiguration;
import de.peltezo.lib.model.tasks.ImageDownloadTask;
import de.peltezo.lib.services.PeltezoService;
import de.peltezo.lib.utils.IRLogger;

/**
 * Project: Peltezo Utility class to build an alert dialog based on the SDK-Provided {@link de.peltezo.lib.R.layout#invitation_dialog} layout.
 * Dialog shows a logo, a greeting, hints for users and buttons.
 */
public class DialogBuilder implements View.OnClickListener {

    /**
     * Used as the log tag for the debug message written before the survey URL is opened.
     */
    private static final String TAG = DialogBuilder.class.getCanonicalName();
    private Context context;
    private PeltezoService peltezoService;
    private SampleConfiguration config;

    private android.app.DialogFragment fragment;
    private Dialog dialog;

    /**
     * Leaves context and service null, so onClick cannot build or send a measure point on an
     * instance made this way; use create() instead.
     */
    public DialogBuilder(){}

    private DialogBuilder(Context context, PeltezoService service){
        this.context = context;
        this.peltezoService = service;
    }

    public static DialogBuilder create(Context context, PeltezoService service){
        return new DialogBuilder(context, service);
    }

    /**
     * Create a standard Dialog View that isnt bound to android.app.fragment
     * @param configToApply configuration providing the dialog texts and logo
     * @return dialog
     */
    public Dialog createAlertDialog(SampleConfiguration configToApply){
        // Kept because onClick reads the survey URL from it when the user chooses to participate.
        this.config = configToApply;

        dialog = new Dialog(context);
        // Back press and outside taps cannot close the dialog, so it only closes through one of
        // the three buttons handled in onClick.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout supply the dialog's visible
        // background.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // This builder is the click listener, so every button press comes back to onClick, which
        // dismisses the dialog.
        dialog.setContentView(buildView(configToApply, context, this));

        return dialog;
    }

    /**
     * creates DialogFragment that is inserted in
     * Activity layout and is already bound to activity-lifecycle
     * @param configToApply configuration providing the dialog texts and logo
     * @return the dialog fragment
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public android.app.DialogFragment createAlertDialogFragment(SampleConfiguration configToApply){
        this.config = configToApply;
        // The fragment gets this builder as listener; onClick dismisses it through the stored
        // reference.
        this.fragment = DialogFragment.newInstance(configToApply, this);
        return fragment;
    }

    /**
     * Build the custom dialog layout and apply params from configuration
     * @param config configuration providing the dialog texts and logo
     * @param context context used to inflate the layout
     * @param clickListener listener attached to the dialog buttons
     * @return the inflated dialog view
     */
    public static View buildView (SampleConfiguration config, Context context, View.OnClickListener clickListener){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the caller attaches the view itself, as a dialog
        // content view or in a fragment.
        View customDialog = inflater.inflate(R.layout.invitation_dialog, null);

        TextView invitationTitleText = (TextView)customDialog.findViewById(R.id.invitationTitle);
        invitationTitleText.setText(config.getInvitationTitle());

        TextView invitationText = (TextView)customDialog.findViewById(R.id.invitationText);
        invitationText.setText(config.getInvitationText());

        Button participateButton = (Button)customDialog.findViewById(R.id.participateButton);
        participateButton.setText(config.getParticipateButtonText());
        participateButton.setOnClickListener(clickListener);

        Button doNotParticipateButton = (Button)customDialog.findViewById(R.id.doNotParticipateButton);
        doNotParticipateButton.setText(config.getDoNotParticipateButtonText());
        doNotParticipateButton.setOnClickListener(clickListener);

        Button neverParticipateButton = (Button)customDialog.findViewById(R.id.neverParticipateButton);
        // OR-ing the flag adds the underline and keeps any paint flags the layout already set.
        neverParticipateButton.setPaintFlags(neverParticipateButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        neverParticipateButton.setText(config.getOptOutButtonText());
        neverParticipateButton.setOnClickListener(clickListener);

        ImageView imageView = (ImageView)customDialog.findViewById(R.id.customLogo);
        String logoURL = config.getLogoURL();
        // The logo is fetched only for a non-empty URL and only when the layout contains the logo
        // view; otherwise the layout's own image stays.
        if (logoURL != null && !logoURL.equals("") && imageView !=null){
            ImageDownloadTask task = new ImageDownloadTask(imageView, context);
            task.execute(logoURL);
        }

        return customDialog;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(View v) {
        // Both references are cleared after dismissing, so a second click does not dismiss the
        // same dialog again.
        if (dialog != null){
            dialog.dismiss();
            dialog = null;
        }

        // api level 11 case
        if (fragment != null){
            fragment.dismiss();
            fragment = null;
        }

        // A click from a view with another id sends no measure point.
        MeasurePoint measurePoint = null;
        // create MeasurePoint upon user selection
        if (v.getId() == R.id.neverParticipateButton){
            measurePoint = MeasurePoint.createByType(MeasurePointType.OPT_OUT, context);
        } else if (v.getId() == R.id.doNotParticipateButton) {
            // User does not want to participate
            measurePoint = MeasurePoint.createByType(MeasurePointType.DOES_NOT_PARTICIPATE, context);
        } else if (v.getId() == R.id.participateButton){
            // open the survey url that is provided in the SampleConfiguration
            measurePoint = MeasurePoint.createByType(MeasurePointType.PARTICIPATE, context);
            String url = config.getSurveyUrl();
            IRLogger.logDebugMessage(TAG, "Opening url: "+url);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browserIntent);
        }
        if (measurePoint != null){
            peltezoService.sendMeasurePoint(measurePoint);
        }
    }
}
