/*
 * Resends measure points that an earlier failed send left in the local database, on a background
 * thread. It reads every stored request, sends each one of kind MEASUREPOINT through the service
 * and then deletes its row. Requests of any other kind are left in the table untouched.
 */
package de.peltezo.lib.model.tasks;

import android.content.Context;
import android.os.AsyncTask;

import de.peltezo.lib.model.LocalRequest;
import de.peltezo.lib.model.MeasurePoint;
import de.peltezo.lib.model.database.DatabaseHelper;
import de.peltezo.lib.model.database.LocalRequestDao;
import de.peltezo.lib.model.database.LocalRequestDaoImpl;
import de.peltezo.lib.services.PeltezoService;
import de.peltezo.lib.services.PeltezoServiceImpl;
import de.peltezo.lib.utils.IRLogger;

import java.util.List;

public class LocalSavedRequestTask extends AsyncTask<Context, Void, Void>
{
  private static final String TAG = LocalSavedRequestTask.class.getCanonicalName();

  @Override
  protected Void doInBackground(Context... params)
  {
    Context context = params[0];
    if (context == null)
    {
      // With a null context the task only logs; nothing is read, sent or deleted.
      IRLogger.logErrorMessage(TAG, "No (valid) context provided.");
    }
    else
    {
      PeltezoService peltezoService = new PeltezoServiceImpl(context);

      DatabaseHelper helper = DatabaseHelper.initHelper(context);
      LocalRequestDao dataSource = new LocalRequestDaoImpl(helper);
      try
      {
        List<LocalRequest> localRequests = dataSource.getAllLocalRequest();
        IRLogger.logDebugMessage(TAG, "Amount of local requests: " + localRequests.size());
        for (LocalRequest request : localRequests)
        {
          LocalRequest.RequestKind kind = request.getKind();
          if (kind == LocalRequest.RequestKind.MEASUREPOINT)
          {
            IRLogger.logDebugMessage(TAG, "retry to send measure point.");
            MeasurePoint measurePoint = MeasurePoint.createByLocalRequest(context, request);
            peltezoService.sendMeasurePoint(measurePoint);
            // The delete comes after the send, so a send that throws keeps its row; the exception
            // also ends the loop, which leaves later rows for the next run.
            dataSource.deleteLocalRequest(request.getId());
          }
        }

      }
      catch (Exception e)
      {
        // One catch covers the whole loop, so rows deleted before a failure stay deleted.
        IRLogger.logErrorMessage(TAG, e.getMessage());
      }
    }
    return null;
  }

}
