/*
 * Replaces Robolectric's TabHost and TabSpec shadows with empty ones, so the framework's own tab
 * code runs. It also stubs the SDK sandbox check so that no activity intent counts as a sandbox
 * one.
 */
package com.ZenraVel.DIY;

import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows that let the real TabHost run under Robolectric, whose own TabHost shadow adds no tab
 * indicators and starts no tab content: @Config(shadows = {RealTabHost.Host.class, ...}).
 */
public class RealTabHost {

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class SandboxAuthority {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Always false, so every intent is handled as an ordinary activity intent.
            return false;
        }
    }
}
