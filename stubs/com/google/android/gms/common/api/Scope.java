// Stand-in for Google Play services.
package com.google.android.gms.common.api;

/** A permission that a client asks for. */
public final class Scope {
}
