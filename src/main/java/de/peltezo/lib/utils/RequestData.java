package de.peltezo.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Helping class for accessing information about the Device, User and
 * traffic for logging purposes
 */
public final class RequestData
{
  private static final String TAG = RequestData.class.toString();
  /**
   * A map that holds unique Device/User-Ids. The keys name the kind of identifier, e.g.
   * androidId, the values are the hashed id's.
   *
   * If no unique id can be accessed for a requested identifier, the key is missing in the map.
   * This is not null and the returned Map is readonly,
   * this is ensured by the contract of this class.
   */
  public final Map<String, String> clientUUIDs;

  /**
   * Collects hashed identifiers in a fixed order of checks. Each source that fails or is
   * unavailable just leaves its key out of the map.
   */
  public RequestData(Context context) {
    PackageManager packageManager = context.getPackageManager();

    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    Map<String, String> uuids = new HashMap<String, String>();

    String installationId = InstallationId.getInstallationId(context);
    if(installationId != null) {
      uuids.put("installationId", MD5Hash.md5Hash(installationId));
    }

    boolean gPlayServicesFound;
    try
    {
      // Checks whether the Play services classes are linked into the app before touching them.
      // Calling GooglePlayServicesUtil without them would throw at runtime.
      Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
      gPlayServicesFound = true;
    }
    catch (ClassNotFoundException ex)
    {
      gPlayServicesFound = false;
    }
    // Remembers that the libraries are linked, because gPlayServicesFound is reused below to mean
    // "installed on the device".
    boolean gPlayServicesLinked = gPlayServicesFound;
    if (gPlayServicesFound)
    {
      IRLogger.logDebugMessage(TAG, "Google play services libs are linked");
      gPlayServicesFound = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
      if (gPlayServicesFound)
      {
        IRLogger.logDebugMessage(TAG, "Google play services found on device.");
        //advertising id
        try
        {
          AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
          // The advertising id is taken only when the user has not limited ad tracking. With
          // tracking limited, no advertising id is stored and there is no fallback to device ids.
          if(!adInfo.isLimitAdTrackingEnabled()) {
            String id = adInfo.getId();
            if (id != null)
            {
              String idHash = MD5Hash.md5Hash(id);
              uuids.put("advertisingIdentifier", idHash);
              IRLogger.logDebugMessage(TAG, "Advertising ID: " + idHash);
            }
            else
            {
              IRLogger.logDebugMessage(TAG, "Advertising ID is unavailable.");
            }
          }
        }
        catch (Exception e)
        {
          IRLogger.logErrorMessage(TAG, e + " while retrieving advertising id: " + e
                  .getMessage());
        }
      }
      else if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)
      {
        //an outdated version still counts as installed
        gPlayServicesFound = true;
      }
      else
      {
        IRLogger.logDebugMessage(TAG, "Google play services not found on device. " +
                "Advertising ID will not be logged.");
      }
    }

    //if the google play services are linked but can't be found on the device, look into standard id's
    if ((!gPlayServicesFound && gPlayServicesLinked) || DeviceIds.getEnabled())
    {
      if (DeviceIds.getEnabled())
      {
        IRLogger.logDebugMessage(TAG, "Device id's are enabled and will also be logged.");
      }
      else
      {
        IRLogger.logDebugMessage(TAG, "Logging device id's because google play services are not installed on the device.");
      }

      //androidid
      String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      if (android_id != null)
      {
        uuids.put("androidId", MD5Hash.md5Hash(android_id));
      }
      //imei (phone specific)
      try
      {
        // Compared against PERMISSION_DENIED, so any other result is treated as granted. Any
        // SecurityException is caught below.
        if (packageManager.checkPermission(android.Manifest.permission.READ_PHONE_STATE, context
                .getPackageName()) != PackageManager.PERMISSION_DENIED)
        {
          String imei = telephonyManager.getDeviceId();
          if (imei != null)
          {
            uuids.put("imei", MD5Hash.md5Hash(imei));
          }
        }
      }
      catch (Exception e)
      {
        IRLogger.logErrorMessage(TAG, e + " while retrieving device id: " + e.getMessage());
      }

      //try to read wlan mac
      try
      {
        if (packageManager.checkPermission(android.Manifest.permission.ACCESS_WIFI_STATE, context
                .getPackageName()) != PackageManager.PERMISSION_DENIED)
        {
          WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
          String macAddress = wifiManager.getConnectionInfo().getMacAddress();
          if (macAddress != null)
          {
            uuids.put("wifiMac", MD5Hash.md5Hash(macAddress));
          }
        }
      }
      catch (Exception e)
      {
        IRLogger.logErrorMessage(TAG, e + " while retrieving wlan mac: " + e.getMessage());
      }
    }

    // Read-only view, so holders of clientUUIDs cannot change the collected ids.
    this.clientUUIDs = Collections.unmodifiableMap(uuids);
  }
}
