// Stand-in for the Facebook Audience Network class of this name: the failure a listener is told of.
package com.facebook.ads;

public class AdError {
}
