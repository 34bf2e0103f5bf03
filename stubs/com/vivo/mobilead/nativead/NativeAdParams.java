package com.vivo.mobilead.nativead;

/**
 * Stand-in for the vivo ad SDK's native ad request parameters: the stand-in loader serves every
 * position from one inventory, so none is kept.
 */
public class NativeAdParams {

    public static class Builder {
        public Builder(String positionId) {
        }

        public NativeAdParams build() {
            return new NativeAdParams();
        }
    }
}
