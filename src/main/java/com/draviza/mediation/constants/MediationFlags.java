/*
 * Holds one global mutable flag, false unless some code sets it.
 */
package com.draviza.mediation.constants;

public class MediationFlags {
    public static boolean skipCachedMediation = false;
}
