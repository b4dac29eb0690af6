// Stand-in for the Facebook Audience Network type of this name: an ad that a listener is told about.
package com.facebook.ads;

public interface Ad {
}
