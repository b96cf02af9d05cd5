/*
 * Placeholders valued 0 to 2. getScene matches a placement string against these constant names,
 * not the values, so "MainMenu" matches and "mainmenu" does not.
 */
package com.draviza.mediation.constants;

public enum PlaceholderName {
    Default(0),
    MainMenu(1),
    Gameplay(2);

    private final int value;

    PlaceholderName(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PlaceholderName fromInteger(int value) {
        for (PlaceholderName item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
