/*
 * Plain holder for an app's name, icon image and id, each a string with a getter and setter and no
 * checks; the annotation ties it to the Parse class named AppSettings.
 */
package com.example.passportmaker;

import com.parse.ParseClassName;

@ParseClassName("AppSettings")
public class AppSettings {

    String appName;
    String appiconImage;
    String appId;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppiconImage() {
        return appiconImage;
    }

    public void setAppiconImage(String appiconImage) {
        this.appiconImage = appiconImage;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
