/*
 * Draws text written in a small escape-command language. setText splits the string on the two
 * characters backslash-n into lines, and parseCommandLine cuts each line into styled segments
 * (CommandBean) whose size rate, alignment, bold and invert flags come from the two-character
 * commands in front of them; the result is kept in mData. onMeasure sizes the view from mData
 * through measureWH when a side is WRAP_CONTENT, onLayout then overwrites mWidth and mHeight with
 * the real bounds, and onDraw walks the lines with the lineOffset cursor, using mWidth as the
 * alignment anchor. Style setters only store values and updateView requests the re-layout and
 * redraw that apply them, while setMaxLines and setCenterAlign matter only at the next setText.
 */
package com.pax.customui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * PaxTextView是支持换行、简单文字样式的自定义TextView。
 * <pre>
 *     1. 支持换行符：\n，占用单独一行；
 *     2. 支持文字大小：\1（小号），\2（普通），\3（大号），\4(更大号)
 *           \5，\6（最大号），这些命令的使用不会导致文字大小永久变化，字号只作用于单个命令区间。
 *     3. 支持文字对齐：左对齐（\L），居中对齐（\C），右对齐（\R）
 *     4. 支持反色：反白（\I）
 *     5. 支持加粗：\B
 * </pre>
 * 使用效果：
 * <pre>
 *     \n : 换行符，占用单独一行；
 *     每段文字都会重置为默认样式，命令只针对根据命令截取出来的内容起调整作用
 *
 *     // 普通调用
 *     \1this is small font!
 *     \2this is normal font!
 *     \3this is big font!
 *     \4this is bigger font!
 *     \5this is biggest font!
 *     \6this is largest font!
 * </pre>
 * 当clearText或setText为空时，文字将会被清除。
 */
public class PaxTextView extends View {
    private static final String TAG = "PaxTextView";

    /**
     * 文字切割符，包含\n时将自动换行
     */
    private static final String _LINE_REGX = "\\\\n";
    private static final String _LINE_SEP = "\\n";

    private static final String _LINE = "\n";
    /**
     * 命令要以\开头
     */
    // 下面的字符串为支持的格式命令，如：\1（设置文本小字体）
    private static final String _SMALL_FONT = "\\1";
    private static final String _NORMAL_FONT = "\\2";
    private static final String _BIG_FONT = "\\3";
    public static final String _BIG_FONT_2 = "\\4";
    public static final String _BIG_FONT_3 = "\\5";
    public static final String _BIG_FONT_4 = "\\6";

    private static final String _LEFT_ALIGN = "\\L";
    private static final String _CENTER_ALIGN = "\\C";
    private static final String _RIGHT_ALIGN = "\\R";

    private static final String _INVERT = "\\I";
    private static final String _BOLD = "\\B";

    // split by command '\n' : line height spacing
    private static final int LINE_SPACE = 2;
    private static final int MARGIN = 30;

    /**
     * Multipliers of mTextSize chosen by \1 to \6; at the default 40 px they give 32, 40, 50, 60,
     * 70 and 80 px.
     */
    private static final float FONT_SMALL_RATE = 0.8f;
    private static final float FONT_NORMAL_RATE = 1.0f;
    private static final float FONT_BIG_RATE = 1.25f;
    public static final float FONT_BIG_RATE_2 = 1.5f;
    public static final float FONT_BIG_RATE_3 = 1.75f;
    public static final float FONT_BIG_RATE_4 = 2f;

    //Paint：文本样式 (对齐、字体大小、颜色、加粗等)
    private Paint mTextPaint;
    private Paint mRectPaint;
    //包括内容和 命令 的所有内容
    private String mTextCmd;
    /**
     * One inner list per line, each holding that line's segments in order; null before the first
     * setText, and a line can be an empty list when it holds only commands, such as "\C".
     */
    private List<List<CommandBean>> mData;

    /**
     * multi text color default:#000000; invert color default:#000000
     */

