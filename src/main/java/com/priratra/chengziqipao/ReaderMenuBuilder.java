/*
 * Builds the whole reading screen as a classic Android view tree when invoked with a Context. The
 * result is a DrawerLayout holding a content frame (page view, loading label, hidden top bar,
 * hidden settings panel) and an end-side chapter drawer. The constructor only captures shared
 * MutableState holders and callbacks. invoke creates every view, wires click listeners to those
 * holders and publishes key views into them (drawer, page view, loading label, top bar, settings
 * panel, bookmark button, setting rows) so that listeners can reach them later. Some holders are
 * written and then read back within invoke, so their setValue calls must stay ahead of those
 * reads.
 */
package com.priratra.chengziqipao;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.runtime.MutableState;
import androidx.drawerlayout.widget.DrawerLayout;

import kotlin.collections.CollectionsKt;
import pager.ReaderPageView;
import kotlin.Pair;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * A Function1 whose one argument is the Context to build with; the result is the root
 * DrawerLayout.
 */
public final class ReaderMenuBuilder implements Function1 {
    public final boolean bookmarked;
    public final MutableState drawerState;
    public final MutableState backgroundColor;
    public final MutableState pageStyle;
    public final MutableState fontSize;
    public final MutableState pageSpacing;
    public final List chapters;
    public final int initialPage;
    public final MutableState currentPage;
    public final MutableState totalPages;
    public final MutableState scrollMode;
    public final MutableState pageChangeListener;
    public final Function0 onBackClick;
    public final Function2 onListenClick;
    public final Function1 onBookmarkToggle;
    public final MutableState bookmarkState;
    public final MutableState pageModeRowState;
    public final MutableState pageViewState;
    public final MutableState loadingLabelState;
    public final MutableState topBarState;
    public final MutableState settingsPanelState;
    public final MutableState bookmarkButtonState;
    public final MutableState brightnessTrackState;
    public final MutableState brightnessState;
    public final MutableState fontSizeRowState;
    public final MutableState lineSpacingRowState;
    public final MutableState themeRowState;
    /**
     * Separate from the Context passed to invoke: the swatch listeners, the page-mode chip
     * listeners and the two selection refreshes use this field, while the views themselves are
     * built from the invoke argument.
     */
    public final Context context;
    public final BoxScope boxScope;

    /**
     * Only stores its arguments; no view exists until invoke runs. The parameter order differs
     * from the field order, so callers must follow the parameter list.
     */
    public ReaderMenuBuilder(boolean bookmarked, MutableState drawerState, MutableState backgroundColor, MutableState pageStyle, MutableState fontSize, MutableState pageSpacing, List chapters, int initialPage, MutableState currentPage, MutableState totalPages, MutableState scrollMode, MutableState pageChangeListener, MutableState topBarState, MutableState settingsPanelState, MutableState pageViewState, MutableState loadingLabelState, Function0 onBackClick, BoxScope boxScope, Function2 onListenClick, MutableState bookmarkState, Function1 onBookmarkToggle, MutableState bookmarkButtonState, MutableState brightnessTrackState, MutableState brightnessState, MutableState fontSizeRowState, MutableState lineSpacingRowState, MutableState themeRowState, Context context, MutableState pageModeRowState) {
        this.bookmarked = bookmarked;
        this.drawerState = drawerState;
        this.backgroundColor = backgroundColor;
        this.pageStyle = pageStyle;
        this.fontSize = fontSize;
        this.pageSpacing = pageSpacing;
        this.chapters = chapters;
        this.initialPage = initialPage;
        this.currentPage = currentPage;
        this.totalPages = totalPages;
        this.scrollMode = scrollMode;
        this.pageChangeListener = pageChangeListener;
        this.topBarState = topBarState;
        this.settingsPanelState = settingsPanelState;
        this.pageViewState = pageViewState;
        this.loadingLabelState = loadingLabelState;
        this.onBackClick = onBackClick;
        this.boxScope = boxScope;
        this.onListenClick = onListenClick;
        this.bookmarkState = bookmarkState;
        this.onBookmarkToggle = onBookmarkToggle;
        this.bookmarkButtonState = bookmarkButtonState;
        this.brightnessTrackState = brightnessTrackState;
        this.brightnessState = brightnessState;
        this.fontSizeRowState = fontSizeRowState;
        this.lineSpacingRowState = lineSpacingRowState;
        this.themeRowState = themeRowState;
        this.context = context;
        this.pageModeRowState = pageModeRowState;
    }

