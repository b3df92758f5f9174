/* Stand-in for DKVideoPlayer (com.dueeeke.videoplayer, not served): the player's options. */
package com.dueeeke.videoplayer.player;

public class PlayerConfig {
    public final boolean isCache, isLooping, disableAudioFocus;

    private PlayerConfig(Builder builder) {
        isCache = builder.isCache;
        isLooping = builder.isLooping;
        disableAudioFocus = builder.disableAudioFocus;
    }

    public static class Builder {
        private boolean isCache, isLooping, disableAudioFocus;

        public Builder enableCache() {
            isCache = true;
            return this;
        }

        public Builder setLooping() {
            isLooping = true;
            return this;
        }

        public Builder disableAudioFocus() {
            disableAudioFocus = true;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
