/*
 * Typed access to the app's settings in one private SharedPreferences file, with one getter and
 * one setter per key. Getters fall back to defaults when a key was never written: 3 for the tap
 * count, true for showing the notification and false for every other flag.
 */
package com.ralvador.doubleclick.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
  /**
   * A single editor is created in the constructor and reused by every setter; each setter puts one
   * value and calls apply, which updates the in-memory values at once and writes to disk in the
   * background.
   */
  private SharedPreferences.Editor editor;
  private SharedPreferences prefs;

  public AppPreferences(Context context) {
    this.prefs = context.getSharedPreferences("tap_tap_lock_screen", Context.MODE_PRIVATE);
    this.editor = this.prefs.edit();
  }

  public int getTapTimes() {
    // The default 3 is not 2, so MainActivity's tap-count dialog preselects its second item until
    // a value is stored.
    return this.prefs.getInt("TAP_TIMES", 3);
  }
  
  public boolean isDisableWhenHasCall() {
    return this.prefs.getBoolean("DISABLE_WHEN_HAS_CALL", false);
  }
  
  public boolean isDontShowAgain() {
    return this.prefs.getBoolean("DONT_SHOW_AGAIN", false);
  }
  
  public boolean isDoubleTapScreenOff() {
    return this.prefs.getBoolean("DOUBLE_TAP_SCREEN_OFF", false);
  }

  public boolean isDoubleTapScreenOn() {
    return this.prefs.getBoolean("DOUBLE_TAP_SCREEN_ON", false);
  }

  public boolean isRatingApp() {
    return this.prefs.getBoolean("RATING_APP", false);
  }
  
  public boolean isShowNotification() {
    return this.prefs.getBoolean("SHOW_NOTIFICATION", true);
  }
  
  public boolean isStartOnBoot() {
    return this.prefs.getBoolean("START_ON_BOOT", false);
  }

  public void setDisableWhenHasCall(boolean value) {
    this.editor.putBoolean("DISABLE_WHEN_HAS_CALL", value);
    this.editor.apply();
  }

  public void setDontShowAgain(boolean value) {
    this.editor.putBoolean("DONT_SHOW_AGAIN", value);
    this.editor.apply();
  }
  
  public void setDoubleTapScreenOff(boolean value) {
    this.editor.putBoolean("DOUBLE_TAP_SCREEN_OFF", value);
    this.editor.apply();
  }
  
  public void setDoubleTapScreenOn(boolean value) {
    this.editor.putBoolean("DOUBLE_TAP_SCREEN_ON", value);
    this.editor.apply();
  }
  
  public void setRatingApp(boolean value) {
    this.editor.putBoolean("RATING_APP", value);
    this.editor.apply();
  }
  
  public void setShowNotification(boolean value) {
    this.editor.putBoolean("SHOW_NOTIFICATION", value);
    this.editor.apply();
  }
  
  public void setStartOnBoot(boolean value) {
    this.editor.putBoolean("START_ON_BOOT", value);
    this.editor.apply();
  }
  
  public void setTapTimes(int tapTimes) {
    this.editor.putInt("TAP_TIMES", tapTimes);
    this.editor.apply();
  }
}
