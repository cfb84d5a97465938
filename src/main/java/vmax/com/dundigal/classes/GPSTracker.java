/*
 * Tries the network provider and then the GPS provider once, at construction. For each enabled
 * provider it registers for updates and copies that provider's last known fix, so a GPS fix
 * overwrites a network one. The first onLocationChanged then stores the new coordinates and
 * unregisters this listener from every provider. Callers read canGetLocation, latitude and
 * longitude afterwards, and can call showSettingsAlert to send the user to the location settings.
 */
package vmax.com.dundigal.classes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Reads the device location from the enabled providers of the LocationManager.
 */
public class GPSTracker implements LocationListener {

    /**
     * At most one update every 60000 ms, which is one minute.
     */
    private static final long MIN_TIME_BW_UPDATES = 60000;
    /**
     * Distance in metres the device must move before an update is sent.
     */
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private Context context;
    private LocationManager locationManager;
    /**
     * Becomes true as soon as any provider is enabled, even if the permission check then throws.
     */
    private boolean canGetLocation = false;
    /**
     * Both coordinates stay 0.0 until a last known fix or an update arrives, so 0.0, 0.0 means no
     * fix has been read yet.
     */
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        this.context = context;
        getLocation();
    }

    private void getLocation() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without the service, canGetLocation stays false and the coordinates stay 0.0.
        if (locationManager == null) {
            return;
        }
        String[] providers = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
        for (String provider : providers) {
            if (!locationManager.isProviderEnabled(provider)) {
                continue;
            }
            canGetLocation = true;
            try {
                // This overload without a Looper argument delivers updates on the calling thread's
                // looper, so the constructor must run on a thread that has one, such as the main
                // thread.
                locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                Location location = locationManager.getLastKnownLocation(provider);
                // The last known fix is null on a device that has not located itself yet; the
                // earlier values are then kept.
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            } catch (SecurityException e) {
                // location permission not granted
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        // removeUpdates(this) cancels the registrations for both providers, so only the first
        // update after construction is received.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
