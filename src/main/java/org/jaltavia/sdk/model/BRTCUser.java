/*
 * Keeps a user id in both int and string form.
 */
package org.jaltavia.sdk.model;

public class BRTCUser {

  private int userId;

  private String strUid;

  public BRTCUser(int userId) {
    this.userId = userId;
    this.strUid = String.valueOf(userId);
  }

  /**
   * A non-numeric string is only printed, so userId stays 0 and strUid stays null.
   */
  public BRTCUser(String strUid) {
    try {
      this.userId = Integer.parseInt(strUid);
      this.strUid = strUid;
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
  }

  public int getUserId() {
    return userId;
  }

  public String getStrUid() {
    return strUid;
  }
}
