package com.solvilix.words.misc.cview;

/**
 * The counts that a learning progress bar ({@link LearnProgressBar}) draws: the total and, of it,
 * the words not learned yet, learned, failed and to learn again.
 */
public class ProgressBar {

    public static class ProgressListener2 {
        private final int total;
        private final int unlearnCount;
        private final int successCount;
        private final int failCount;
        private final int relearnCount;

        public ProgressListener2(int total, int unlearnCount, int successCount, int failCount, int relearnCount) {
            this.total = total;
            this.unlearnCount = unlearnCount;
            this.successCount = successCount;
            this.failCount = failCount;
            this.relearnCount = relearnCount;
        }

        public int getTotal() {
            return total;
        }

        public int getUnlearnCount() {
            return unlearnCount;
        }

        public int getSuccessCount() {
            return successCount;
        }

        public int getFailCount() {
            return failCount;
        }

        public int getRelearnCount() {
            return relearnCount;
        }
    }
}
