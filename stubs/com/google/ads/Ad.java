/*
 * Stand-in for the ad service's Ad type, which can't be had here: it only names an ad in
 * AdListener's callbacks.
 */
package com.google.ads;

public interface Ad {
}
