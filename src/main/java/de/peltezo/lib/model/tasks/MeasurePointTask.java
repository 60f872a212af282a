/*
 * Sends one measure point to the survey server on a background thread and falls back to the local
 * request table when the send fails. doInBackground builds the form body from the point, the
 * stored participant identifier and the library version, posts it to the address from URLBuilder
 * and reads the status. storeRequestLocally turns the point into a LocalRequest and inserts it
 * through the same DatabaseHelper singleton that LocalSavedRequestTask later reads from. The
 * caller's context is held weakly, so once it has been collected the task neither sends nor stores
 * anything.
 */
package de.peltezo.lib.model.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import de.peltezo.lib.Constants;
import de.peltezo.lib.MeasurePointType;
import de.peltezo.lib.model.LocalRequest;
import de.peltezo.lib.model.MeasurePoint;
import de.peltezo.lib.model.database.DatabaseHelper;
import de.peltezo.lib.model.database.LocalRequestDao;
import de.peltezo.lib.model.database.LocalRequestDaoImpl;
import de.peltezo.lib.utils.DataStorage;
import de.peltezo.lib.utils.IRLogger;
import de.peltezo.lib.utils.URLBuilder;

import java.io.DataOutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Posts one measure point as a form-encoded body. If the request cannot be made or the server
 * answers with a server error, the point is saved to the local database for a later resend.
 */
public class MeasurePointTask extends AsyncTask<MeasurePoint, Void, Void>
{
  private static final String TAG = MeasurePointTask.class.getCanonicalName();

  /**
   * Held weakly so that a running task does not keep an activity alive.
   */
  private final WeakReference<Context> context;

  public MeasurePointTask(Context context)
  {
    this.context = new WeakReference<Context>(context);
  }

  @Override
  protected Void doInBackground(MeasurePoint... params)
  {
    MeasurePoint whichPoint = params[0];
    Context context = this.context.get();

    // Returns before any logging or storing, so a point given with an already collected context is
    // dropped rather than queued.
    if (whichPoint == null || context == null)
    {
      return null;
    }
    IRLogger.logDebugMessage(TAG, "Send Measure point: " + whichPoint
            .getMeasurePointType().toString());

    //the post is formed and sent here
    Uri.Builder builder = new Uri.Builder()
            .appendQueryParameter("measureEventType", whichPoint
                    .getMeasurePointType().toString())
            .appendQueryParameter("participantIdentifier", DataStorage
                    .getStringValue(context, "participantIdentifier"))
            .appendQueryParameter("surveyInvitationId", whichPoint
                    .getSurveyInvitationId())
            .appendQueryParameter("sampleIdentifier", whichPoint.getSampleIdentifier())
            .appendQueryParameter("appIdentifier", whichPoint.getAppIdentifier())
            .appendQueryParameter("dateCreated", "" + whichPoint.getTimestamp())
            .appendQueryParameter("libraryVersion", Constants.VERSION_NUMBER_STRING);

    // getEncodedQuery yields the percent-encoded pairs joined by '&' without a leading '?', for
    // example measureEventType=X&participantIdentifier=Y, which is used unchanged as the form
    // body.
    String query = builder.build().getEncodedQuery();

    HttpURLConnection urlConnection = null;

    try
    {
      byte[] postData = query.getBytes("UTF-8");
      // The length is counted in bytes, not characters, so Content-Length stays correct for
      // non-ASCII values.
      int postDataLength = postData.length;

      URL url = new URL(URLBuilder.buildMeasurePointUrl());
      urlConnection = (HttpURLConnection) url.openConnection();
      urlConnection.setDoOutput(true);
      // A redirect answer is not followed; its 3xx code is below 500, so the point is not stored.
      urlConnection.setInstanceFollowRedirects(false);
      urlConnection.setRequestMethod("POST");
      urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      urlConnection.setRequestProperty("charset", "utf-8");
      urlConnection.setRequestProperty("Content-Length", Integer.toString(postDataLength));
      urlConnection.setUseCaches(false);
      DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
      wr.write(postData);
      wr.close();
      // The request is sent only when its response is read; after a server error the point is
      // stored for a later resend, as when the request cannot be made.
      int responseCode = urlConnection.getResponseCode();
      IRLogger.logDebugMessage(TAG, "Measure point response: " + responseCode);
      // Only codes from 500 up are stored; a 4xx answer is handled like success, so a rejected
      // point is never retried.
      if (responseCode >= HttpURLConnection.HTTP_INTERNAL_ERROR)
      {
        this.storeRequestLocally(whichPoint);
      }

    }
    catch (UnknownHostException e)
    {
      IRLogger.logDebugMessage(TAG, "Resolving host failed. You don't seem to be online.");
      this.storeRequestLocally(whichPoint);
    }
    catch (Exception e)
    {
      IRLogger.logErrorMessage(TAG, e.getMessage());
      // Any other failure, such as a refused connection or an I/O error while writing, is also
      // queued for the resend task.
      this.storeRequestLocally(whichPoint);
    }
    finally
    {
      if (urlConnection != null)
      {
        // Runs on the error paths too, so the connection is released whether or not the send
        // succeeded.
        urlConnection.disconnect();
      }
    }
    return null;
  }

  private void storeRequestLocally(MeasurePoint whichPoint)
  {
    // Read again because the referent may have been collected since doInBackground checked it.
    Context context = this.context.get();
    if (context == null)
    {
      return;
    }
    // An opt-out has no measure point code: it is kept as an opt-out request.
    LocalRequest request = whichPoint.getMeasurePointType() == MeasurePointType.OPT_OUT
            ? LocalRequest.createByOptOut() : LocalRequest.createFromMeasurePoint(whichPoint);
    DatabaseHelper helper = DatabaseHelper.initHelper(context);
    LocalRequestDao dataSource = new LocalRequestDaoImpl(helper);
    // The insert runs on this background thread, after the failed send.
    dataSource.createLocalRequest(request);

  }
}
