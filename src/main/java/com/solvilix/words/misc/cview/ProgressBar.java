/*
 * Holds the interface through which a progress bar reads its four counts, and an implementation
 * that stores fixed values. ProgressListener2 also keeps a total, which the interface does not
 * include.
 */
package com.solvilix.words.misc.cview;

/**
 * The counts that a learning progress bar shows: the words learnt, to relearn, not yet learnt and
 * failed, out of a total.
 */
public class ProgressBar {

    public interface ProgressListener {

        int getSuccessCount();

        int getRelearnCount();

        int getUnlearnCount();

        int getFailCount();
    }

    /**
     * Immutable: the counts are fixed when it is built, so a new instance is needed whenever the
     * progress changes.
     */
    public static class ProgressListener2 implements ProgressListener {

        private final int total;
        private final int unlearnCount;
        private final int successCount;
        private final int failCount;
        private final int relearnCount;

        /**
         * The parameter order (total, unlearn, success, fail, relearn) differs from the order of
         * the interface getters, so check the position of each argument.
         */
        public ProgressListener2(int total, int unlearnCount, int successCount, int failCount, int relearnCount) {
            this.total = total;
            this.unlearnCount = unlearnCount;
            this.successCount = successCount;
            this.failCount = failCount;
            this.relearnCount = relearnCount;
        }

        /**
         * Reachable only through the ProgressListener2 type, since ProgressListener does not
         * declare it.
         */
        public int getTotal() {
            return total;
        }

        @Override
        public int getSuccessCount() {
            return successCount;
        }

        @Override
        public int getRelearnCount() {
            return relearnCount;
        }

        @Override
        public int getUnlearnCount() {
            return unlearnCount;
        }

        @Override
        public int getFailCount() {
            return failCount;
        }
    }
}