    //基础大小，40px
    private int mTextSize = 40;
    //整个view的大小
    private int mWidth = 400;
    /**
     * Shared by measuring and drawing: measureWH writes the content size into mWidth and mHeight,
     * then onLayout replaces them with the laid-out size, which drawOneLine uses as the right and
     * center anchors.
     */
    private int mHeight = 42;
    //对齐方式
    private boolean mDefaultCenter = false;
    //幕布上最多显示几行
    private int mMaxLines = 0; //  0 means unlimited
    //基础字体颜色
    private int mTextColor = 0xFF000000;
    //反色区域背景色
    private int mInvertColor = 0xFF000000;
    //反色区域字体颜色
    private int mInvertTextColor = 0xFFFFFFFF;

    //行高
    private int lineOffset = (int) (mTextSize * FONT_BIG_RATE_4 + LINE_SPACE);  // 行偏移量

    //存放单个command的字段
    private static class CommandBean {
        /**
         * Content is never null, because each constructor and setContent turn null into the empty
         * string.
         */
        private String content = "";
        private boolean invert;
        private boolean bold;
        private float textSizeRate;
        private Paint.Align textAlign;

        public CommandBean(String content, Paint.Align textAlign) {
            this.content = "";
            this.bold = false;
            this.invert = false;
            this.content = (content == null ? "" : content);
            this.textSizeRate = FONT_NORMAL_RATE;
            this.textAlign = textAlign;
            this.invert = false;
            this.bold = false;
        }

        public CommandBean(String content, float textSizeRate, Paint.Align textAlign, boolean invert, boolean bold) {
            this.content = content;
            this.content = (content == null ? "" : content);
            this.textSizeRate = textSizeRate;
            this.textAlign = textAlign;
            this.invert = invert;
            this.bold = bold;
        }

        /**
         * Starts an empty segment with normal size and the default alignment; parseCommandLine
         * then fills it through setCommand and setContent.
         */
        public CommandBean(Paint.Align defAlign) {
            this.bold = false;
            this.invert = false;
            this.textAlign = defAlign;
            this.textSizeRate = FONT_NORMAL_RATE;
        }

        public String getContent() {
            return content;
        }

        public float getTextSizeRate() {
            return textSizeRate;
        }

        public Paint.Align getTextAlign() {
            return textAlign;
        }

        public boolean isInvert() {
            return invert;
        }

        public boolean isBold() {
            return bold;
        }

        public void setContent(String content) {
            this.content = (content == null ? "" : content);
        }

        public void setInvert(boolean invert) {
            this.invert = invert;
        }

        public void setBold(boolean bold) {
            this.bold = bold;
        }

        public void setTextSizeRate(float textSizeRate) {
            this.textSizeRate = textSizeRate;
        }

        public void setTextAlign(Paint.Align textAlign) {
            this.textAlign = textAlign;
        }
    }

    public PaxTextView(Context context) {
        super(context);
        init();
    }

    public PaxTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaxTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 获取反色背景色
     */
    public int getInvertColor() {
        return mInvertColor;
    }

    /**
     * 获取反色字体颜色
     */
    public int getInvertTextColor() {
        return mInvertTextColor;
    }

    /**
     * 获取最大行数
     */
    public int getMaxLines() {
        return mMaxLines;
    }

    /**
     * 获取整体文字默认颜色
     */
    public int getTextColor() {
        return mTextColor;
    }

    /**
     * 获取整体文字大小
     */
    public int getTextSize() {
        return mTextSize;
    }

    /**
     * 设置反色背景色
     *
     * @param invertColor 颜色
     */
    public void setInvertColor(int invertColor) {
        // Stored in mRectPaint at once, because drawOneLine reads only that paint for the invert
        // background.
        this.mInvertColor = invertColor;
        mRectPaint.setColor(invertColor);
    }

    /**
     * 设置反色字体颜色
     *
     * @param invertTextColor 颜色
     */
    public void setInvertTextColor(int invertTextColor) {
        // Read in drawOneLine, so it shows on the next draw, which updateView requests.
        this.mInvertTextColor = invertTextColor;
    }

    /**
     * 设置最大行数
     *
     * @param maxLines 最大行数
     */
    public void setMaxLines(int maxLines) {
        // Used only inside parseCommandString, so text already set keeps its line count until
        // setText runs again; 0 or a negative value never equals i + 1 there, so every line is
        // kept.
        this.mMaxLines = maxLines;
    }

    /**
     * 设置文字颜色
     *
     * @param textColor 颜色
     */
    public void setTextColor(int textColor) {
        // Read in drawOneLine for segments that are not inverted; call updateView to redraw with
        // it.
        this.mTextColor = textColor;
    }

