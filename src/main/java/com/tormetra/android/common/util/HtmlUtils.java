package com.tormetra.android.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

public final class HtmlUtils {

    private HtmlUtils() {
    }

    /**
     * Renders simple HTML (b, u, i, font, br ...). Line breaks in the text are kept as breaks,
     * since HTML would fold them into spaces. Null gives an empty text.
     */
    public static synchronized Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(prepare(html), HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Like fromHtml(String), and images are drawn from drawable resources named by src, in both
     * the tagged form <img src='name'/> and the plain form [img src=name/] (SummaryUtils). An
     * unknown name shows nothing.
     */
    public static synchronized Spanned fromHtml(final Context context, String html) {
        String prepared = prepare(html).replaceAll("\\[img src=([^/\\]]*)/\\]", "<img src='$1'/>");
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return getDrawableByName(context, source);
            }
        };
        return HtmlCompat.fromHtml(prepared, HtmlCompat.FROM_HTML_MODE_LEGACY, imageGetter, null);
    }

    private static String prepare(String html) {
        if (html == null) {
            return "";
        }
        return html.replace("\r\n", "<br/>").replace("\n", "<br/>").replace("\r", "<br/>");
    }

    private static Drawable getDrawableByName(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        String resName = name.trim();
        int dot = resName.lastIndexOf('.');
        if (dot > 0) {
            // "blue_circle.png" names the same resource as "blue_circle"
            resName = resName.substring(0, dot);
        }
        int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        if (resId == 0) {
            return null;
        }
        Drawable d = ContextCompat.getDrawable(context, resId);
        if (d != null) {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
        return d;
    }

}
