/*
 * Immutable settings record for one help guide: an id plus flags for filtering, network
 * permission, smart multi-window and tips gathering. The three constructors differ only in which
 * flags default to false, and toString lists all five fields.
 */
package com.vivo.helpguide;

public class Guide {
        private final int guideId;
        private final boolean needFilter;
        private final boolean netAllowed;
        private final boolean smartMultiWindow;
        private final boolean supportTipsGather;

        /**
         * Argument order: netAllowed comes before needFilter in every constructor. Here
         * smartMultiWindow and supportTipsGather are both false.
         */
        public Guide(int guideId, boolean netAllowed, boolean needFilter) {
                this.netAllowed = netAllowed;
                this.guideId = guideId;
                this.needFilter = needFilter;
                this.supportTipsGather = false;
                this.smartMultiWindow = false;
        }

        /**
         * smartMultiWindow is false here; setting it requires the five-argument constructor.
         */
        public Guide(int guideId, boolean netAllowed, boolean needFilter, boolean supportTipsGather) {
                this.netAllowed = netAllowed;
                this.guideId = guideId;
                this.needFilter = needFilter;
                this.smartMultiWindow = false;
                this.supportTipsGather = supportTipsGather;
        }

        /**
         * The only constructor that sets every field from its arguments.
         */
        public Guide(int guideId, boolean netAllowed, boolean needFilter, boolean smartMultiWindow, boolean
                supportTipsGather) {
                this.netAllowed = netAllowed;
                this.guideId = guideId;
                this.needFilter = needFilter;
                this.smartMultiWindow = smartMultiWindow;
                this.supportTipsGather = supportTipsGather;
        }

        public int getGuideId() {
                return guideId;
        }

        /**
         * This getter uses the get prefix rather than is, unlike the other flags.
         */
        public boolean getNeedFilter() {
                return needFilter;
        }

        public boolean isNetAllowed() {
                return netAllowed;
        }

        public boolean isSmartMultiWindow() {
                return smartMultiWindow;
        }

        public boolean isSupportTipsGather() {
                return supportTipsGather;
        }

        @Override
        public String toString() {
                return "Guide{" +
                        "netAllowed=" + netAllowed +
                        ", guideId=" + guideId +
                        ", needFilter=" + needFilter +
                        ", smartMultiWindow=" + smartMultiWindow +
                        ", supportTipsGather=" + supportTipsGather +
                        '}';
        }
}