    /**
     * 设置默认字号
     *
     * @param textSize 字号
     */
    public void setTextSize(int textSize) {
        // Base size for measuring and drawing at the next pass; call updateView so WRAP_CONTENT
        // sides are re-measured with it.
        this.mTextSize = textSize;
    }

    /**
     * 主动更新UI
     */
    public void updateView() {
        // requestLayout re-runs onMeasure so WRAP_CONTENT sides follow the content, and invalidate
        // redraws it.
        requestLayout();
        invalidate();
    }


    private void init() {
        // Both paints are created once and reused; mTextPaint is set up again for each segment in
        // drawOneLine and measureLineWidth, so one segment's settings don't carry into the next.
        mTextPaint = new Paint();
        mRectPaint = new Paint();
        mRectPaint.setColor(mInvertColor);// 底色，反色
    }

    // 绘制命令集
    private void drawOneLine(Canvas canvas, List<CommandBean> line) {
        // 单行高度
        float height = 0;
        // Every segment of a line is drawn from the same top y (lineOffset), and x is the
        // alignment anchor, so segments sharing an alignment start from the same point.
        for (CommandBean bean : line) {
            mTextPaint.setTextSize(mTextSize * bean.getTextSizeRate());// 大小
            mTextPaint.setTextAlign(bean.getTextAlign());// 对齐
            mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            mTextPaint.setFakeBoldText(bean.isBold()); // 加粗,不是所有字体都支持它
            // The paint's text align decides which side of x the text sits on: LEFT anchors at 0,
            // RIGHT at mWidth and CENTER at mWidth / 2, e.g. 200 for a width of 400.
            int offsetX = 0;
            // 字体对齐
            if (bean.getTextAlign() == Paint.Align.LEFT) {
                offsetX = 0;
            } else if (bean.getTextAlign() == Paint.Align.RIGHT) {
                offsetX = mWidth;
            } else {
                offsetX = mWidth / 2;
            }
            // rect set height
            final float currentHeight = mTextPaint.getFontMetrics().bottom - mTextPaint.getFontMetrics().top;
            // The tallest segment decides how far the cursor moves after this line.
            if (currentHeight > height) {
                height = currentHeight;
            }

            if (bean.isInvert()) {
                mTextPaint.setColor(mInvertTextColor);// 字色，反色
                // The background spans the measured text width at this segment's size and matches
                // the anchor; e.g. with mWidth 400 and a 100 px centered run, left is 150.
                float textWidth = mTextPaint.measureText(bean.getContent(), 0, bean.getContent().length());
                float left = 0;
                if (bean.getTextAlign() == Paint.Align.LEFT) {
                    left = 0;
                } else if (bean.getTextAlign() == Paint.Align.RIGHT) {
                    left = mWidth - textWidth;
                } else {
                    left = mWidth / 2.0f - textWidth / 2.0f;
                }
                // Drawn before the text so the text stays on top; its height is this segment's own
                // font height, not the line's tallest.
                canvas.drawRect(left, lineOffset, left + textWidth, lineOffset + currentHeight, mRectPaint);
            } else {
                mTextPaint.setColor(mTextColor);// 字色，非反色
            }
            Log.d(TAG, "drawOneLine: "+  bean.content + "  offsetX:"+offsetX +"  offsetY:" + lineOffset);
            // Font metrics top is negative, so lineOffset - top puts the top of the glyph box at
            // lineOffset; e.g. top -37 with lineOffset 0 gives a baseline of 37.
            canvas.drawText(bean.content, offsetX, lineOffset - mTextPaint.getFontMetrics().top, mTextPaint);
        }
        // Moves the cursor down by the tallest segment plus LINE_SPACE; for an empty line list
        // only LINE_SPACE is added.
        lineOffset += height + LINE_SPACE;
    }

    /**
     * 测量单行高度
     */
    private int measureLineHigh(List<CommandBean> line) {
        // Takes the largest pixel size on the line, e.g. rates 0.8 and 1.5 at base 40 give 60,
        // then measures a fresh Paint at that size; bold and invert don't change the result.
        float size = 0;
        for (CommandBean bean : line) {
            float currentHeight = bean.getTextSizeRate() * mTextSize;
            if (currentHeight > size) {
                size = currentHeight;
            }
        }
        Paint paint = new Paint();
        paint.setTextSize(size);
        int height = (int) (paint.getFontMetrics().bottom - paint.getFontMetrics().top);
        return height + LINE_SPACE;
    }

