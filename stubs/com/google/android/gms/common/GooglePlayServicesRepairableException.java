/*
 * Stand-in for Google Play services' "services need an update or repair" error; declared by
 * AdvertisingIdClient.getAdvertisingIdInfo, never thrown here (there are no Play services to repair).
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
