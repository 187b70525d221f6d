package com.vivo.helpguide;

public final class R$styleable {
   public static int[] MaxHeightListView = new int[]{2130903642};
   /**
    * Index 0 into MaxHeightListView; that entry equals R$attr.maxHeight, 2130903642.
    */
   public static int MaxHeightListView_maxHeight = 0;

   private R$styleable() {
   }
}
