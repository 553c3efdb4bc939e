/*
 * Callback that reports a float scale value together with an int flag.
 */
package com.example.passportmaker;

public interface SeekBarProgress {

    void seekBarValue(float scale,int flag);


}
