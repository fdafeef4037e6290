/*
 * Renders one chapter as fixed pages on its own canvas. setChapter, or onSizeChanged once the view
 * has a size, runs layoutLines to fill the parallel lines and lineOffsets lists. showPage then
 * picks the current page, copies it into the text and notifies the listener. nextPage and prevPage
 * start a 300 ms turn, and onDraw uses its progress to blend the old and new pages; onTouchEvent
 * turns swipes and taps into those calls. Style and size changes re-lay the lines and find the
 * page again by character offset, so the reading position is kept.
 */
package pager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.priratra.chengziqipao.ClickRegionListener;
import com.priratra.chengziqipao.ReaderMenuStyles;
import com.priratra.chengziqipao.ReaderPageChangeListener;

import java.util.ArrayList;
import java.util.List;

import reader.ChapterProgress;

/**
 * The reader's page view (the reader builders' pageContainer): lays one chapter out into
 * pages for the font size, line spacing and background, turns pages with the page-turn mode
 * (4 slide, 3 cover, 2 curl, 5 scroll, 7 curve), and reports page changes, chapter edges and taps
 * on the left, middle or right third. Its text is the page on screen, so it reads like any text.
 */
public class ReaderPageView extends TextView implements ChapterProgress {
    public static final int REGION_LEFT = 0;
    public static final int REGION_MIDDLE = 1;
    public static final int REGION_RIGHT = 2;

    private final TextPaint pagePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    private ReaderPageChangeListener pageChangeListener;
    private ClickRegionListener clickRegionListener;
    private String bookKey;

    private int pageMode = 4;
    private int pageBackground = 0xFFF7F1E8;
    private float fontSizeSp = 18f;
    private float lineSpacing = 1.5f;

    private int chapterIndex = -1;
    private String chapterTitle = "";
    private String chapterText = "";
    /** Requested start page while the view has no size yet; negative means the last page. */
    private int pendingPage = 0;
    /**
     * Set when setChapter ran before the view had a size; onSizeChanged then does the layout.
     */
    private boolean pending;

    private final List<String> lines = new ArrayList<>();
    /**
     * For each line, its start offset counted over the title, a separator, then chapterText. The
     * values never decrease, so a position survives a re-layout and title lines can be told apart.
     */
    private final List<Integer> lineOffsets = new ArrayList<>();
    private int linesPerPage = 1;
    private float lineHeight;
    private int currentPage;

    private ValueAnimator animator;
    /**
     * -1 while no turn is running; otherwise the page being left, while currentPage already holds
     * the target.
     */
    private int fromPage = -1;
    private int turnDirection;
    private float turnProgress;
    private float downX;
    private float downY;

    public ReaderPageView(Context context) {
        super(context);
        shadePaint.setColor(0x40000000);
    }

    public void setOnPageChangeListener(ReaderPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnClickRegionListener(ClickRegionListener listener) {
        this.clickRegionListener = listener;
    }

    /** The key reading progress is kept under for this book. */
    public void setBookKey(String key) {
        this.bookKey = key;
    }

    public String getBookKey() {
        return bookKey;
    }

    /** Applies page-turn mode, background, font size (sp) and line spacing; the pages re-lay keeping the spot. */
    public void applyStyle(int mode, int background, float sizeSp, float spacing) {
        this.pageMode = mode;
        // Only size and spacing change the layout; a new background or mode just recolors and
        // redraws.
        boolean relayout = sizeSp != fontSizeSp || spacing != lineSpacing;
        this.pageBackground = background;
        this.fontSizeSp = sizeSp;
        this.lineSpacing = spacing;
        pagePaint.setColor(ReaderMenuStyles.contrastTextColor(background));
        if (relayout && !lines.isEmpty()) {
            int offset = lineOffsets.get(Math.min(currentPage * linesPerPage, lines.size() - 1));
            layoutLines();
            int page = 0;
            for (int i = 0; i < lineOffsets.size() && lineOffsets.get(i) <= offset; i++) {
                page = i / linesPerPage;
            }
            showPage(page);
        }
        invalidate();
    }

    /** Shows a chapter (0-based index) at startPage; a negative startPage opens its last page. */
    public void setChapter(int index, String title, String text, int startPage) {
        // A running turn is cancelled first, since its fromPage refers to the old chapter's pages.
        endTurn();
        this.chapterIndex = index;
        this.chapterTitle = title == null ? "" : title;
        this.chapterText = text == null ? "" : text;
        // Without a size there is no width to wrap to, so the layout waits for onSizeChanged.
        if (getWidth() <= 0 || getHeight() <= 0) {
            pending = true;
            pendingPage = startPage;
            return;
        }
        layoutLines();
        showPage(startPage < 0 ? getPageCount() - 1 : startPage);
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public String getChapterText() {
        return chapterText;
    }

    @Override
    public int getCurChapIndex() {
        // ChapterProgress counts chapters from 1; before any chapter is set this gives 0.
        return chapterIndex + 1;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        // Ceiling division, e.g. 45 lines at 20 a page gives 3 pages. Any layout holds at least
        // the title line and the blank line, so afterwards the count is at least 1.
        return lines.isEmpty() ? 0 : (lines.size() + linesPerPage - 1) / linesPerPage;
    }

    public int getPageMode() {
        return pageMode;
    }

    public int getPageBackground() {
        return pageBackground;
    }

    public float getFontSizeSp() {
        return fontSizeSp;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    /** The lines of one page joined by newlines. */
    public String pageText(int page) {
        int from = page * linesPerPage;
        int to = Math.min(lines.size(), from + linesPerPage);
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) {
            if (i > from) {
                sb.append('\n');
            }
            sb.append(lines.get(i));
        }
        return sb.toString();
    }

    /** Turns to the next page, or asks for the next chapter on the last page. */
    public void nextPage() {
        if (currentPage + 1 < getPageCount()) {
            turnTo(currentPage + 1, 1);
        } else if (pageChangeListener != null && chapterIndex >= 0) {
            // Only reached on the last page, and only with a listener and a chapter set; otherwise
            // the call does nothing.
            pageChangeListener.onChapterEdge(1);
        }
    }

    /** Turns to the previous page, or asks for the previous chapter on the first page. */
    public void prevPage() {
        if (currentPage > 0) {
            turnTo(currentPage - 1, -1);
        } else if (pageChangeListener != null && chapterIndex >= 0) {
            pageChangeListener.onChapterEdge(-1);
        }
    }

    private void turnTo(int page, int direction) {
        endTurn();
        fromPage = currentPage;
        turnDirection = direction;
        turnProgress = 0f;
        // The target page is shown at once, so the text and the listener see it when the turn
        // begins; the animation only affects drawing.
        showPage(page);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300L);
        animator.addUpdateListener(a -> {
            turnProgress = (Float) a.getAnimatedValue();
            // Clearing fromPage at the end makes onDraw fall back to drawing the current page
            // alone.
            if (turnProgress >= 1f) {
                fromPage = -1;
            }
            invalidate();
        });
        animator.start();
    }

    private void endTurn() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        fromPage = -1;
    }

