/*
 * Pairs an icon value with its phrase, both as the raw strings read from the JSON; the setters are
 * private and run only from the constructor.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

public class IconPhrase {
    private String mIcon;
    private String mIconPhrase;

    public IconPhrase(String icon, String iconPhrase) {
        setIcon(icon);
        setIconPhrase(iconPhrase);
    }

    private void setIcon(String icon) {
        mIcon = icon;
    }

    private void setIconPhrase(String iconPhrase) {
        mIconPhrase = iconPhrase;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getIconPhrase() {
        return mIconPhrase;
    }
}
