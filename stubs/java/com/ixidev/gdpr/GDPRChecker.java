/*
 * Stand-in for the GDPR consent checker library (com.ixidev.gdpr), which no registry serves.
 * No consent form is ever shown here, so every ad request is non-personalized.
 */
package com.ixidev.gdpr;

public class GDPRChecker {

    public enum Request {
        PERSONALIZED,
        NON_PERSONALIZED
    }

    public static Request getRequest() {
        return Request.NON_PERSONALIZED;
    }
}
