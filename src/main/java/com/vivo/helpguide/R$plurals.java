package com.vivo.helpguide;

public final class R$plurals {
   /**
    * Plural string: the form chosen depends on the quantity passed.
    */
   public static int tips_sdk_accessible_count = 2131492864;

   private R$plurals() {
   }
}
