/*
 * String constants: the name of a preferences file and key texts for a country, two width and
 * height pairs and an edit title.
 */
package com.example.passportmaker.Constant;

public class SharedPreferenceKey {

    /*
   Global Constant in Shared Preference
     */
    public static final String MY_PREFS_NAME="MyPrefsFile";

    public static final String COUNTRY_NAME="Country";

    /*
    Constants for image sizes
     */

    public static final String image_height_key= "HEIGHT_KEY";
    public static final String image_width_key="WIDTH_KEY";

    /**
     * These key texts differ from the plain pair above, so values stored under the two pairs stay
     * apart.
     */
    public static final String formal_image_height_key= "fHEIGHT_KEY";
    public static final String formal_image_width_key="fWIDTH_KEY";


     public static final String EDITIMAGETITLE="edit";

}
