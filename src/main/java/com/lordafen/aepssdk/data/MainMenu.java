package com.lordafen.aepssdk.data;

/**
 * An entry of the AEPS menu: its name and the name of its icon drawable.
 */
public class MainMenu {

    private final String name;
    private final String icon;

    public MainMenu(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
