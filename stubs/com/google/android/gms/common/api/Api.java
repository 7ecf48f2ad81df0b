// Stand-in for Google Play services.
package com.google.android.gms.common.api;

/** An API that a client asks for. */
public final class Api {
}
