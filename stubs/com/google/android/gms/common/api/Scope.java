// Stand-in for Play services' Scope: a scope asked for at sign-in, which the stand-in never grants.
package com.google.android.gms.common.api;

public class Scope {
}