    private void showPage(int page) {
        int count = getPageCount();
        // Clamped into range, so a large start page opens the last page. With no pages currentPage
        // becomes 0 and the listener is not told.
        currentPage = Math.max(0, Math.min(page, count - 1));
        // onDraw never calls super, so TextView does not draw this text; it only makes the page
        // the view's text.
        setText(pageText(currentPage));
        invalidate();
        if (pageChangeListener != null && count > 0) {
            pageChangeListener.onPageChanged(currentPage, count);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0 || chapterIndex < 0) {
            return;
        }
        if (pending) {
            pending = false;
            layoutLines();
            showPage(pendingPage < 0 ? getPageCount() - 1 : pendingPage);
        } else if (!lines.isEmpty()) {
            int offset = lineOffsets.get(Math.min(currentPage * linesPerPage, lines.size() - 1));
            layoutLines();
            int page = 0;
            for (int i = 0; i < lineOffsets.size() && lineOffsets.get(i) <= offset; i++) {
                page = i / linesPerPage;
            }
            showPage(page);
        }
    }

    private int padding() {
        return ReaderMenuStyles.dpToPx(getContext(), 20);
    }

    /** Breaks title and paragraphs into lines that fit the width, and fixes the lines per page. */
    private void layoutLines() {
        lines.clear();
        lineOffsets.clear();
        float sizePx = fontSizeSp * getResources().getDisplayMetrics().scaledDensity;
        pagePaint.setTextSize(sizePx);
        pagePaint.setColor(ReaderMenuStyles.contrastTextColor(pageBackground));
        lineHeight = sizePx * lineSpacing;
        int pad = padding();
        // At least one character wide, so a view narrower than its padding still wraps one
        // character per line.
        float maxWidth = Math.max(sizePx, getWidth() - 2 * pad);
        // E.g. 18 sp at a scaled density of 3 is 54 px, and a 1.5 spacing gives 81 px lines. A
        // 1000 px high view with 60 px padding then fits (1000 - 120) / 81 = 10 lines a page.
        linesPerPage = Math.max(1, (int) ((getHeight() - 2 * pad) / lineHeight));
        wrap(chapterTitle, 0, maxWidth);
        int offset = chapterTitle.length() + 1;
        // A blank line separates the title from the text; its offset lies just past the title, so
        // it is not drawn bold.
        lines.add("");
        lineOffsets.add(offset);
        for (String paragraph : chapterText.split("\n")) {
            String p = paragraph.trim();
            if (!p.isEmpty()) {
                // Paragraphs open with a two-character indent.
                wrap("\u3000\u3000" + p, offset, maxWidth);
            }
            // Blank paragraphs add no line but still advance the offset by their length plus the
            // split newline, keeping offsets in step with chapterText.
            offset += paragraph.length() + 1;
        }
    }

