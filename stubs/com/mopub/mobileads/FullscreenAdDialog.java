package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Part of the MoPub stand-in (an ad service, not served here): the full-screen dialog that stands
 * for an interstitial or a rewarded video, a coloured page with a word and a close button. The
 * button dismisses the dialog, then runs onClose.
 */
final class FullscreenAdDialog {

    private FullscreenAdDialog() {
    }

    static Dialog create(Activity activity, String text, int color, Runnable onClose) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout page = new FrameLayout(activity);
        page.setBackgroundColor(color);

        TextView label = new TextView(activity);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(32);
        page.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            dialog.dismiss();
            onClose.run();
        });
        page.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        dialog.setContentView(page);
        dialog.setCancelable(false);
        return dialog;
    }
}
