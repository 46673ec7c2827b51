/*
 * Stores the login token and a remembered username in the "Data Shared Preferences Micare" file,
 * which DataUpdate also reads, and keeps the last error message in memory only. add decides
 * whether a server reply may replace the stored token.
 */
package com.cyvidor.app.data;

import android.content.Context;
import android.content.SharedPreferences;

public class DataLogIn {
  private SharedPreferences prefs;
  private final String SHARED_KEY_TOKEN = "Token";
  private final String SHARED_KEY_REMEMBER_USERNAME = "Remember Username";
  private String _token;
  private String _rememberUsername;
  private String _errorMessage;

  public DataLogIn(Context context) {
    super();
    prefs = context.getSharedPreferences("Data Shared Preferences Micare", Context.MODE_PRIVATE);
    _token = "";
    _rememberUsername = "";
    _errorMessage = "";
  }

  public void add(String token, String errorMessage) {
    // With no stored token the new one is saved whatever the error; with stored "t1", token "t2"
    // and error "x" keeps "t1", error "" or "chgpwd_cd" saves "t2", and a null error keeps "t1".
    if (getToken().equals("")) {
      setToken(token);
    } else {
      if (errorMessage != null) {
        if (errorMessage.equals("")) {
          setToken(token);
        } else if (errorMessage.equals("chgpwd_cd")) {
          setToken(token);
        }
      }
    }
    setErrorMessage(errorMessage);
  }

  public String getToken() {
    // Rereads the file on each call, so _token only mirrors the stored value.
    _token = prefs.getString(SHARED_KEY_TOKEN, "");
    return _token;
  }

  public void setToken(String token) {
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(SHARED_KEY_TOKEN, token);
    edit.commit();
  }

  public String getRememberUsername() {
    _rememberUsername = prefs.getString(SHARED_KEY_REMEMBER_USERNAME, "");
    return _rememberUsername;
  }

  public void setRememberUsername(String rememberUsername) {
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(SHARED_KEY_REMEMBER_USERNAME, rememberUsername);
    edit.commit();
  }

  /**
   * Only the token is blanked; the remembered username stays stored.
   */
  public void clear() {
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(SHARED_KEY_TOKEN, "");
    edit.commit();
  }

  public String getErrorMessage() {
    return _errorMessage;
  }

  public void setErrorMessage(String errorMessage) {
    _errorMessage = errorMessage;
  }

}
