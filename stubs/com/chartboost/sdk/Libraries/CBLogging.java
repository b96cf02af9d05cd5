// Stand-in for the Chartboost SDK (an ad service no registry here serves): only what the DraviZa adapters call.
package com.chartboost.sdk.Libraries;

public class CBLogging {
    public enum Level { NONE, ALL }
}
