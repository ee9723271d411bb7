/*
 * Draws text in one of two modes. In horizontal mode the text is split on newlines and wrapped by
 * its own measuring, each wrapped line except a paragraph's last is stretched to the content width
 * by spacing out its characters, and the view's height is computed from the wrapped line count.
 * onMeasure and onLayout each rebuild this layout, and onDraw paints it character by character. In
 * vertical mode, measurement swaps width and height, and drawing turns the canvas a quarter turn
 * before painting the platform layout. Two colour ranges set by addText2Color recolour characters
 * by their running index in either mode.
 */
package com.meldarel.prompt.view.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.meldarel.prompt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多行文字显示
 */
public class MultiTextView extends AppCompatTextView {
    /**
     * 显示方式 横排 竖排
     */
    private DisplayMode displayMode = DisplayMode.HORIZONTAL_ALIGN;
    /**
     * Height of one line: the reference TextView's measured height divided by its line count, so
     * 120 px over 3 lines gives 40.
     */
    private float textHeight;
    /**
     * Extra gap added per line index: textHeight * (multiplier - 1) + add, so 40 px with
     * multiplier 1.5 and add 4 gives 24.
     */
    private float textLineSpaceExtra = 0;
    /**
     * Wrapped lines built by calc; an empty paragraph is kept as a "\n" placeholder line.
     */
    private List<String> lines = new ArrayList<String>();
    /**
     * Indices in lines of each paragraph's last line; these lines are placed by align instead of
     * being stretched.
     */
    private List<Integer> tailLines = new ArrayList<Integer>();
    private Align align = Align.ALIGN_LEFT;
    /**
     * Content width used for wrapping and stretching, set from the measured width minus horizontal
     * padding.
     */
    private int width;
    /**
     * When true, the next initHorizontalLayout call rewraps the text; setters raise it, and each
     * horizontal onMeasure raises it again after using it.
     */
    private boolean firstCalc = true;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingAdd = 0.0f;
    private int originalHeight = 0;
    private int originalLineCount = 0;
    /**
     * Bottom padding as set from outside, without the rows that initHorizontalLayout adds to it.
     */
    private int originalPaddingBottom = 0;
    /**
     * One-shot flag telling setPadding that the call comes from initHorizontalLayout, so
     * originalPaddingBottom is left alone.
     */
    private boolean setPaddingFromMe = false;
    private int firstColorStart = 0;
    private int firstColorEnd = 0;
    private int lastColorStart = 0;
    private int lastColorEnd = 0;
    /**
     * Both colour fields are passed straight to Paint.setColor as ARGB values.
     */
    private int firstColorID = 0;
    private int lastColorID = 0;
    /**
     * 是否开始颜色
     */
    private boolean hasColorSegments = false;
    /**
     * 作为竖排文本输出时,是否从上至下
     */
    private boolean topDown;

    public MultiTextView(Context context) {
        super(context);
        this.setTextIsSelectable(false);
        topDown = initVerticalGravity();
    }

