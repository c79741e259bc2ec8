// Stand-in for Play services' Api: an API the client is built with.
package com.google.android.gms.common.api;

public class Api {
}