    /**
     * 测量view宽度
     */
    private int measureLineWidth(List<CommandBean> line, int maxWidth) {
        // Returns the widest single segment or the incoming maxWidth, whichever is larger; widths
        // are not summed, so segments of 100 and 150 px with maxWidth 120 give 150.
        int lineWidth = 0;
        for (CommandBean bean : line) {
            mTextPaint.setTextSize(mTextSize * bean.getTextSizeRate());// 大小
            mTextPaint.setTextAlign(bean.getTextAlign());// 对齐
            mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            mTextPaint.setFakeBoldText(bean.isBold()); // 加粗,不是所有字体都支持它
            lineWidth = (int) mTextPaint.measureText(bean.getContent(), 0, bean.getContent().length());
            if (maxWidth < lineWidth) {
                maxWidth = lineWidth;
            }
        }
        return maxWidth;
    }

    /**
     * 遍历全文字，获取整个TextView的宽和高
     */
    private void measureWH() {
        // Recomputed from scratch on each measure; with no data the content size is 0 x 0.
        mHeight = 0;
        mWidth = 0;
        if (mData == null || mData.isEmpty()) {
            return;
        }

        for (List<CommandBean> line : mData) {
            // A line with no segments, such as one holding only commands, still reserves mTextSize
            // + LINE_SPACE, 42 px at the defaults.
            if (line.isEmpty()) {
                mHeight += mTextSize + LINE_SPACE; //empty line
                continue;
            }
            mHeight += measureLineHigh(line);
            // Carries the running maximum width from line to line.
            mWidth = measureLineWidth(line, mWidth);
        }
    }

    //遍历字符数据，生成有style的文字集合
    private List<CommandBean> parseCommandLine(String line) {
        List<CommandBean> ret = new ArrayList<>();
        // A fresh bean is made for each segment, so styles never carry over from one segment to
        // the next.
        CommandBean tempBean = new CommandBean(mDefaultCenter ? Paint.Align.CENTER : Paint.Align.LEFT);
        // Without a backslash there are no commands: the whole line, or "" for null or empty
        // input, becomes one default-style segment.
        if (TextUtils.isEmpty(line)||!line.contains("\\")) {
            ret.add(new CommandBean(line, mDefaultCenter ? Paint.Align.CENTER : Paint.Align.LEFT));
            return ret;
        }

        // parse
        StringBuilder textBuilder = new StringBuilder();
        StringBuilder commangBuilder = new StringBuilder();
        //按照char遍历
        for (int i = 0; i < line.length(); i++) {
            char ch = line.charAt(i);
            // A backslash ends any pending text as its own segment and opens a command; a second
            // backslash before the command letter is not appended, so two backslashes in a row act
            // as one.
            if (ch == '\\') {
                // Pending text is closed off with the commands gathered so far; commands with no
                // text between them, as in \C\B, all land on the same bean.
                if (textBuilder.length() > 0) {
                    tempBean.setContent(textBuilder.toString());
                    textBuilder.delete(0, textBuilder.length());

                    ret.add(tempBean);

                    //recreate cmdBean
                    tempBean = new CommandBean(mDefaultCenter ? Paint.Align.CENTER : Paint.Align.LEFT);
                }
                if (commangBuilder.length() == 0) {
                    commangBuilder.append(ch);
                }
            } else {
                // The character right after a backslash completes a two-character command; an
                // unknown one such as \Z is dropped along with its letter.
                if (commangBuilder.length() == 1) {
                    commangBuilder.append(ch);
                    setCommand(commangBuilder.toString(), tempBean);
                    commangBuilder.delete(0, commangBuilder.length());
                } else {
                    //append to text
                    textBuilder.append(ch);
                }
            }
        }
        // Flushes the trailing text; a backslash at the very end is discarded, and commands after
        // the last text produce no segment.
        if (textBuilder.length() > 0) {
            tempBean.setContent(textBuilder.toString());
            textBuilder.delete(0, textBuilder.length());
            ret.add(tempBean);
        }
        return ret;
    }

