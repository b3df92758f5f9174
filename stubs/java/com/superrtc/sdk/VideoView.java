/* Stand-in for the Hyphenate (Easemob) call SDK's video view (com.superrtc, not served): draws no media. */
package com.superrtc.sdk;

public class VideoView {
    public enum EMCallViewScaleMode {EMCallViewScaleModeAspectFill}
}
