/*
 * Icon ad settings: one network, a size and an enabled flag.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.IconAdNetwork;
import com.draviza.mediation.constants.IconSize;

public class IconConfig {
    public IconAdNetwork adNetwork;
    public IconSize iconSize;
    public boolean enabled;
}
