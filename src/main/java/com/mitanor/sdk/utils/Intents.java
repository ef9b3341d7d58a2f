/*
 * Builds an ACTION_VIEW intent that opens a URL in whichever app handles it.
 */
package com.mitanor.sdk.utils;

import android.content.Intent;
import android.net.Uri;

/**
 * 常用Intent
 */
public class Intents {

    public static Intent openLink(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
