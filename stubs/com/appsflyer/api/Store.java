/* Stand-in for the AppsFlyer purchase connector's store names (see PurchaseClient). */
package com.appsflyer.api;

public enum Store {
    GOOGLE
}
