package com.vivo.helpguide;

public final class R$attr {
   /**
    * Non-final, so reads see the field's value, not an inlined constant.
    */
   public static int maxHeight = 2130903642;

   private R$attr() {
   }
}
