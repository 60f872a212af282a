package de.peltezo.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import de.peltezo.lib.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Builds the endpoint URLs for the survey service.
 */
public class URLBuilder
{
  private static final String CONTEXT = "/agof-qds/v3";
  private static final String MEASURE_CONTEXT = "/measure";
  private static final String MEMBER_INVITATION_CONTEXT = "/participant?appIdentifier=<appidentifier>&" +
          "libraryVersion=" +
          Constants.VERSION_NUMBER_STRING;
  private static final String BASE_URI = "https://survey-app.example" + CONTEXT;
  /**
   * Setting: a system property that points the library at another survey server (scheme, host and
   * port, e.g. http://127.0.0.1:8080), read each time an address is built.
   */
  public static final String SERVER_SETTING = "peltezo.server";

  private static String baseUri()
  {
    String server = System.getProperty(SERVER_SETTING);
    return server != null ? server + CONTEXT : BASE_URI;
  }

  public static String buildMemberInvitationUrl(Context context, RequestData requestData)
          throws UnsupportedEncodingException
  {
    // The stored app identifier is URL-encoded into the query. A missing identifier makes encoding
    // fail here.
    String url = baseUri() + MEMBER_INVITATION_CONTEXT.replace("<appidentifier>", URLEncoder.encode(DataStorage
            .getStringValue(context, "appIdentifier"), "UTF-8"));

    // Adds one participantIdentifier parameter per collected id, in the map's iteration order. An
    // empty map adds none.
    for (String clientId : requestData.clientUUIDs.values())
    {
      url += "&participantIdentifier=" + clientId;
    }

    String applicationIdentifier = DataStorage.getStringValue(context, "appIdentifier");
    String backLink = applicationIdentifier.toLowerCase() + "://back";
    // backURL is added only if some activity can open the link, so the survey never redirects to a
    // scheme nobody handles.
    if (URLBuilder.backLinkIntentAvailable(backLink, context))
    {
      try
      {
        backLink = URLEncoder.encode(backLink, "utf-8");
      }
      catch (UnsupportedEncodingException e1)
      {
        e1.printStackTrace();
      }
      url += "&backURL=" + backLink;
    }

    IRLogger.logDebugMessage(URLBuilder.class.getCanonicalName(), url);

    return url;
  }

  /**
   * takes url, trys to parse, looks if device has an activity which wants to handle the url
   *
   * @return true if an activity can handle the link, otherwise the user wont be redirected to the
   * application
   */
  private static boolean backLinkIntentAvailable(final String backLink, Context context)
  {
    PackageManager packageManager = context.getPackageManager();
    Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(backLink));
    List<ResolveInfo> resolvedActivityList = packageManager.queryIntentActivities(linkIntent, 0);
    // Zero matching activities means no app handles the link.
    return resolvedActivityList.size() > 0;
  }

  public static String buildMeasurePointUrl()
  {
    return baseUri() + MEASURE_CONTEXT;
  }
}
