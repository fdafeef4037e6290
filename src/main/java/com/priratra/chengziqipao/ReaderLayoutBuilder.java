/*
 * Builds, on each invoke, the whole reader view tree for the Context it is given and returns the
 * root DrawerLayout. The content frame holds the page view, a centered loading label, a hidden top
 * toolbar, a round listen button and a hidden bottom settings panel, and an end-side chapter
 * drawer sits beside it. As each view that later code must reach is created, it is stored into one
 * of the MutableState fields. The listeners built here receive those holders, not the views. All
 * colors come from the backgroundColorState value read at build time, so a later theme change
 * reaches these views only through code that holds the state references.
 */
package com.priratra.chengziqipao;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.compose.runtime.MutableState;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import pager.ReaderPageView;
import kotlin.collections.CollectionsKt;

// Builds the reader screen: page view, top toolbar, settings panel and chapter drawer.
public final class ReaderLayoutBuilder implements Function1 {
    /**
     * Receives the DrawerLayout early in invoke. The 目录 toolbar button's listener gets this
     * holder.
     */
    public final MutableState drawerState;
    public final MutableState backgroundColorState;
    public final MutableState pageStyleState;
    public final MutableState fontSizeState;
    public final MutableState lineSpacingState;
    public final List pageList;
    public final String bookUrl;
    public final String bookTitle;
    public final String coverUrl;
    public final String author;
    public final MutableState chapterIndexState;
    public final MutableState currentPageState;
    public final MutableState totalPagesState;
    public final MutableState entryPageState;
    public final MutableState topBarState;
    public final MutableState settingsPanelState;
    public final MutableState pagerViewState;
    public final MutableState loadingViewState;
    public final Function0 onBackClick;
    public final MutableState inShelfState;
    public final MutableState shelfButtonState;
    /**
     * Context taken at construction. Views are built with invoke's argument instead. This one goes
     * to the listen, theme and page-mode listeners and to both selection updates.
     */
    public final Context context;
    public final CoroutineScope scope;
    public final Map chapterMap;
    public final MutableState brightnessTrackState;
    public final MutableState brightnessState;
    public final MutableState fontRowState;
    public final MutableState spacingRowState;
    public final MutableState themeRowState;
    public final MutableState pageModeRowState;

    /**
     * Only stores the references. No state is read until invoke runs.
     */
    public ReaderLayoutBuilder(MutableState drawerState, MutableState backgroundColorState,
                         MutableState pageStyleState, MutableState fontSizeState,
                         MutableState lineSpacingState, List pageList, String bookUrl,
                         String bookTitle, String coverUrl, String author,
                         MutableState chapterIndexState, MutableState currentPageState,
                         MutableState totalPagesState, MutableState entryPageState,
                         MutableState topBarState, MutableState settingsPanelState,
                         MutableState pagerViewState, MutableState loadingViewState,
                         Function0 onBackClick, MutableState inShelfState,
                         MutableState shelfButtonState, Context context,
                         CoroutineScope scope, Map chapterMap, MutableState brightnessTrackState,
                         MutableState brightnessState, MutableState fontRowState,
                         MutableState spacingRowState, MutableState themeRowState,
                         MutableState pageModeRowState) {
        this.drawerState = drawerState;
        this.backgroundColorState = backgroundColorState;
        this.pageStyleState = pageStyleState;
        this.fontSizeState = fontSizeState;
        this.lineSpacingState = lineSpacingState;
        this.pageList = pageList;
        this.bookUrl = bookUrl;
        this.bookTitle = bookTitle;
        this.coverUrl = coverUrl;
        this.author = author;
        this.chapterIndexState = chapterIndexState;
        this.currentPageState = currentPageState;
        this.totalPagesState = totalPagesState;
        this.entryPageState = entryPageState;
        this.topBarState = topBarState;
        this.settingsPanelState = settingsPanelState;
        this.pagerViewState = pagerViewState;
        this.loadingViewState = loadingViewState;
        this.onBackClick = onBackClick;
        this.inShelfState = inShelfState;
        this.shelfButtonState = shelfButtonState;
        this.context = context;
        this.scope = scope;
        this.chapterMap = chapterMap;
        this.brightnessTrackState = brightnessTrackState;
        this.brightnessState = brightnessState;
        this.fontRowState = fontRowState;
        this.spacingRowState = spacingRowState;
        this.themeRowState = themeRowState;
        this.pageModeRowState = pageModeRowState;
    }

