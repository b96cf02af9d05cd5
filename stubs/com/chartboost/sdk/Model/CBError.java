// Stand-in for the Chartboost SDK (an ad service no registry here serves): only what the DraviZa adapters call.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError { SESSION_NOT_STARTED }
}
