package com.vivo.vipc;

public final class R {
  private R() {}

  public static final class string {
    public static int vipc_name = 0x7f0e0190;

    /**
     * Private constructor so this holder of static resource ids is never instantiated.
     */
    private string() {}
  }
}