    /**
     * The argument must be a Context, or the cast throws ClassCastException. Every call creates a
     * fresh tree and overwrites the view-holding states.
     */
    @Override
    public final Object invoke(Object obj) {
        int brightness;
        Context context = (Context) obj;
        // Scale factor passed to every ReaderMenuStyles.dp call. It also scales corner radii
        // directly, e.g. 18f * density for the panel.
        float density = context.getResources().getDisplayMetrics().density;

        DrawerLayout drawerLayout = new DrawerLayout(context);
        drawerLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        drawerLayout.setFitsSystemWindows(false);
        // Filled before any listener is built, so the holder given to ChapterDrawerClickListener
        // already holds this drawer.
        drawerState.setValue(drawerLayout);

        FrameLayout contentFrame = new FrameLayout(context);
        contentFrame.setLayoutParams(new DrawerLayout.LayoutParams(-1, -1));
        contentFrame.setBackgroundColor(ReaderMenuStyles.resolveBackgroundColor(backgroundColorState));
        contentFrame.setFitsSystemWindows(false);

        ReaderPageView pageContainer = new ReaderPageView(context);
        pageContainer.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        pageContainer.setClickable(true);
        pageContainer.setFocusable(true);
        pageContainer.setFocusableInTouchMode(true);
        pageContainer.setFitsSystemWindows(false);

        // Styles the page view from the current page style, background, font size and line spacing
        // states before its listeners are attached.
        ReaderMenuStyles.applyPageStyle(pageStyleState, backgroundColorState, fontSizeState, lineSpacingState, pageContainer);

        // Gets the book metadata together with the chapter, current page, total pages and entry
        // page states.
        ReaderPageChangeListener pageChangeListener = new ReaderPageChangeListener(pageContainer, pageList, bookUrl,
                bookTitle, coverUrl, author, chapterIndexState, currentPageState, totalPagesState, entryPageState);
        pageContainer.setOnPageChangeListener(pageChangeListener);
        // topBarState and settingsPanelState still hold their earlier values at this point. The
        // toolbar and the settings panel are only stored into them further down.
        pageContainer.setOnClickRegionListener(new ClickRegionListener(pageContainer, topBarState, settingsPanelState, 1));
        contentFrame.addView(pageContainer);
        // Published here so the font, spacing, theme and page-mode listeners created later can
        // reach the page view through pagerViewState.
        pagerViewState.setValue(pageContainer);

        TextView loadingView = new TextView(context);
        FrameLayout.LayoutParams loadingLayout = new FrameLayout.LayoutParams(-2, -2);
        // 17 is Gravity.CENTER, so the label sits in the middle of the page area.
        loadingLayout.gravity = 17;
        loadingView.setLayoutParams(loadingLayout);
        loadingView.setText("加载中...");
        loadingView.setTextSize(14f);
        loadingView.setTextColor(-2144128205);
        contentFrame.addView(loadingView);
        loadingViewState.setValue(loadingView);

        LinearLayout toolbar = new LinearLayout(context);
        // A 56 dp bar pinned to the top by gravity 48 (Gravity.TOP).
        FrameLayout.LayoutParams toolbarLayout = new FrameLayout.LayoutParams(-1, ReaderMenuStyles.dp(density, 56));
        toolbarLayout.gravity = 48;
        toolbar.setLayoutParams(toolbarLayout);
        GradientDrawable toolbarBg = new GradientDrawable();
        toolbarBg.setColor(((Number) backgroundColorState.getValue()).intValue());
        toolbar.setBackground(toolbarBg);
        toolbar.setGravity(16);
        toolbar.setOrientation(0);
        // 8 is View.GONE. The bar starts hidden and is reachable only through topBarState, which
        // the click-region listener already holds.
        toolbar.setVisibility(8);

        toolbar.addView(ReaderMenuStyles.createTopBarButton(context, backgroundColorState, density,
                "返回", new ClosePageListener(6, onBackClick)));

        View toolbarSpacer = new View(context);
        toolbarSpacer.setLayoutParams(new LinearLayout.LayoutParams(0, 1, 1f));
        toolbar.addView(toolbarSpacer);

        // inShelfState must hold a non-null Boolean, because unboxing null throws
        // NullPointerException. The value fixes the button's label only at build time.
        boolean alreadyInShelf = ((Boolean) inShelfState.getValue()).booleanValue();
        String shelfText = alreadyInShelf ? "已在书架" : "加入书架";
        // Uses the invoke argument as its context. The local variable shadows the field here.
        ShelfToggleClickListener shelfClick = new ShelfToggleClickListener(
                bookUrl, bookTitle, coverUrl, author, context, inShelfState);
        TextView shelfButton = ReaderMenuStyles.createTopBarButton(context, backgroundColorState, density, shelfText, shelfClick);
        toolbar.addView(shelfButton);
        // Kept in shelfButtonState so the button stays reachable after invoke returns.
        shelfButtonState.setValue(shelfButton);

        toolbar.addView(ReaderMenuStyles.createTopBarButton(context, backgroundColorState, density,
                "目录", new ChapterDrawerClickListener(18, drawerState)));
        contentFrame.addView(toolbar);
        topBarState.setValue(toolbar);

        TextView listenButton = new TextView(context);
        FrameLayout.LayoutParams listenLayout = new FrameLayout.LayoutParams(ReaderMenuStyles.dp(density, 54), ReaderMenuStyles.dp(density, 54));
        // 8388629 is Gravity.END | Gravity.CENTER_VERTICAL. It places the 54 dp button at the
        // vertical middle of the end edge, inset 14 dp.
        listenLayout.gravity = 8388629;
        listenLayout.setMarginEnd(ReaderMenuStyles.dp(density, 14));
        listenButton.setLayoutParams(listenLayout);
        listenButton.setText("听");
        listenButton.setTextSize(18f);
        listenButton.setTextColor(-1);
        listenButton.setGravity(17);
        listenButton.setTypeface(Typeface.DEFAULT_BOLD);
        GradientDrawable listenBg = new GradientDrawable();
        // Shape 1 is GradientDrawable.OVAL, which makes the square button round.
        listenBg.setShape(1);
        listenBg.setColor(-869258715);
        listenButton.setBackground(listenBg);
        listenButton.setElevation(ReaderMenuStyles.dp(density, 6));
        // Receives the field context rather than the invoke argument, plus the scope, chapter map
        // and the pager and chapter-index states.
        listenButton.setOnClickListener(new AddToShelfClickListener(
                pageList, this.context, coverUrl, author, bookUrl, bookTitle,
                scope, pagerViewState, chapterMap, chapterIndexState));
        contentFrame.addView(listenButton);

        FrameLayout settingsPanel = new FrameLayout(context);
        FrameLayout.LayoutParams panelLayout = new FrameLayout.LayoutParams(-1, -2);
        // 80 is Gravity.BOTTOM. The panel spans the width minus 12 dp margins and sits 12 dp above
        // the bottom.
        panelLayout.gravity = 80;
        panelLayout.setMargins(ReaderMenuStyles.dp(density, 12), 0, ReaderMenuStyles.dp(density, 12), ReaderMenuStyles.dp(density, 12));
        settingsPanel.setLayoutParams(panelLayout);
        // Starts GONE like the toolbar. It becomes reachable through settingsPanelState only once
        // it is stored at the end of the build.
        settingsPanel.setVisibility(8);
        // Being clickable makes the panel take its own taps, so they do not fall through to the
        // page view underneath.
        settingsPanel.setClickable(true);
        settingsPanel.setFocusable(true);
        settingsPanel.setOnClickListener(new DismissClickListener(0));
        GradientDrawable panelBg = new GradientDrawable();
        panelBg.setColor(((Number) backgroundColorState.getValue()).intValue());
        panelBg.setCornerRadius(18f * density);
        settingsPanel.setBackground(panelBg);
        settingsPanel.setPadding(ReaderMenuStyles.dp(density, 16), ReaderMenuStyles.dp(density, 16), ReaderMenuStyles.dp(density, 16), ReaderMenuStyles.dp(density, 12));

        LinearLayout settingsColumn = new LinearLayout(context);
        settingsColumn.setOrientation(1);

        LinearLayout brightnessRow = new LinearLayout(context);
        brightnessRow.setLayoutParams(new LinearLayout.LayoutParams(-1, ReaderMenuStyles.dp(density, 44)));
        brightnessRow.setOrientation(0);

        FrameLayout brightnessContainer = new FrameLayout(context);
        brightnessContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1f));
        GradientDrawable seekBg = new GradientDrawable();
        seekBg.setColor(ReaderMenuStyles.controlBackgroundColor(((Number) backgroundColorState.getValue()).intValue()));
        seekBg.setCornerRadius(8f * density);
        brightnessContainer.setBackground(seekBg);
        brightnessContainer.setPadding(ReaderMenuStyles.dp(density, 16), 0, ReaderMenuStyles.dp(density, 16), 0);
        // Stored so theme changes can reach the brightness background through
        // brightnessTrackState.
        brightnessTrackState.setValue(brightnessContainer);

        SeekBar brightnessSeek = new SeekBar(context);
        FrameLayout.LayoutParams seekLayout = new FrameLayout.LayoutParams(-1, -2);
        seekLayout.gravity = 16;
        seekLayout.setMarginEnd(ReaderMenuStyles.dp(density, 28));
        brightnessSeek.setLayoutParams(seekLayout);
        // 255 matches the 0–255 range of the system screen_brightness setting read below.
        brightnessSeek.setMax(255);
        try {
            // getInt throws when the setting is absent. The catch then starts the bar at 127,
            // roughly mid-range.
            brightness = Settings.System.getInt(context.getContentResolver(), "screen_brightness");
        } catch (Exception e) {
            brightness = 127;
        }
        brightnessSeek.setProgress(brightness);
        // Reads back getProgress rather than the raw setting, so brightnessState gets the value
        // after SeekBar clamps it to 0..255.
        brightnessState.setValue(Integer.valueOf(brightnessSeek.getProgress()));
        brightnessSeek.setOnSeekBarChangeListener(new BrightnessChangeListener(1, brightnessState));
        brightnessContainer.addView(brightnessSeek);

        ImageView sunIcon = new ImageView(context);
        FrameLayout.LayoutParams sunLayout = new FrameLayout.LayoutParams(ReaderMenuStyles.dp(density, 20), ReaderMenuStyles.dp(density, 20));
        sunLayout.gravity = 8388629;
        sunIcon.setLayoutParams(sunLayout);
        sunIcon.setImageResource(android.R.drawable.ic_menu_gallery);
        sunIcon.setColorFilter(ReaderMenuStyles.contrastTextColor(((Number) backgroundColorState.getValue()).intValue()));
        brightnessContainer.addView(sunIcon);
        brightnessRow.addView(brightnessContainer);
        settingsColumn.addView(brightnessRow);

        View rowSpacer1 = new View(context);
        rowSpacer1.setLayoutParams(new LinearLayout.LayoutParams(-1, ReaderMenuStyles.dp(density, 16)));
        settingsColumn.addView(rowSpacer1);

        LinearLayout fontActionRow = new LinearLayout(context);
        fontActionRow.setLayoutParams(new LinearLayout.LayoutParams(-1, ReaderMenuStyles.dp(density, 44)));
        fontActionRow.setOrientation(0);

        LinearLayout fontSizeContainer = new LinearLayout(context);
        fontSizeContainer.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1f));
        GradientDrawable fontContainerBg = new GradientDrawable();
        fontContainerBg.setColor(ReaderMenuStyles.controlBackgroundColor(((Number) backgroundColorState.getValue()).intValue()));
        fontContainerBg.setCornerRadius(8f * density);
        fontSizeContainer.setBackground(fontContainerBg);
        fontSizeContainer.setGravity(16);
        fontSizeContainer.setOrientation(0);
        fontSizeContainer.setPadding(ReaderMenuStyles.dp(density, 12), 0, ReaderMenuStyles.dp(density, 12), 0);
        fontRowState.setValue(fontSizeContainer);

        // Computed once and shared by every label and button in the font and spacing rows.
        int textColor = ReaderMenuStyles.contrastTextColor(((Number) backgroundColorState.getValue()).intValue());
        TextView fontValueLabel = new TextView(context);
        fontValueLabel.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1f));
        // fontSizeState must hold a Number. The cast truncates, so 18.7f shows as "18".
        fontValueLabel.setText(String.valueOf((int) ((Number) fontSizeState.getValue()).floatValue()));
        fontValueLabel.setTextSize(16f);
        fontValueLabel.setTextColor(textColor);
        fontValueLabel.setGravity(17);

        TextView fontDecrease = new TextView(context);
        fontDecrease.setLayoutParams(new LinearLayout.LayoutParams(ReaderMenuStyles.dp(density, 36), -1));
        fontDecrease.setText("A-");
        fontDecrease.setTextSize(16f);
        fontDecrease.setTextColor(textColor);
        fontDecrease.setGravity(17);
        // A- and A+ share the same holders and label and differ only in the final argument, 0 here
        // and 1 below.
        fontDecrease.setOnClickListener(new FontSizeClickListener(fontValueLabel, context, fontSizeState,
                pagerViewState, backgroundColorState, pageStyleState, 0));

        TextView fontIncrease = new TextView(context);
        fontIncrease.setLayoutParams(new LinearLayout.LayoutParams(ReaderMenuStyles.dp(density, 36), -1));
        fontIncrease.setText("A+");
        fontIncrease.setTextSize(16f);
        fontIncrease.setTextColor(textColor);
        fontIncrease.setGravity(17);
        fontIncrease.setOnClickListener(new FontSizeClickListener(fontValueLabel, context, fontSizeState,
                pagerViewState, backgroundColorState, pageStyleState, 1));

        fontSizeContainer.addView(fontDecrease);
        fontSizeContainer.addView(fontValueLabel);
        fontSizeContainer.addView(fontIncrease);

        LinearLayout spacingContainer = new LinearLayout(context);
        LinearLayout.LayoutParams spacingLayout = new LinearLayout.LayoutParams(0, -1, 1f);
        spacingLayout.setMarginStart(ReaderMenuStyles.dp(density, 14));
        spacingContainer.setLayoutParams(spacingLayout);
        GradientDrawable spacingBg = new GradientDrawable();
        spacingBg.setColor(ReaderMenuStyles.controlBackgroundColor(((Number) backgroundColorState.getValue()).intValue()));
        spacingBg.setCornerRadius(8f * density);
        spacingContainer.setBackground(spacingBg);
        spacingContainer.setGravity(16);
        spacingContainer.setOrientation(0);
        spacingContainer.setPadding(ReaderMenuStyles.dp(density, 16), 0, ReaderMenuStyles.dp(density, 16), 0);
        spacingRowState.setValue(spacingContainer);

        TextView spacingLabel = new TextView(context);
        spacingLabel.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1f));
        spacingLabel.setText("行距");
        spacingLabel.setTextSize(16f);
        spacingLabel.setTextColor(textColor);

        TextView spacingIncrease = new TextView(context);
        spacingIncrease.setLayoutParams(new LinearLayout.LayoutParams(ReaderMenuStyles.dp(density, 32), -1));
        spacingIncrease.setText("+");
        spacingIncrease.setTextSize(20f);
        spacingIncrease.setTextColor(textColor);
        spacingIncrease.setGravity(17);
        // The plus and minus buttons differ only in their last argument, 0 here and 3 for minus.
        spacingIncrease.setOnClickListener(new LineSpacingClickListener(lineSpacingState, pagerViewState, 0));

        TextView spacingDecrease = new TextView(context);
        spacingDecrease.setLayoutParams(new LinearLayout.LayoutParams(ReaderMenuStyles.dp(density, 32), -1));
        spacingDecrease.setText("-");
        spacingDecrease.setTextSize(20f);
        spacingDecrease.setTextColor(textColor);
        spacingDecrease.setGravity(17);
        spacingDecrease.setOnClickListener(new LineSpacingClickListener(lineSpacingState, pagerViewState, 3));

        spacingContainer.addView(spacingLabel);
        spacingContainer.addView(spacingIncrease);
        spacingContainer.addView(spacingDecrease);
        // Reads the containers back from the states. This depends on the setValue calls made when
        // fontSizeContainer and spacingContainer were created; moving those later would add stale
        // or null views here.
        fontActionRow.addView((LinearLayout) fontRowState.getValue());
        fontActionRow.addView((LinearLayout) spacingRowState.getValue());
        settingsColumn.addView(fontActionRow);

        View rowSpacer2 = new View(context);
        rowSpacer2.setLayoutParams(new LinearLayout.LayoutParams(-1, ReaderMenuStyles.dp(density, 24)));
        settingsColumn.addView(rowSpacer2);

        LinearLayout themeRow = new LinearLayout(context);
        themeRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        themeRow.setOrientation(0);
        themeRow.setGravity(17);
        themeRowState.setValue(themeRow);

        // Five swatch colors, shown in list order. The last entry is also tested below to pick the
        // check-mark color.
        Integer[] themeColorValues = new Integer[]{-921103, -527896, -2831440, -3820655, -10072246};
        List themeColors = CollectionsKt.listOf((Object[]) themeColorValues);
        for (Object colorObj : themeColors) {
            int color = ((Number) colorObj).intValue();
            int swatchSize = ReaderMenuStyles.dp(density, 34);
            FrameLayout swatch = new FrameLayout(context);
            LinearLayout.LayoutParams swatchLayout = new LinearLayout.LayoutParams(swatchSize, swatchSize);
            swatchLayout.setMarginEnd(ReaderMenuStyles.dp(density, 14));
            swatch.setLayoutParams(swatchLayout);
            // Each swatch is tagged with its own color int.
            swatch.setTag(Integer.valueOf(color));
            swatch.setOnClickListener(new ThemeClickListener(color, this.context, backgroundColorState,
                    fontSizeState, pageStyleState, pagerViewState, topBarState, settingsPanelState,
                    fontRowState, spacingRowState, brightnessTrackState, themeRowState, pageModeRowState, 1));

            GradientDrawable swatchBg = new GradientDrawable();
            swatchBg.setShape(1);
            swatchBg.setColor(color);

            View circle = new View(context);
            circle.setLayoutParams(new FrameLayout.LayoutParams(swatchSize, swatchSize));
            circle.setBackground(swatchBg);

            TextView checkIcon = new TextView(context);
            FrameLayout.LayoutParams checkLayout = new FrameLayout.LayoutParams(-2, -2);
            checkLayout.gravity = 17;
            checkIcon.setLayoutParams(checkLayout);
            checkIcon.setText("✓");
            checkIcon.setTextSize(14f);
            // Only the swatch equal to the last listed color gets a white check (-1). All others
            // get black.
            checkIcon.setTextColor(color == -10072246 ? -1 : -16777216);
            // 4 is View.INVISIBLE. The check keeps its space while hidden.
            checkIcon.setVisibility(4);
            checkIcon.setGravity(17);

            swatch.addView(circle);
            swatch.addView(checkIcon);
            themeRow.addView(swatch);
        }
        settingsColumn.addView(themeRow);
        // Runs only after all five swatches are in themeRow, so the selection update sees the full
        // row through themeRowState.
        ReaderMenuStyles.updateThemeSelection(themeRowState, this.context, ((Number) backgroundColorState.getValue()).intValue());

        View rowSpacer3 = new View(context);
        rowSpacer3.setLayoutParams(new LinearLayout.LayoutParams(-1, ReaderMenuStyles.dp(density, 24)));
        settingsColumn.addView(rowSpacer3);

        LinearLayout fontFamilyRow = new LinearLayout(context);
        LinearLayout.LayoutParams fontFamilyLayout = new LinearLayout.LayoutParams(-1, -2);
        fontFamilyLayout.bottomMargin = ReaderMenuStyles.dp(density, 4);
        fontFamilyRow.setLayoutParams(fontFamilyLayout);
        fontFamilyRow.setOrientation(0);
        fontFamilyRow.setGravity(17);
        // This row holds the page-mode chips, and pageModeRowState is where the selection update
        // and chip listeners find it.
        pageModeRowState.setValue(fontFamilyRow);

        // Label and mode pairs. The ints are not in display order, so each chip's mode comes from
        // its pair, never from its position.
        List fontOptions = CollectionsKt.listOf(new Pair[]{
                new Pair("平移", 4),
                new Pair("覆盖", 3),
                new Pair("仿真", 2),
                new Pair("滚动", 5),
                new Pair("曲面", 7)});
        // Computed once from the current background and reused for every chip.
        int chipBgColor = ReaderMenuStyles.chipBackgroundColor(((Number) backgroundColorState.getValue()).intValue());
        for (Object fontObj : fontOptions) {
            Pair pair = (Pair) fontObj;
            String label = (String) pair.getFirst();
            int animationMode = ((Number) pair.getSecond()).intValue();
            TextView fontChip = new TextView(context);
            LinearLayout.LayoutParams chipLayout = new LinearLayout.LayoutParams(ReaderMenuStyles.dp(density, 50), ReaderMenuStyles.dp(density, 34));
            chipLayout.setMarginEnd(ReaderMenuStyles.dp(density, 10));
            fontChip.setLayoutParams(chipLayout);
            fontChip.setPadding(ReaderMenuStyles.dp(density, 2), 0, ReaderMenuStyles.dp(density, 2), 0);
            fontChip.setGravity(17);
            fontChip.setText(label);
            fontChip.setTextSize(12f);
            fontChip.setTextColor(-9542054);
            // Each chip is tagged with its pair's int.
            fontChip.setTag(Integer.valueOf(animationMode));
            GradientDrawable chipBg = new GradientDrawable();
            chipBg.setColor(chipBgColor);
            chipBg.setCornerRadius(17f * density);
            fontChip.setBackground(chipBg);
            fontChip.setOnClickListener(new FontFamilyClickListener(
                    animationMode, context, pageStyleState, fontSizeState,
                    backgroundColorState, pagerViewState, this.context, pageModeRowState, 1));
            fontFamilyRow.addView(fontChip);
        }
        settingsColumn.addView(fontFamilyRow);
        // Runs after every chip is added, with the current pageStyleState value as the selected
        // mode.
        ReaderMenuStyles.updatePageModeSelection(this.context, pageModeRowState, backgroundColorState,
                ((Number) pageStyleState.getValue()).intValue());

        settingsPanel.addView(settingsColumn);
        contentFrame.addView(settingsPanel);
        settingsPanelState.setValue(settingsPanel);
        // The content frame is added before the drawer panel because DrawerLayout expects the main
        // content as its first child.
        drawerLayout.addView(contentFrame);

        LinearLayout menuPanel = new LinearLayout(context);
        DrawerLayout.LayoutParams menuLayout = new DrawerLayout.LayoutParams(ReaderMenuStyles.dp(density, 300), -1);
        // 8388613 is Gravity.END, so the 300 dp chapter panel slides in from the end edge.
        menuLayout.gravity = 8388613;
        menuPanel.setLayoutParams(menuLayout);
        menuPanel.setOrientation(1);
        int bgColorForMenu = ((Number) backgroundColorState.getValue()).intValue();
        // Extracts RGB and ignores alpha. Color.rgb below always yields an opaque color.
        int red = (bgColorForMenu >> 16) & 255;
        int green = (bgColorForMenu >> 8) & 255;
        int blue = bgColorForMenu & 255;
        // Weighted brightness on a 0–255 scale. Gray (200,200,200) gives 200 > 140 and is darkened
        // by 0.82 to (164,164,164). (220,40,40) gives 93.8 and is lightened by 1.25 to 275, 50,
        // 50, and the first channel is capped at 255.
        double luminance = (0.299d * ((double) red)) + (0.587d * ((double) green)) + (0.114d * ((double) blue));
        if (luminance > 140.0d) {
            menuPanel.setBackgroundColor(Color.rgb((int) (((float) red) * 0.82f), (int) (((float) green) * 0.82f), (int) (((float) blue) * 0.82f)));
        } else {
            menuPanel.setBackgroundColor(Color.rgb(Math.min(255, (int) (((float) red) * 1.25f)), Math.min(255, (int) (((float) green) * 1.25f)), Math.min(255, (int) (((float) blue) * 1.25f))));
        }

        TextView menuTitle = new TextView(context);
        menuTitle.setLayoutParams(new LinearLayout.LayoutParams(-1, ReaderMenuStyles.dp(density, 56)));
        menuTitle.setText("目录");
        menuTitle.setTextSize(20f);
        menuTitle.setTextColor(ReaderMenuStyles.contrastTextColor(((Number) backgroundColorState.getValue()).intValue()));
        menuTitle.setGravity(16);
        menuTitle.setPadding(ReaderMenuStyles.dp(density, 20), 0, 0, 0);
        menuTitle.setBackgroundColor(ReaderMenuStyles.controlBackgroundColor(((Number) backgroundColorState.getValue()).intValue()));
        // Style 1 is Typeface.BOLD.
        menuTitle.setTypeface(Typeface.DEFAULT_BOLD, 1);
        menuPanel.addView(menuTitle);

        ListView chapterList = new ListView(context);
        chapterList.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        chapterList.setDivider(new ColorDrawable(-2042431));
        chapterList.setDividerHeight(1);
        menuPanel.addView(chapterList);
        drawerLayout.addView(menuPanel);

        // Returns the root. The content frame and drawer panel are now its children, and every
        // view-holding state points into this tree.
        return drawerLayout;
    }
}
