/*
 * Share outcome whose raw share type can be stored through either setter. getOriginalType prefers
 * originalType and falls back to type, and getType folds that raw value into a coarser category
 * with transformType. Both raw fields start at -1, meaning not set.
 */
package com.beltador.gamelib.model.bean.result;

public class ShareResult extends BaseResult {

  private static final int UNINITIALIZED = -1;
  private int shareId;
  private int type = UNINITIALIZED;
  private int originalType = UNINITIALIZED;

  public int getOriginalType() {
    if (originalType != UNINITIALIZED) {
      return originalType;
    } else {
      return type;
    }
  }

  public int getShareId() {
    return shareId;
  }

  public int getType() {
    int originalType = getOriginalType();
    // -1 is passed through unchanged; sending it to transformType would yield 7.
    if (originalType == UNINITIALIZED) {
      return UNINITIALIZED;
    } else {
      return transformType(originalType);
    }
  }

  public void setOriginalType(int originalType) {
    this.originalType = originalType;
  }

  public void setShareId(int shareId) {
    this.shareId = shareId;
  }

  public void setType(int type) {
    this.type = type;
  }

  /**
   * Values not listed, such as 24 or 100, map to 7. For example, 22 gives 0, 20 gives 2 and 27
   * gives 8.
   */
  private int transformType(int originalType) {
    switch (originalType) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 22:
        return 0;
      case 6:
      case 7:
      case 23:
        return 1;
      case 8:
      case 9:
      case 20:
      case 21:
        return 2;
      case 10:
        return 3;
      case 11:
      case 12:
      case 17:
        return 4;
      case 13:
      case 14:
      case 18:
        return 5;
      case 15:
      case 16:
      case 19:
        return 6;
      case 27:
        return 8;
      case 28:
        return 9;
    }
    return 7;
  }
}