    private void wrap(String s, int base, float maxWidth) {
        int start = 0;
        float width = 0f;
        // Greedy fit by single-character widths: a line breaks before the character that would
        // overflow it, and i > start keeps even an over-wide character on a line of its own.
        for (int i = 0; i < s.length(); i++) {
            float w = pagePaint.measureText(s, i, i + 1);
            if (width + w > maxWidth && i > start) {
                lines.add(s.substring(start, i));
                lineOffsets.add(base + start);
                start = i;
                width = 0f;
            }
            width += w;
        }
        // The remainder is always added, so an empty string still yields one empty line.
        lines.add(s.substring(start));
        lineOffsets.add(base + start);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawColor(pageBackground);
        if (lines.isEmpty()) {
            return;
        }
        if (fromPage < 0) {
            drawPage(canvas, currentPage);
            return;
        }
        float p = turnProgress;
        // The page that goes away moves or folds off; the page that comes is under it or follows it.
        boolean forward = turnDirection > 0;
        // Going back, the new page plays the leaving part in reverse, with out running from 1 to
        // 0. E.g. at p = 0.25 backward in mode 3, currentPage is shifted left by 0.75 w, so its
        // right quarter shows at the left edge.
        int leaving = forward ? fromPage : currentPage;
        int staying = forward ? currentPage : fromPage;
        float out = forward ? p : 1f - p;
        switch (pageMode) {
            case 5: {
                int s = canvas.save();
                // Vertical scroll: going forward the old page moves up by p times h, with the new
                // page one height below it; going back, the directions are mirrored.
                canvas.translate(0, -h * (forward ? p : -p));
                drawPage(canvas, fromPage);
                canvas.translate(0, forward ? h : -h);
                drawPage(canvas, currentPage);
                canvas.restoreToCount(s);
                break;
            }
            case 3: {
                drawPage(canvas, staying);
                int s = canvas.save();
                canvas.translate(-w * out, 0);
                drawPage(canvas, leaving);
                canvas.drawRect(w, 0, w + ReaderMenuStyles.dpToPx(getContext(), 8), h, shadePaint);
                canvas.restoreToCount(s);
                break;
            }
            case 2: {
                drawPage(canvas, staying);
                float edge = w * (1f - out);
                int s = canvas.save();
                canvas.clipRect(0, 0, edge, h);
                drawPage(canvas, leaving);
                canvas.restoreToCount(s);
                // E.g. w = 1000 and out = 0.4 give edge 600 and fold min(600, 200) = 200, so the
                // shade covers 400 to 600.
                float fold = Math.min(edge, w * out * 0.5f);
                canvas.drawRect(edge - fold, 0, edge, h, shadePaint);
                break;
            }
            case 7: {
                drawPage(canvas, staying);
                int s = canvas.save();
                // Squeezed horizontally toward the left edge, from full width to zero as out goes
                // to 1.
                canvas.scale(1f - out, 1f, 0, h / 2f);
                drawPage(canvas, leaving);
                canvas.restoreToCount(s);
                break;
            }
            // Mode 4 and any unknown mode slide horizontally, with the new page following one
            // width to the right, or to the left when going back.
            default: {
                int s = canvas.save();
                canvas.translate(-w * (forward ? p : -p), 0);
                drawPage(canvas, fromPage);
                canvas.translate(forward ? w : -w, 0);
                drawPage(canvas, currentPage);
                canvas.restoreToCount(s);
                break;
            }
        }
    }

    private void drawPage(Canvas canvas, int page) {
        backgroundPaint.setColor(pageBackground);
        // Each page paints its own background, so a page moving over another hides it.
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        int pad = padding();
        float y = pad + pagePaint.getTextSize();
        int from = page * linesPerPage;
        int to = Math.min(lines.size(), from + linesPerPage);
        for (int i = from; i < to; i++) {
            // Lines starting inside the title are bold; the typeface is reset after the loop so
            // measuring elsewhere uses the regular face.
            pagePaint.setTypeface(i < lineOffsets.size() && lineOffsets.get(i) < chapterTitle.length() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(lines.get(i), pad, y, pagePaint);
            y += lineHeight;
        }
        pagePaint.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Consuming the down event is what makes the up event arrive here.
                return true;
            case MotionEvent.ACTION_UP: {
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // Twice the system touch slop separates a swipe from a tap.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2;
                // In scroll mode a clear vertical swipe turns pages, with up meaning next. Other
                // swipes fall through to the horizontal test, where left means next.
                if (pageMode == 5 && Math.abs(dy) > slop) {
                    if (dy < 0) nextPage(); else prevPage();
                } else if (Math.abs(dx) > slop) {
                    if (dx < 0) nextPage(); else prevPage();
                } else {
                    performClick();
                    // Splits taps by thirds of the width: on a 900 px view, x below 300 is left
                    // and above 600 is right. A region listener takes the tap instead of the
                    // default turning, where left goes back and right goes forward.
                    int region = event.getX() < getWidth() / 3f ? REGION_LEFT
                            : event.getX() > getWidth() * 2f / 3f ? REGION_RIGHT : REGION_MIDDLE;
                    if (clickRegionListener != null) {
                        clickRegionListener.onRegionClick(region);
                    } else if (region == REGION_LEFT) {
                        prevPage();
                    } else if (region == REGION_RIGHT) {
                        nextPage();
                    }
                }
                return true;
            }
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
