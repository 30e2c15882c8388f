// Stand-in for the host's credentials: com.intellij.credentialStore.Credentials
package com.intellij.credentialStore;

public final class Credentials {
  private final String myUserName;
  /**
   * The password is a plain String in this stub; the platform's Credentials keeps it as a
   * OneTimeString, returned by getPassword.
   */
  private final String myPassword;

  public Credentials(String userName, String password) {
    myUserName = userName;
    myPassword = password;
  }

  public String getUserName() {
    return myUserName;
  }

  public String getPasswordAsString() {
    return myPassword;
  }
}
