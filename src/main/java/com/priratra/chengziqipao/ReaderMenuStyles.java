/*
 * Static helpers for the reader's View-based menus. Colours are derived from the current page
 * background, read out of Compose state, so controls, text and chips stay readable on both light
 * and dark themes. The selection updaters restyle a row's children by comparing each child's tag
 * with the chosen value. applyPageStyle also records the styled view in currentStyle.
 */
package com.priratra.chengziqipao;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.runtime.MutableState;

import com.priratra.chengziqipao.api.util.HttpUtil;

import kotlin.jvm.functions.Function0;
import pager.ReaderPageView;

/**
 * Style helpers of the reader (colours derived from the page background, dp sizes, top bar buttons,
 * the selection marks of the theme and page-mode rows), plus the app context and the welfare page URL.
 */
public final class ReaderMenuStyles {
    /** The page view the reader style is applied to now; the reader clears it when it leaves. */
    public static Object currentStyle;

    /** Accent of the selected page-mode chip. */
    static final int SELECTED_CHIP_COLOR = 0xCC302A25;

    private ReaderMenuStyles() {
    }

    public static Context context() {
        return AppHolder.activity.getApplicationContext();
    }

    public static int dpToPx(Context context, int dp) {
        return dp(context.getResources().getDisplayMetrics().density, dp);
    }

    /**
     * Rounds to the nearest pixel for positive values. For example, 16 dp at density 2.75 is 44
     * px, and 3 dp at 2.625 is 8 px (7.875 + 0.5, truncated).
     */
    public static int dp(float density, int dp) {
        return (int) (dp * density + 0.5f);
    }

    /**
     * The URL the welfare WebView opens: initialUrl if it is absolute, else initialUrl resolved
     * against baseUrl (baseUrl alone when initialUrl is blank), pointed at the app's server.
     */
    public static String buildPageUrl(String baseUrl, String initialUrl) {
        String url;
        if (initialUrl == null || initialUrl.trim().isEmpty()) {
            url = baseUrl;
        } else if (Uri.parse(initialUrl).getScheme() != null || baseUrl == null) {
            url = initialUrl;
        } else {
            // URI.create throws on a base that is not a valid URI. A base ending in /a/b resolves
            // "c" to /a/c and "/c" to /c.
            url = java.net.URI.create(baseUrl).resolve(initialUrl).toString();
        }
        return HttpUtil.resolve(url);
    }

    /**
     * The state must hold a Number (an ARGB int); anything else throws ClassCastException.
     */
    public static int resolveBackgroundColor(MutableState backgroundColor) {
        return ((Number) backgroundColor.getValue()).intValue();
    }

    public static void applyPageStyle(MutableState pageStyle, MutableState backgroundColor, MutableState fontSize, MutableState spacing, ReaderPageView view) {
        view.applyStyle(((Number) pageStyle.getValue()).intValue(), resolveBackgroundColor(backgroundColor),
                ((Number) fontSize.getValue()).floatValue(), ((Number) spacing.getValue()).floatValue());
        currentStyle = view;
    }

    /** A 0-255 perceived brightness (0.299 R + 0.587 G + 0.114 B). */
    static double luminance(int color) {
        return Color.red(color) * 0.299d + Color.green(color) * 0.587d + Color.blue(color) * 0.114d;
    }

    /** Each channel scaled by factor, capped at 255. */
    static int scale(int color, float factor) {
        // Each channel is truncated before capping, and the result is opaque because Color.rgb
        // drops alpha. For example, grey 128 × 1.3 = 166.4 gives 166, and 200 × 1.3 is capped at
        // 255.
        return Color.rgb(Math.min(255, (int) (Color.red(color) * factor)), Math.min(255, (int) (Color.green(color) * factor)), Math.min(255, (int) (Color.blue(color) * factor)));
    }

    /** Control backgrounds: a little darker than a light page, a little lighter than a dark one. */
    public static int controlBackgroundColor(int background) {
        // 140 splits light from dark: grey 200 (luminance 200) is scaled by 0.92 to 184, while
        // grey 128 is scaled by 1.3 to 166.
        return luminance(background) > 140.0d ? scale(background, 0.92f) : scale(background, 1.3f);
    }

    /** Dark text on a light page, light text on a dark one. */
    public static int contrastTextColor(int background) {
        return luminance(background) > 140.0d ? 0xFF333333 : 0xFFE8E4DC;
    }

    /** The background of an unselected page-mode chip. */
    public static int chipBackgroundColor(int background) {
        // The factors are stronger than in controlBackgroundColor, so chips stand out a little
        // more from the page.
        return luminance(background) > 140.0d ? scale(background, 0.88f) : scale(background, 1.4f);
    }

    /** A top bar button: the label in the page's text colour, running click when tapped. */
    public static TextView createTopBarButton(Context context, MutableState backgroundColor, float density, String label, Object click) {
        TextView button = new TextView(context);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        button.setPadding(dp(density, 16), 0, dp(density, 16), 0);
        button.setGravity(Gravity.CENTER);
        button.setText(label);
        button.setTextSize(15.0f);
        // The colour is fixed when the button is built; a later background change does not update
        // it.
        button.setTextColor(contrastTextColor(resolveBackgroundColor(backgroundColor)));
        // click must be an OnClickListener or a Kotlin Function0; anything else fails the cast
        // below.
        if (click instanceof View.OnClickListener) {
            button.setOnClickListener((View.OnClickListener) click);
        } else {
            Function0 action = (Function0) click;
            button.setOnClickListener(v -> action.invoke());
        }
        return button;
    }

    /** Shows the check of the swatch whose tag is color and hides the others. */
    public static void updateThemeSelection(MutableState themeRow, Context context, int color) {
        LinearLayout row = (LinearLayout) themeRow.getValue();
        for (int i = 0; i < row.getChildCount(); i++) {
            ViewGroup swatch = (ViewGroup) row.getChildAt(i);
            // Tags are compared as Integer, so only a swatch tagged with a boxed int of the same
            // colour matches.
            boolean selected = Integer.valueOf(color).equals(swatch.getTag());
            // The last child of each swatch is its check. INVISIBLE keeps the check's space, so
            // the swatches do not shift.
            swatch.getChildAt(swatch.getChildCount() - 1).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Marks the chip whose tag is mode (accent, white text); the others take the chip colour. */
    public static void updatePageModeSelection(Context context, MutableState pageModeRow, MutableState backgroundColor, int mode) {
        LinearLayout row = (LinearLayout) pageModeRow.getValue();
        // A 17 dp corner radius in pixels, e.g. 51 px at density 3.
        float radius = 17.0f * context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView chip = (TextView) row.getChildAt(i);
            boolean selected = Integer.valueOf(mode).equals(chip.getTag());
            // Each chip gets a new drawable; a single drawable shared by all chips would give them
            // all the same colour.
            GradientDrawable background = new GradientDrawable();
            background.setColor(selected ? SELECTED_CHIP_COLOR : chipBackgroundColor(resolveBackgroundColor(backgroundColor)));
            background.setCornerRadius(radius);
            chip.setBackground(background);
            chip.setTextColor(selected ? Color.WHITE : 0xFF6E665A);
        }
    }
}
