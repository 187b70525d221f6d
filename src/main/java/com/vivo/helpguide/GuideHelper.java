/*
 * Decides whether a help guide may be shown and opens it, passing the guide's id, network
 * permission and filter flag to the tips SDK helpers. isGuideVisible and showGuidePage both read
 * the same Guide given at construction, so a null guide makes the first return false and the
 * second do nothing.
 */
package com.vivo.helpguide;

import android.content.Context;

import com.vivo.tipshelper.TipsHelperSdk;
import com.vivo.tipshelper.util.common.SLog;
import com.vivo.tipshelper.util.common.TipsUtils;

public class GuideHelper {
   private final Context context;
   private final Guide guide;

   public GuideHelper(Context context, Guide guide) {
      this.context = context;
      this.guide = guide;
   }

   public boolean isGuideVisible() {
      boolean guideVisible = false;
      Guide currentGuide = this.guide;
      if (currentGuide != null) {
         // Guides that support tips gathering use a separate support check; both checks receive
         // the same context, network flag and guide id.
         if (currentGuide.isSupportTipsGather()) {
            guideVisible = TipsUtils.helpGuideSupportTipsGather(this.context, this.guide.isNetAllowed(), this.guide.getGuideId());
         } else {
            guideVisible = TipsUtils.helpGuideSupport(this.context, this.guide.isNetAllowed(), this.guide.getGuideId());
         }

         SLog.d("GuideHelper", "guideVisible:" + guideVisible + "  ***  " + this.guide.toString());
      }

      // Logged even for a null guide, so a false result is always traced.
      SLog.d("GuideHelper", "guideVisible:" + guideVisible);
      return guideVisible;
   }

   public void showGuidePage() {
      if (this.guide != null) {
         SLog.d("GuideHelper", "showGuidePage:" + this.guide);
         // Multi-window takes precedence over gathering, so a guide with both flags opens through
         // the picture-in-picture service using the current package name and a jump intent.
         if (this.guide.isSmartMultiWindow()) {
            TipsHelperSdk.getInstance().startPictureInPictureAppService(this.context, TipsHelperSdk.getInstance().getCurPackageInfo().packageName, TipsHelperSdk.getInstance().getJumpToTipsIntent(this.context, this.guide.getGuideId(), this.guide.getNeedFilter(), this.guide.isNetAllowed()));
         } else if (this.guide.isSupportTipsGather() && !TipsUtils.isOverseas()) {
            TipsHelperSdk.getInstance().jumpToTipsSupportGather(this.context, this.guide.getGuideId(), this.guide.getNeedFilter(), this.guide.isNetAllowed());
         } else {
            TipsHelperSdk.getInstance().jumpToTips(this.context, this.guide.getGuideId(), this.guide.getNeedFilter(), this.guide.isNetAllowed());
         }
      }

   }
}