    public MultiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTextIsSelectable(false);
        // Index 1 of the MultiTextView styleable picks the display mode and index 0 the alignment;
        // unknown values fall to the first case through the default label.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiTextView);
        switch (a.getInt(1, 0)) {
            default:
            case 0:
                displayMode = DisplayMode.HORIZONTAL_ALIGN;
                break;
            case 1:
                displayMode = DisplayMode.VERTICAL;
                break;
        }
        if (displayMode == DisplayMode.HORIZONTAL_ALIGN) {
            // Read from the raw attribute set, so a missing attribute yields 1.0; lineSpacingExtra
            // goes through a styled array so its dimension comes back in pixels.
            lineSpacingMultiplier = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res/android", "lineSpacingMultiplier", 1.0f);
            TypedArray attributes = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.lineSpacingExtra});
            lineSpacingAdd = attributes.getDimensionPixelSize(0, 0);
            attributes.recycle();
            // Captured before any extra rows are added to the bottom padding.
            originalPaddingBottom = getPaddingBottom();
            switch (a.getInt(0, 0)) {
                default:
                case 0:
                    align = Align.ALIGN_LEFT;
                    break;
                case 1:
                    align = Align.ALIGN_CENTER;
                    break;
                case 2:
                    align = Align.ALIGN_RIGHT;
                    break;
            }
        } else {
            // topDown later picks the rotation direction in drawVertical.
            topDown = initVerticalGravity();
        }
        a.recycle();
    }

    /**
     * 竖直方向重力为底部时改为顶部
     *
     * @return 原重力是否为底部
     */
    private boolean initVerticalGravity() {
        // Keeps the horizontal gravity bits and swaps a bottom vertical gravity for top; any other
        // vertical gravity is left as is and false is returned.
        int gravity = getGravity();
        boolean vertical = Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
        if (vertical) {
            gravity &= Gravity.HORIZONTAL_GRAVITY_MASK;
            setGravity(gravity | Gravity.TOP);
        }
        return vertical;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (displayMode == DisplayMode.HORIZONTAL_ALIGN) {
            // In horizontal mode without colour segments, both colours follow the current text
            // colour on every layout. Colours stored by addText2Color are kept.
            if (!hasColorSegments) {
                firstColorID = getCurrentTextColor();
                lastColorID = getCurrentTextColor();
            }
            // After a horizontal onMeasure firstCalc is set again, so this rewraps with the final
            // measured width.
            initHorizontalLayout();
        }
    }

    /**
     * Runs only while firstCalc is set: it wraps the text, measures a plain TextView for line
     * height, and grows the bottom padding by the height of the lines beyond that view's own
     * count. For example, 5 wrapped lines against 3 reference lines, with textHeight 40 and extra
     * 10, add 100 px to originalPaddingBottom; fewer lines make the addition negative.
     */
    private void initHorizontalLayout() {
        if (firstCalc) {
            width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            String textString = getText().toString();
            // Empty text leaves firstCalc set and lines empty, so onMeasure falls back to the base
            // height.
            if (TextUtils.isEmpty(textString)) {
                lines.clear();
                tailLines.clear();
                return;
            }
            TextPaint textPaint = getPaint();
            setTextLines(textString, textPaint);
            measureTextViewHeight(textString, textPaint.getTextSize(), getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
            textHeight = (originalHeight * 1.0f / originalLineCount);
            textLineSpaceExtra = textHeight * (lineSpacingMultiplier - 1.0f) + lineSpacingAdd;
            int newTotalHeight = (int) ((textHeight + textLineSpaceExtra) * (lines.size() - originalLineCount));
            // Raised just before setPadding so that this call keeps originalPaddingBottom.
            setPaddingFromMe = true;
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), originalPaddingBottom + newTotalHeight);
            firstCalc = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base view measures with the specs swapped and the result is swapped back: in a 100 x
        // 400 space the text runs along 400, and a 400 x 60 result is reported as 60 x 400.
        if (displayMode == DisplayMode.VERTICAL) {
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            initHorizontalLayout();
            // Example: 5 lines at 40 + 10 px give 250, and top and original bottom padding of 8
            // each make 266; the padding added in initHorizontalLayout is not counted.
            int totalHeight = (int) (lines.size() * (textHeight + textLineSpaceExtra));
            totalHeight = totalHeight == 0 ? getMeasuredHeight() : totalHeight + getPaddingTop() + originalPaddingBottom;
            setMeasuredDimension(getMeasuredWidth(), totalHeight);
            // Raised again so that onLayout and onDraw rewrap with the final width.
            firstCalc = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (displayMode == DisplayMode.VERTICAL) {
            drawVertical(canvas);
        } else {
            drawHorizontalAlign(canvas);
        }
    }

    /**
     * Draws each wrapped line one character at a time, so stretched lines can get equal gaps
     * between characters; the colour is picked per character from a running index over all lines.
     */
    private void drawHorizontalAlign(Canvas canvas) {
        initHorizontalLayout();
        TextPaint textPaint = getPaint();
        textPaint.setColor(firstColorID);
        textPaint.drawableState = getDrawableState();
        width = getMeasuredWidth();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Baseline offset is the text size less the font's gaps above ascent and below descent:
        // size 40 with top -44, ascent -37, descent 10 and bottom 12 gives 40 - (2 + 7) = 31.
        // Unless bit 0x1000 of the gravity is set, it is moved halfway toward textHeight, so
        // textHeight 47 gives 39.
        float offsetY = getTextSize() - (fontMetrics.bottom - fontMetrics.descent + fontMetrics.ascent - fontMetrics.top);
        if ((getGravity() & 0x1000) == 0) {
            offsetY += (textHeight - offsetY) / 2;
        }
        int y = getPaddingTop();
        int index=0;
        int paddingLeft = getPaddingLeft();
        // width is recomputed here from the measured width, replacing the value used during
        // wrapping.
        width -= paddingLeft + getPaddingRight();
        for (int i = 0; i < lines.size(); i++) {
            float x = paddingLeft;
            float contentY = textHeight * i + offsetY;
            String line = lines.get(i);
            float paddingX = width - textPaint.measureText(line);
            // Slack shared among the gaps between characters; width 300 and a 280 px line of 11
            // characters give 2 px per gap.
            float rotate = paddingX / (line.length() - 1);
            // A paragraph's last line keeps natural spacing: centre shifts it by half the slack,
            // right by all of it, and left not at all.
            if (tailLines.contains(i)) {
                if (align == Align.ALIGN_CENTER) {
                    paddingX = paddingX / 2;
                    x+=paddingX;
                } else if (align == Align.ALIGN_RIGHT) {
                    x+=paddingX;
                }
                rotate = 0;
            }
            for (int j = 0; j < line.length(); j++) {
                // Position is the measured width of the preceding characters plus the gaps
                // inserted before this one.
                float oneWidth =( textPaint.measureText(line.substring(0, j)) + j * rotate);
                // Only firstColorEnd matters here: after addText2Color(0, 5, ...) it holds 4, so
                // indices 0 to 3 take firstColorID and the rest take lastColorID.
                if (!hasColorSegments || index <= firstColorEnd-1) {
                    textPaint.setColor(firstColorID);
                    canvas.drawText(line.substring(j, j + 1), oneWidth+x, y + contentY + textLineSpaceExtra * i, textPaint);
                } else {
                    textPaint.setColor(lastColorID);
                    canvas.drawText(line.substring(j, j + 1), oneWidth+x, y + contentY + textLineSpaceExtra * i, textPaint);
                }
                index++;
            }
        }
    }

    /**
     * Rotation pivots on the right edge, clockwise, when topDown is set, and on the bottom edge,
     * counter-clockwise, otherwise; the later translate moves to where TextView starts its own
     * text, and save/restore keeps the transform off any later drawing.
     */
    private void drawVertical(Canvas canvas) {
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();
        canvas.save();
        if (topDown) {
            canvas.translate(getWidth(), 0);
            canvas.rotate(90);
        } else {
            canvas.translate(0, getHeight());
            canvas.rotate(-90);
        }
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        if (hasColorSegments) {
            drawVerticalWithColorSegments(canvas, textPaint);
        } else {
            getLayout().draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Repaints the platform layout character by character. Layout lines are contiguous, so index
     * equals the character offset. The first inclusive range is tested before the second, so where
     * they overlap the first colour wins.
     */
    private void drawVerticalWithColorSegments(Canvas canvas, TextPaint textPaint) {
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        String textString = getText().toString();
        if (TextUtils.isEmpty(textString)) {
            return;
        }
        int index = 0;
        int totalLineCount = layout.getLineCount();
        for (int i = 0; i < totalLineCount; ++i) {
            int lineStartPos = layout.getLineStart(i);
            int lineEndPos = layout.getLineEnd(i);
            float lineBaseline = layout.getLineBaseline(i);
            float lineLeft = layout.getLineLeft(i);
            for (int split = lineStartPos; split < lineEndPos && split < textString.length(); split++) {
                String splitString = String.valueOf(textString.charAt(split));
                float splitOffset = textPaint.measureText(textString.substring(lineStartPos, split)) + lineLeft;
                if (index >= firstColorStart && index <= firstColorEnd) {
                    textPaint.setColor(firstColorID);
                } else if (index >= lastColorStart && index <= lastColorEnd) {
                    textPaint.setColor(lastColorID);
                } else {
                    textPaint.setColor(getCurrentTextColor());
                }
                canvas.drawText(splitString, splitOffset, lineBaseline, textPaint);
                index++;
            }
        }
    }

    /**
     * String.split drops trailing empty strings, so trailing newlines add no lines, while blank
     * lines between paragraphs become placeholder lines.
     */
    private void setTextLines(String text, TextPaint textPaint) {
        lines.clear();
        tailLines.clear();
        String[] split = text.split("\\n");
        for (String s : split) {
            calc(textPaint, s);
        }
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        // A layout is requested because the two modes measure differently.
        this.requestLayout();
        this.invalidate();
    }

    /**
     * @param align: 对齐方式 默认为 Align.ALIGN_LEFT
     */
    public void setAlign(Align align) {
        // Alignment only moves tail lines at draw time, so a redraw is enough.
        this.align = align;
        if (displayMode == DisplayMode.HORIZONTAL_ALIGN) {
            this.invalidate();
        }
    }

    /**
     * 进行两次上色
     *
     * @param firstColorStart index>=firstColorStart
     * @param firstColorEnd   index<firstColorEnd的文字颜色会变成firstColorID
     * @param lastColorStart  index>=lastColorStart
     * @param lastColorEnd    index<=lastColorEnd的文字颜色会变成lastColorID
     * @param firstColorID    :index>=firstColorStart的文字颜色会变成firstColorID
     * @param lastColorID     :index<=lastColorEnd的文字颜色会变成lastColorID
     */
    public void addText2Color(int firstColorStart, int firstColorEnd, int lastColorStart, int lastColorEnd, int firstColorID, int lastColorID) {
        this.firstColorStart = firstColorStart;
        // Stored one lower than passed; vertical drawing tests it inclusively, and horizontal
        // drawing tests index <= firstColorEnd - 1.
        this.firstColorEnd = firstColorEnd - 1;
        this.lastColorStart = lastColorStart;
        this.lastColorEnd = lastColorEnd;
        this.firstColorID = firstColorID;
        this.lastColorID = lastColorID;
        this.hasColorSegments = true;
        firstCalc = true;
        invalidate();
    }

    /**
     * 清空颜色
     */
    public void clearColorSegments() {
        // Ranges and colours stay stored; in horizontal mode the next layout replaces both colours
        // with the current text colour.
        hasColorSegments = false;
        invalidate();
    }

    /**
     * 根据一串文字，进行换行规划
     */
    private void calc(Paint paint, String txt1) {
        // An empty paragraph becomes a "\n" placeholder and gets no tailLines entry.
        if (txt1.length() == 0) {
            lines.add("\n");
            return;
        }

        // The width of one full-width character gives maxChar, a rough per-line count of at least
        // 1. The first maxChar + 1 characters seed the first line unmeasured, and later characters
        // are added until the measured span from lastPos passes width. Example: width 100 and a 20
        // px reference give maxChar 5; twelve 10 px characters fill the first line to 10 (100 px
        // is not over), the eleventh overflows, and the 2 that remain become the last line at
        // tailLines index 1.
        float x = paint.measureText("中");

        int maxChar = Math.max(1, (int) (width / x));

        StringBuilder line = new StringBuilder(txt1.substring(0, Math.min(maxChar + 1, txt1.length())));

        int lastPos = 0;
        for (int i = maxChar + 1; i < txt1.length(); i++) {
            if (paint.measureText(txt1.substring(lastPos, i + 1)) > width) {
                lines.add(line.toString());
                line = new StringBuilder();
                // When no more than maxChar characters remain, they form the final line at once;
                // otherwise the next maxChar characters seed a new line and i jumps past them.
                if ((txt1.length() - i) <= maxChar) {
                    lines.add(txt1.substring(i));
                    break;
                } else {
                    line.append(txt1.substring(i, i + maxChar));
                    lastPos = i;
                    i = i + maxChar - 1;
                }
            } else {
                line.append(txt1.charAt(i));
            }
        }
        if (line.length() > 0) {
            lines.add(line.toString());
        }
        tailLines.add(lines.size() - 1);
    }


    public float getTextHeight() {
        return textHeight;
    }


    public int getTextLineCount() {
        return lines.size();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Raised before the base call so the new text is rewrapped on the next measure.
        firstCalc = true;
        super.setText(text, type);
        invalidate();
    }

    @Override
    public void setLineSpacing(float add, float multiplier) {
        firstCalc = true;
        super.setLineSpacing(add, multiplier);
        // Kept for the horizontal spacing calculation, which reads these fields rather than the
        // base view's.
        this.lineSpacingAdd = add;
        this.lineSpacingMultiplier = multiplier;
        invalidate();
    }

    @Override
    public void setTextSize(float size) {
        firstCalc = true;
        super.setTextSize(size);
        invalidate();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Calls made without setPaddingFromMe update originalPaddingBottom; the flag is cleared on
        // every call, so it covers just one.
        if (!setPaddingFromMe) {
            originalPaddingBottom = bottom;
        }
        setPaddingFromMe = false;
        super.setPadding(left, top, right, bottom);
    }

    /**
     * 对齐方式：左对齐、居中、右对齐
     */
    public enum Align {
        ALIGN_LEFT, ALIGN_CENTER, ALIGN_RIGHT
    }

    public enum DisplayMode {
        /**
         * 横向排列
         */
        HORIZONTAL_ALIGN,
        /**
         * 竖向排列
         */
        VERTICAL
    }

    /**
     * Measures a fresh, unattached TextView given only this text and pixel size, at exactly
     * textViewWidth and unbounded height, so its line count and height reflect default spacing and
     * typeface.
     */
    private void measureTextViewHeight(String text, float textSize, int textViewWidth) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.measure(
                View.MeasureSpec.makeMeasureSpec(textViewWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        originalLineCount = textView.getLineCount();
        originalHeight = textView.getMeasuredHeight();
    }
}
