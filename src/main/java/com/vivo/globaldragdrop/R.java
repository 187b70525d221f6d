package com.vivo.globaldragdrop;

public final class R {
  private R() {}

  public static final class xml {
    public static int keep;
    static {
      // The resource id is assigned in a static initializer rather than as a compile-time constant.
      keep = 0x7f110002;
    }
    private xml() {}
  }
}