    @Override
    public final Object invoke(Object obj) {
        // Cast without a check, so any argument that is not a Context throws ClassCastException.
        Context context = (Context) obj;

        Resources resources = context.getResources();
        // density scales the explicit pixel values below, such as corner radii of 8, 17 and 18
        // times density.
        float density = resources.getDisplayMetrics().density;
        DrawerLayout drawerLayout = new DrawerLayout(context);
        drawerLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        drawerLayout.setFitsSystemWindows(false);
        // Published before any child is built; the contents button's listener later receives this
        // same holder.
        drawerState.setValue(drawerLayout);

        // Children go in as page view, loading label, top bar, then settings panel. A FrameLayout
        // draws later children on top, so the bar and panel overlay the page.
        final FrameLayout contentFrame = new FrameLayout(context);
        contentFrame.setLayoutParams(new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentFrame.setBackgroundColor(ReaderMenuStyles.resolveBackgroundColor(this.backgroundColor));
        contentFrame.setFitsSystemWindows(false);

        ReaderPageView pageContainer = new ReaderPageView(context);
        pageContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Clickable and focusable, so the page view can take taps and key focus.
        pageContainer.setClickable(true);
        pageContainer.setFocusable(true);
        pageContainer.setFocusableInTouchMode(true);
        pageContainer.setFitsSystemWindows(false);
        // Page style, colours, font size and spacing are applied before the listeners are
        // attached.
        ReaderMenuStyles.applyPageStyle(this.pageStyle, this.backgroundColor, this.fontSize, this.pageSpacing, pageContainer);
        pageContainer.setOnPageChangeListener(new ReaderPageChangeListener(pageContainer, this.chapters, this.initialPage, this.currentPage, this.totalPages, this.scrollMode, this.pageChangeListener));
        // The region listener holds the top bar and settings panel holders, which are only filled
        // later in this method.
        pageContainer.setOnClickRegionListener(new ClickRegionListener(pageContainer, this.topBarState, this.settingsPanelState, 0));

        contentFrame.addView(pageContainer);
        // Published so the listeners below that hold pageViewState, such as the font size, line
        // spacing, theme and page-mode ones, all work with this page view.
        pageViewState.setValue(pageContainer);

        TextView loadingView = new TextView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(lp);
        // The centred loading label sits above the page view; loadingLabelState keeps it so that
        // other code holding that state can reach it.
        loadingView.setText("加载中...");
        loadingView.setTextSize(14.0f);
        // The 0x80 alpha byte makes the grey text half transparent.
        loadingView.setTextColor(0x80333333);
        contentFrame.addView(loadingView);
        loadingLabelState.setValue(loadingView);

        LinearLayout toolbar = new LinearLayout(context);
        // A 56dp top bar that starts GONE, its buttons centred vertically.
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ReaderMenuStyles.dp(density, 56));
        lp2.gravity = Gravity.TOP;
        toolbar.setLayoutParams(lp2);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Reads the background colour once, so later changes to backgroundColor do not recolour
        // this drawable on their own.
        gradientDrawable.setColor(((Number) this.backgroundColor.getValue()).intValue());
        toolbar.setBackground(gradientDrawable);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        toolbar.setVisibility(View.GONE);

        // The back button comes first, then a weighted spacer, so the listen, shelf and contents
        // buttons line up at the end of the bar.
        toolbar.addView(ReaderMenuStyles.createTopBarButton(context, this.backgroundColor, density, "返回", new ClosePageListener(7, this.onBackClick)));

        View toolbarSpacer = new View(context);
        // Width 0 with weight 1 makes the spacer take all the width the buttons leave over.
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(0, 1, 1.0f);
        toolbarSpacer.setLayoutParams(lp3);
        toolbar.addView(toolbarSpacer);

        MutableState pageState = this.pageViewState;
        toolbar.addView(ReaderMenuStyles.createTopBarButton(context, this.backgroundColor, density, "听书", new BookActionLambda(this.chapters, this.boxScope, this.onListenClick, this.bookmarkState, pageState)));

        // The label follows the bookmarked flag captured at construction: "已收藏" when true, "加书架"
        // when false. The view is stored in bookmarkButtonState so it can be reached after a
        // toggle.
        TextView bookmarkButton = ReaderMenuStyles.createTopBarButton(context, this.backgroundColor, density, this.bookmarked ? "已收藏" : "加书架", new BookmarkToggleListener(this.onBookmarkToggle, this.bookmarkState, 14));
        toolbar.addView(bookmarkButton);
        bookmarkButtonState.setValue(bookmarkButton);

        // The contents button's listener gets drawerState, which already holds drawerLayout at
        // this point.
        toolbar.addView(ReaderMenuStyles.createTopBarButton(context, this.backgroundColor, density, "目录", new ChapterDrawerClickListener(20, drawerState)));

        contentFrame.addView(toolbar);
        topBarState.setValue(toolbar);

        FrameLayout bottomPanel = new FrameLayout(context);
        FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored to the bottom with margins of 12 on the left, right and bottom, so it floats as
        // a rounded card.
        lp4.gravity = Gravity.BOTTOM;
        lp4.setMargins(ReaderMenuStyles.dp(density, 12), 0, ReaderMenuStyles.dp(density, 12), ReaderMenuStyles.dp(density, 12));
        bottomPanel.setLayoutParams(lp4);
        bottomPanel.setVisibility(View.GONE);
        // Because the panel is clickable and has its own listener, it consumes taps that land on
        // it, so they do not fall through to the page view drawn beneath.
        bottomPanel.setClickable(true);
        bottomPanel.setFocusable(true);
        bottomPanel.setOnClickListener(new DismissClickListener(0));

        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setColor(((Number) this.backgroundColor.getValue()).intValue());
        // Corner radius is 18 density-scaled pixels, e.g. 54px at density 3.
        gradientDrawable2.setCornerRadius(18.0f * density);
        bottomPanel.setBackground(gradientDrawable2);
        bottomPanel.setPadding(ReaderMenuStyles.dp(density, 16), ReaderMenuStyles.dp(density, 16), ReaderMenuStyles.dp(density, 16), ReaderMenuStyles.dp(density, 12));

        LinearLayout settingsColumn = new LinearLayout(context);
        settingsColumn.setOrientation(LinearLayout.VERTICAL);

        LinearLayout brightnessRow = new LinearLayout(context);
        brightnessRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ReaderMenuStyles.dp(density, 44)));
        brightnessRow.setOrientation(LinearLayout.HORIZONTAL);

        FrameLayout brightnessContainer = new FrameLayout(context);
        // Weight 1 with MATCH_PARENT width; as the only child of brightnessRow it fills the row.
        brightnessContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        GradientDrawable gradientDrawable3 = new GradientDrawable();
        gradientDrawable3.setColor(ReaderMenuStyles.controlBackgroundColor(((Number) this.backgroundColor.getValue()).intValue()));
        gradientDrawable3.setCornerRadius(8.0f * density);
        brightnessContainer.setBackground(gradientDrawable3);
        brightnessContainer.setPadding(ReaderMenuStyles.dp(density, 16), 0, ReaderMenuStyles.dp(density, 16), 0);
        // The theme swatch listeners below receive this holder together with the other row
        // holders.
        brightnessTrackState.setValue(brightnessContainer);

        SeekBar seekBar = new SeekBar(context);
        FrameLayout.LayoutParams lp6 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp6.gravity = Gravity.CENTER_VERTICAL;
        // The end margin keeps the bar clear of the icon pinned at the end of the same frame.
        lp6.setMarginEnd(ReaderMenuStyles.dp(density, 28));
        seekBar.setLayoutParams(lp6);
        // The range is 0..255. If reading the system brightness throws, for instance because the
        // setting is missing, progress stays at 127.
        seekBar.setMax(255);
        int brightness = 127;
        try {
            brightness = Settings.System.getInt(context.getContentResolver(), "screen_brightness");
        } catch (Exception ignored) {
        }
        seekBar.setProgress(brightness);
        // Stores the progress read back from the SeekBar rather than the raw setting, because
        // setProgress clamps into 0..255; a setting of 300 would be stored as 255.
        brightnessState.setValue(Integer.valueOf(seekBar.getProgress()));
        // Drag changes reach brightnessState through this listener.
        seekBar.setOnSeekBarChangeListener(new BrightnessChangeListener(0, brightnessState));
        brightnessContainer.addView(seekBar);

        ImageView sunIcon = new ImageView(context);
        FrameLayout.LayoutParams lp7 = new FrameLayout.LayoutParams(ReaderMenuStyles.dp(density, 20), ReaderMenuStyles.dp(density, 20));
        lp7.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        sunIcon.setLayoutParams(lp7);
        sunIcon.setImageResource(android.R.drawable.ic_menu_gallery);
        sunIcon.setColorFilter(ReaderMenuStyles.contrastTextColor(((Number) this.backgroundColor.getValue()).intValue()));
        brightnessContainer.addView(sunIcon);

        brightnessRow.addView(brightnessContainer);
        settingsColumn.addView(brightnessRow);

        View rowSpacer1 = new View(context);
        rowSpacer1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ReaderMenuStyles.dp(density, 16)));
        settingsColumn.addView(rowSpacer1);

        LinearLayout fontSizeRow = new LinearLayout(context);
        LinearLayout.LayoutParams lp9 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ReaderMenuStyles.dp(density, 44));
        fontSizeRow.setLayoutParams(lp9);
        fontSizeRow.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout fontSizeControlLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp10 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        fontSizeControlLayout.setLayoutParams(lp10);
        GradientDrawable gradientDrawable4 = new GradientDrawable();
        gradientDrawable4.setColor(ReaderMenuStyles.controlBackgroundColor(((Number) this.backgroundColor.getValue()).intValue()));
        gradientDrawable4.setCornerRadius(8.0f * density);
        fontSizeControlLayout.setBackground(gradientDrawable4);
        fontSizeControlLayout.setGravity(Gravity.CENTER_VERTICAL);
        fontSizeControlLayout.setOrientation(LinearLayout.HORIZONTAL);
        fontSizeControlLayout.setPadding(ReaderMenuStyles.dp(density, 12), 0, ReaderMenuStyles.dp(density, 12), 0);
        fontSizeRowState.setValue(fontSizeControlLayout);

        MutableState fontSizeState = this.fontSize;
        // One contrast colour, computed from the current background, is shared by every label and
        // button in the font and spacing controls.
        int textColor = ReaderMenuStyles.contrastTextColor(((Number) this.backgroundColor.getValue()).intValue());

        TextView fontValueLabel = new TextView(context);
        fontValueLabel.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        // Shows the float font size cut down to an int, so 18.7 becomes "18".
        fontValueLabel.setText(String.valueOf((int) ((Number) fontSizeState.getValue()).floatValue()));
        fontValueLabel.setTextSize(16.0f);
        fontValueLabel.setTextColor(textColor);
        fontValueLabel.setGravity(Gravity.CENTER);

        TextView fontDecrease = new TextView(context);
        fontDecrease.setLayoutParams(new LinearLayout.LayoutParams(ReaderMenuStyles.dp(density, 36), ViewGroup.LayoutParams.MATCH_PARENT));
        fontDecrease.setText("A-");
        fontDecrease.setTextSize(16.0f);
        fontDecrease.setTextColor(textColor);
        fontDecrease.setGravity(Gravity.CENTER);
        MutableState fontPageView = this.pageViewState;
        MutableState fontBackground = this.backgroundColor;
        MutableState fontPageStyle = this.pageStyle;
        // A- and A+ share fontValueLabel so either one can refresh the shown size. The trailing 2
        // here and 3 for A+ select the behaviour.
        fontDecrease.setOnClickListener(new FontSizeClickListener(fontValueLabel, context, fontSizeState, fontPageView, fontBackground, fontPageStyle, 2));

        TextView fontIncrease = new TextView(context);
        fontIncrease.setLayoutParams(new LinearLayout.LayoutParams(ReaderMenuStyles.dp(density, 36), ViewGroup.LayoutParams.MATCH_PARENT));
        fontIncrease.setText("A+");
        fontIncrease.setTextSize(16.0f);
        fontIncrease.setTextColor(textColor);
        fontIncrease.setGravity(Gravity.CENTER);
        fontIncrease.setOnClickListener(new FontSizeClickListener(fontValueLabel, context, fontSizeState, fontPageView, fontBackground, fontPageStyle, 3));

        // The order is A-, value, A+. The value label takes weight 1 between the two 36-wide
        // buttons.
        fontSizeControlLayout.addView(fontDecrease);
        fontSizeControlLayout.addView(fontValueLabel);
        fontSizeControlLayout.addView(fontIncrease);

        LinearLayout spacingContainer = new LinearLayout(context);
        LinearLayout.LayoutParams lp11 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        // The start margin separates this control from the font control. Both have width 0 and
        // weight 1, so they split what remains of the row equally.
        lp11.setMarginStart(ReaderMenuStyles.dp(density, 14));
        spacingContainer.setLayoutParams(lp11);
        GradientDrawable gradientDrawable5 = new GradientDrawable();
        gradientDrawable5.setColor(ReaderMenuStyles.controlBackgroundColor(((Number) this.backgroundColor.getValue()).intValue()));
        gradientDrawable5.setCornerRadius(8.0f * density);
        spacingContainer.setBackground(gradientDrawable5);
        spacingContainer.setGravity(Gravity.CENTER_VERTICAL);
        spacingContainer.setOrientation(LinearLayout.HORIZONTAL);
        spacingContainer.setPadding(ReaderMenuStyles.dp(density, 16), 0, ReaderMenuStyles.dp(density, 16), 0);
        lineSpacingRowState.setValue(spacingContainer);

        MutableState spacingState = this.pageSpacing;
        MutableState spacingPageView = this.pageViewState;

        TextView spacingLabel = new TextView(context);
        spacingLabel.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        spacingLabel.setText("行距");
        spacingLabel.setTextSize(16.0f);
        spacingLabel.setTextColor(textColor);

        TextView spacingIncrease = new TextView(context);
        spacingIncrease.setLayoutParams(new LinearLayout.LayoutParams(ReaderMenuStyles.dp(density, 32), ViewGroup.LayoutParams.MATCH_PARENT));
        spacingIncrease.setText("+");
        spacingIncrease.setTextSize(20.0f);
        spacingIncrease.setTextColor(textColor);
        spacingIncrease.setGravity(Gravity.CENTER);
        // The + button gets code 2 and - gets code 1. They are added as label, +, -, so + sits to
        // the left of -.
        spacingIncrease.setOnClickListener(new LineSpacingClickListener(spacingState, spacingPageView, 2));

        TextView spacingDecrease = new TextView(context);
        spacingDecrease.setLayoutParams(new LinearLayout.LayoutParams(ReaderMenuStyles.dp(density, 32), ViewGroup.LayoutParams.MATCH_PARENT));
        spacingDecrease.setText("-");
        spacingDecrease.setTextSize(20.0f);
        spacingDecrease.setTextColor(textColor);
        spacingDecrease.setGravity(Gravity.CENTER);
        spacingDecrease.setOnClickListener(new LineSpacingClickListener(spacingState, spacingPageView, 1));

        spacingContainer.addView(spacingLabel);
        spacingContainer.addView(spacingIncrease);
        spacingContainer.addView(spacingDecrease);

        // These reads return the font and spacing layouts stored in their holders above. Those
        // setValue calls must come first, or the cast would meet whatever the holder held before.
        fontSizeRow.addView((LinearLayout) fontSizeRowState.getValue());
        fontSizeRow.addView((LinearLayout) lineSpacingRowState.getValue());
        settingsColumn.addView(fontSizeRow);

        View rowSpacer2 = new View(context);
        rowSpacer2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ReaderMenuStyles.dp(density, 24)));
        settingsColumn.addView(rowSpacer2);

        LinearLayout themeRow = new LinearLayout(context);
        themeRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        themeRow.setOrientation(LinearLayout.HORIZONTAL);
        themeRow.setGravity(Gravity.CENTER);
        themeRowState.setValue(themeRow);

        // There are five swatch colours. Each swatch is tagged with its colour, and its listener
        // gets that colour along with the page, bar, panel and row holders.
        Iterator colors = ((List) CollectionsKt.listOf(new Integer[]{-921103, -527896, -2831440, -3820655, -10072246})).iterator();
        while (colors.hasNext()) {
            int color = ((Number) colors.next()).intValue();
            // The swatch frame and its circle use the same size, so the circle fills the frame
            // exactly.
            int swatchSize = ReaderMenuStyles.dp(density, 34);

            FrameLayout swatch = new FrameLayout(context);
            LinearLayout.LayoutParams lp13 = new LinearLayout.LayoutParams(swatchSize, swatchSize);
            lp13.setMarginEnd(ReaderMenuStyles.dp(density, 14));
            swatch.setLayoutParams(lp13);
            swatch.setTag(Integer.valueOf(color));
            swatch.setOnClickListener(new ThemeClickListener(color, this.context, this.backgroundColor, this.fontSize, this.pageStyle, this.pageViewState, this.topBarState, this.settingsPanelState, this.fontSizeRowState, this.lineSpacingRowState, this.brightnessTrackState, this.themeRowState, this.pageModeRowState, 0));

            GradientDrawable gradientDrawable6 = new GradientDrawable();
            gradientDrawable6.setShape(GradientDrawable.OVAL);
            gradientDrawable6.setColor(color);

            View circle = new View(context);
            circle.setLayoutParams(new FrameLayout.LayoutParams(swatchSize, swatchSize));
            circle.setBackground(gradientDrawable6);

            TextView checkIcon = new TextView(context);
            FrameLayout.LayoutParams lp14 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp14.gravity = Gravity.CENTER;
            checkIcon.setLayoutParams(lp14);
            checkIcon.setText("\u2713");
            checkIcon.setTextSize(14.0f);
            // The check mark is white on the swatch colour -10072246 and black on the other four.
            checkIcon.setTextColor(color == -10072246 ? Color.WHITE : Color.BLACK);
            // Every check starts INVISIBLE. The current choice is applied once all swatches exist.
            checkIcon.setVisibility(View.INVISIBLE);
            checkIcon.setGravity(Gravity.CENTER);

            swatch.addView(circle);
            swatch.addView(checkIcon);
            themeRow.addView(swatch);
        }
        settingsColumn.addView(themeRow);
        // Runs after the loop so all five swatches are already in themeRow, which
        // updateThemeSelection reaches through themeRowState, given the current background colour.
        ReaderMenuStyles.updateThemeSelection(this.themeRowState, this.context, ((Number) this.backgroundColor.getValue()).intValue());

        View rowSpacer3 = new View(context);
        rowSpacer3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ReaderMenuStyles.dp(density, 24)));
        settingsColumn.addView(rowSpacer3);

        LinearLayout pageModeRow = new LinearLayout(context);
        LinearLayout.LayoutParams lp16 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp16.bottomMargin = ReaderMenuStyles.dp(density, 4);
        pageModeRow.setLayoutParams(lp16);
        pageModeRow.setOrientation(LinearLayout.HORIZONTAL);
        pageModeRow.setGravity(Gravity.CENTER);
        // pageModeRowState receives the page-mode chip row, and updatePageModeSelection reads it
        // from there.
        pageModeRowState.setValue(pageModeRow);

        // Each chip pairs a label with a mode number; the number becomes the chip's tag and is
        // passed to its listener.
        Iterator modes = ((List) CollectionsKt.listOf(new Pair[]{new Pair("平移", 4), new Pair("覆盖", 3), new Pair("仿真", 2), new Pair("滚动", 5), new Pair("曲面", 7)})).iterator();
        while (modes.hasNext()) {
            Pair labelValuePair = (Pair) modes.next();
            String label = (String) labelValuePair.getFirst();
            int mode = ((Number) labelValuePair.getSecond()).intValue();
            // The chip colour is derived from the current background on each pass, so all five
            // chips share it.
            int chipColor = ReaderMenuStyles.chipBackgroundColor(((Number) this.backgroundColor.getValue()).intValue());

            TextView pageModeChip = new TextView(context);
            LinearLayout.LayoutParams lp17 = new LinearLayout.LayoutParams(ReaderMenuStyles.dp(density, 50), ReaderMenuStyles.dp(density, 34));
            lp17.setMarginEnd(ReaderMenuStyles.dp(density, 10));
            pageModeChip.setLayoutParams(lp17);
            pageModeChip.setPadding(ReaderMenuStyles.dp(density, 2), 0, ReaderMenuStyles.dp(density, 2), 0);
            pageModeChip.setGravity(Gravity.CENTER);
            pageModeChip.setText(label);
            pageModeChip.setTextSize(12.0f);
            pageModeChip.setTextColor(0xFF6E665A);
            pageModeChip.setTag(Integer.valueOf(mode));

            GradientDrawable gradientDrawable7 = new GradientDrawable();
            gradientDrawable7.setColor(chipColor);
            gradientDrawable7.setCornerRadius(17.0f * density);
            pageModeChip.setBackground(gradientDrawable7);
            pageModeChip.setOnClickListener(new FontFamilyClickListener(mode, context, this.pageStyle, this.fontSize, this.backgroundColor, this.pageViewState, this.context, this.pageModeRowState, 0));

            pageModeRow.addView(pageModeChip);
        }
        settingsColumn.addView(pageModeRow);
        // Called once every chip is in the row, with the current pageStyle value as the mode to
        // mark.
        ReaderMenuStyles.updatePageModeSelection(this.context, this.pageModeRowState, this.backgroundColor, ((Number) this.pageStyle.getValue()).intValue());

        bottomPanel.addView(settingsColumn);
        contentFrame.addView(bottomPanel);
        // settingsPanelState is filled only here, after the panel is complete, although the region
        // listener was handed the holder earlier.
        settingsPanelState.setValue(bottomPanel);

        // The content frame is added first and has no drawer gravity, so DrawerLayout treats it as
        // the main content.
        drawerLayout.addView(contentFrame);

        LinearLayout drawerPanel = new LinearLayout(context);
        DrawerLayout.LayoutParams lp18 = new DrawerLayout.LayoutParams(ReaderMenuStyles.dp(density, 300), ViewGroup.LayoutParams.MATCH_PARENT);
        // END gravity makes this 300-wide panel a drawer that slides in from the end edge, over
        // the content.
        lp18.gravity = Gravity.END;
        drawerPanel.setLayoutParams(lp18);
        drawerPanel.setOrientation(LinearLayout.VERTICAL);
        int baseColor = ((Number) this.backgroundColor.getValue()).intValue();
        int red = Color.red(baseColor);
        int green = Color.green(baseColor);
        int blue = Color.blue(baseColor);
        // Starts from the background darkened to 82%: rgb(200,200,200) gives rgb(164,164,164).
        int drawerColor = Color.rgb((int) (red * 0.82f), (int) (green * 0.82f), (int) (blue * 0.82f));

        // Light backgrounds get a darker drawer, dark ones a lighter drawer.
        if (blue * 0.114d + (green * 0.587d + red * 0.299d) <= 140.0d) {
            // Luma uses the weights 0.299, 0.587 and 0.114. For rgb(40,40,40) it is 40, which is
            // at most 140, so the drawer becomes rgb(50,50,50), with each channel capped at 255.
            drawerColor = Color.rgb(Math.min(255, (int) (red * 1.25f)), Math.min(255, (int) (green * 1.25f)), Math.min(255, (int) (blue * 1.25f)));
        }
        drawerPanel.setBackgroundColor(drawerColor);

        TextView menuTitle = new TextView(context);
        menuTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ReaderMenuStyles.dp(density, 56)));
        menuTitle.setText("目录");
        menuTitle.setTextSize(20.0f);
        menuTitle.setTextColor(ReaderMenuStyles.contrastTextColor(((Number) this.backgroundColor.getValue()).intValue()));
        menuTitle.setGravity(Gravity.CENTER_VERTICAL);
        menuTitle.setPadding(ReaderMenuStyles.dp(density, 20), 0, 0, 0);
        menuTitle.setBackgroundColor(ReaderMenuStyles.controlBackgroundColor(((Number) this.backgroundColor.getValue()).intValue()));
        // The BOLD style matches the bold default typeface.
        menuTitle.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        drawerPanel.addView(menuTitle);

        ListView chapterList = new ListView(context);
        chapterList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A 1-pixel divider in a fixed colour separates the chapter rows, whatever the theme.
        chapterList.setDivider(new ColorDrawable(0xFFE0D5C1));
        chapterList.setDividerHeight(1);
        drawerPanel.addView(chapterList);

        drawerLayout.addView(drawerPanel);

        // Only the root is returned; the other key views are reached through the holders filled
        // above.
        return drawerLayout;
    }
}
