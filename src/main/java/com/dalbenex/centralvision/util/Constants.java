/*
 * Holds a single string constant shared across the application.
 */
package com.dalbenex.centralvision.util;

/****
 * Application-wide constants.
 */
public class Constants {
    public static final String DEMO_ACTION = "com.aretha.demobundle.DEMO";
}