    private List<List<CommandBean>> parseCommandString(String cmd) {
        List<List<CommandBean>> data = new LinkedList<>();
        // contains looks for a backslash followed by n, the same two characters the split pattern
        // matches; without them the whole string is parsed as one line.
        if (cmd == null || !cmd.contains("\\n")) {  // 不带换行符\n
            data.add(parseCommandLine(cmd));
            return data;
        }

        // 带换行符
        String[] lines = cmd.split(_LINE_REGX);
        // String.split drops trailing empty pieces, so "a\nb\n" gives two lines, while empty
        // pieces in the middle become empty default-style segments.
        for (int i = 0; i < lines.length; i++) {
            data.add(parseCommandLine(lines[i]));
            // Stops once mMaxLines lines are parsed, e.g. 2 keeps the first two of five lines.
            if ((mMaxLines != 0) && (mMaxLines == (i + 1))) {  // 限定行数内
                return data;
            }
        }
        return data;
    }

    // 当遇命令就设置属性（例如 \1小字)
    //具体设置
    private void setCommand(String cmd, CommandBean bean) {
        // Only changes the bean passed in: flags accumulate, and a later size or alignment command
        // replaces an earlier one on the same segment.
        switch (cmd) {
            case _SMALL_FONT://小号
                bean.setTextSizeRate(FONT_SMALL_RATE);
                break;
            case _NORMAL_FONT://普通
                bean.setTextSizeRate(FONT_NORMAL_RATE);
                break;
            case _BIG_FONT://大号
                bean.setTextSizeRate(FONT_BIG_RATE);
                break;
            case _BIG_FONT_2:
                bean.setTextSizeRate(FONT_BIG_RATE_2);
                break;
            case _BIG_FONT_3:
                bean.setTextSizeRate(FONT_BIG_RATE_3);
                break;
            case _BIG_FONT_4:
                bean.setTextSizeRate(FONT_BIG_RATE_4);
                break;
            case _BOLD:
                bean.setBold(true);
                break;
            case _CENTER_ALIGN:
                bean.setTextAlign(Paint.Align.CENTER);
                break;
            case _INVERT:
                bean.setInvert(true);
                break;
            case _LEFT_ALIGN:
                bean.setTextAlign(Paint.Align.LEFT);
                break;
            case _RIGHT_ALIGN:
                bean.setTextAlign(Paint.Align.RIGHT);
                break;
            default:
                break;
        }
    }

    /**
     * 清除文字并刷新View
     */
    public void clearText() {
        // Emptied in place, so measureWH and onDraw see an empty list: nothing is drawn, and a
        // WRAP_CONTENT side measures to 0.
        if (mData != null && !mData.isEmpty()) {
            mData.clear();
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 传入已经预处理好的文字
        if (mData == null || mData.isEmpty()) {
            return;
        }

        // The cursor starts at the top on each draw pass, and drawOneLine moves it down line by
        // line.
        lineOffset = 0;
        for (List<CommandBean> line : mData) {
            drawOneLine(canvas, line);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The laid-out size replaces the measured content size, so alignment anchors use the
        // view's actual width.
        mWidth = right - left;
        mHeight = bottom - top;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        // measureWH runs even when neither side wraps; in that case the size set by
        // super.onMeasure stays.
        measureWH();
        // Layout params must be set, since their width and height are read directly; a
        // WRAP_CONTENT side takes the content size and the other side the spec size.
        if ((getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT)
                && (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT)) {
            setMeasuredDimension(mWidth, mHeight);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(mWidth, measureHeight);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(measureWidth, mHeight);
        }
    }

    /**
     * 是否默认居中
     *
     * @param centerAlign true则没命令时居中
     */
    public void setCenterAlign(boolean centerAlign) {
        // Read while parsing, so it affects only text set afterwards.
        this.mDefaultCenter = centerAlign;
    }

    /**
     * 设置打印内容（包含自定义命令集）
     * 接受command集合，自动排版
     *
     * @param command 完整的文字内容
     */
    public void setText(String command) {
        if (TextUtils.isEmpty(command)) {
            clearText();
            return;
        }
        // Replaces the whole parsed list; the layout request lets WRAP_CONTENT sides follow the
        // new text.
        mData = parseCommandString(command);  // 重新解析
        requestLayout();
        invalidate();
    }


}
