/*
 * Holds the playback settings that BayLottie reads: loop, speed, scale, start and end progress,
 * plus an autoPlay flag. ConfigBuilder starts from speed 1, scale 1, start 0 and end 1, and build
 * copies its current values into a new config.
 */
package com.solvilix.tools.lottie.config;

public class LottieConfig {
    public boolean loop;
    public boolean autoPlay;
    public float speed;
    public float scale;
    public float startProgress;
    /**
     * Compared with the animated fraction, which runs from 0 to 1, so the default of 1 plays the
     * whole animation.
     */
    public float endProgress;

    public LottieConfig(ConfigBuilder builder) {
        this.loop = builder.loop;
        this.autoPlay = builder.autoPlay;
        this.speed = builder.speed;
        this.scale = builder.scale;
        this.startProgress = builder.startProgress;
        this.endProgress = builder.endProgress;
    }

    public static class ConfigBuilder {
        private boolean loop;
        private boolean autoPlay;
        private float speed = 1;
        private float scale = 1;
        private float startProgress = 0;
        private float endProgress = 1;

        public ConfigBuilder setLoop(boolean loop) {
            this.loop = loop;
            return this;
        }

        public ConfigBuilder setSpeed(float speed) {
            this.speed = speed;
            return this;
        }

        public ConfigBuilder setEndProgress(float endProgress) {
            this.endProgress = endProgress;
            return this;
        }

        public LottieConfig build() {
            return new LottieConfig(this);
        }
    }
}
