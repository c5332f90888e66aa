/*
 * Draws a seek bar by hand: a track, a scaled label bitmap that follows the thumb and carries a
 * text value, optional coloured texts in boxes left and right of the track, and a thumb drawable
 * on top. onMeasure builds the geometry in a fixed order: scaleThumb, then layoutTrack (which
 * needs the bitmap height), then layoutSideLabels (which needs the track), with every size taken
 * as a fraction of a 1024 by 271 reference. onDraw places everything from the current progress,
 * and onTouchEvent turns short taps into jumps to 0, to max or to a proportional value, while
 * drags go to SeekBar. The view stays invisible until its second measure pass.
 */
package garvario.activity.OrderOperate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.garvario.securities.mBroker.R;

import renvaTra.style.QuoteColors;
import util.log.Logger;

public class LabeledSeekbar extends SeekBar {
    /**
     * Label image scaled in scaleThumb; while it is null, onDraw falls back to the stock SeekBar
     * drawing and layoutTrack does nothing.
     */
    private Bitmap thumbBitmap;
    private BitmapDrawable thumbBitmapDrawable;
    private Drawable progressDrawable;
    private Drawable thumbDrawable;

    private int viewWidth;
    private int viewHeight;

    private int disabledThumbRes = 0; //disabled拖曳點圖形
    private final Paint labelPaint; //標籤文字畫筆
    private final Paint bitmapPaint; //繪出圖形用
    private final Rect trackRect; //拖曳條範圍
    private final Rect textBounds; //文字邊界
    private final Point thumbPos; //標籤圖形目前座標
    private String labelText = "─"; //浮動字串
    private String topText = ""; //左側字串
    private String bottomText = ""; //右側字串
    private int labelState = 0; //1 或 -1 時繪出標籤底色, 0 不繪
    private int labelColor = -1;  //標籤文字顏色
    private float labelTextSize = 32.0F; //標籤字型大小
    private float sideTextSize = 32.0F; //兩側字串的字型大小
    private float thumbCenterX; //拖曳點中心軸
    private int thumbHalfWidth = 0; //拖曳點寬半
    private int measureCount = 0; //量測次數
    private boolean labelsEnabled = true; //是否顯示兩側文字並啟用點擊定位
    private int labelRes = R.drawable.mbkui_seekbar_label; //標籤圖形
    private int thumbRes = R.drawable.mbkui_seekbar_thumb_normal; //拖曳點圖形

    private final Rect labelBounds;//文字邊界
    private Rect topRect; //左側框框
    private Rect topTextBounds; //左側文字邊界
    private Rect bottomRect; //右側框框
    private Rect bottomTextBounds; //右側文字邊界
    private Paint topPaint; //左側文字畫筆
    private int topColor = -16711936; //左側文字顏色
    private Paint bottomPaint; //右側文字畫筆
    private int bottomColor = -65536; //右側文字顏色

    private static final String RDLog = "RDLog"; //除錯用
    /**
     * x of the down and up events, compared against stepSize to tell a tap from a drag.
     */
    float touchDownX = 0, touchX = 0; //按下, 抬起
    /**
     * Pixels per progress unit, set in layoutTrack; onTouchEvent also uses it as the tap
     * threshold.
     */
    float stepSize = 1; //分割

    /**
     * labelsEnabled is forced true just before the check, so the side paints and rects are always
     * created here, and a later setLabelsEnabled(false) never leaves them null.
     */
    public LabeledSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        disabledThumbRes = R.drawable.mbkui_seekbar_thumb_disable;

        labelPaint = new Paint();
        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setAntiAlias(true);
        labelPaint.setDither(true);

        bitmapPaint = new Paint();

        trackRect = new Rect();
        textBounds = new Rect();
        thumbPos = new Point();

        labelsEnabled = true;
        labelBounds = new Rect();
        if (labelsEnabled) {
            topPaint = new Paint();
            topPaint.setColor(topColor);
            topPaint.setTextSize(sideTextSize);
            topPaint.setAntiAlias(true);
            topPaint.setDither(true);
            topTextBounds = new Rect();
            topRect = new Rect();

            bottomPaint = new Paint();
            bottomPaint.setColor(bottomColor);
            bottomPaint.setTextSize(sideTextSize);
            bottomPaint.setAntiAlias(true);
            bottomPaint.setDither(true);
            bottomTextBounds = new Rect();
            bottomRect = new Rect();
        }

        // onMeasure makes the view visible again only from its second call.
        setVisibility(View.INVISIBLE); //隱藏進度條
    }

    /**
     * The left box spans from the left padding to 34/1024 of the width short of the track, and the
     * right box mirrors it up to the right padding. Both are centred on the track with a height of
     * 82/271 of the view: a 271-high view gives boxes reaching 41 px above and below the track's
     * centre line.
     */
    private void layoutSideLabels(int viewWidth, int viewHeight) {
        if (!labelsEnabled) return; //是否有文字列

        topRect.left = getPaddingLeft() + 0; //文字最左起始位置
        topRect.top = trackRect.top + trackRect.height() / 2 - viewHeight * 82 / 271 / 2; //最上位置
        topRect.right = trackRect.left - viewWidth * 34 / 1024; //與拖曳條相差寬距
        topRect.bottom = trackRect.bottom - trackRect.height() / 2 + viewHeight * 82 / 271 / 2;
        bottomRect.left = trackRect.right + viewWidth * 34 / 1024; //與拖曳條相差寬距
        bottomRect.top = topRect.top; //文字最上方位置
        bottomRect.right = viewWidth - getPaddingRight();
        bottomRect.bottom = topRect.bottom;
    }

    /**
     * Reloads labelRes on every measure and scales it to 332/1024 of the width by 128/271 of the
     * height, giving 332 by 128 for a 1024 by 271 view; the cast requires labelRes to be a bitmap
     * drawable.
     */
    private void scaleThumb(int viewWidth, int viewHeight) {
        thumbBitmapDrawable = (BitmapDrawable) getResources().getDrawable(labelRes);
        thumbBitmap = thumbBitmapDrawable.getBitmap();
        thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, viewWidth * 332 / 1024, viewHeight * 128 / 271, false);
    }

    /**
     * Insets the track by 153/1024 of the width on each side when side labels may show, otherwise
     * by 1/20, and places it below the label bitmap. For a 1024-wide view with no padding and
     * labels: left 153, right 871, width 718. stepSize comes from integer division, so with max
     * 100 it is 7, not 7.18, and getMax() must be non-zero here.
     */
    private void layoutTrack(int viewWidth, int viewHeight, boolean canHaveSideLabels) {
        if (thumbBitmap == null) return;

        final int paddingWidth = canHaveSideLabels ? viewWidth * 153 / 1024 : viewWidth / 20;

        trackRect.left = getPaddingLeft() + 0 + paddingWidth; //滑動條左起
        trackRect.top = thumbBitmap.getHeight() + getPaddingTop() + (viewHeight * 92 / 271); //滑動條最上
        trackRect.right = trackRect.left + viewWidth - getPaddingRight() - getPaddingLeft() - paddingWidth - paddingWidth; //滑動條右
        trackRect.bottom = trackRect.top + (viewHeight * 23 / 271) - getPaddingBottom(); //滑動條最下

        stepSize = trackRect.width()/getMax(); //每一單位進度的寬度

        progressDrawable = getProgressDrawable();
        progressDrawable.setBounds(trackRect.left, trackRect.top, trackRect.right, trackRect.bottom);
    }

    /**
     * The thumb's left is thumbCenterX minus the thumb offset plus 13/1024 of the view width, and
     * its top sits 3/271 of the height above the bottom of the label bitmap. Its width keeps the
     * drawable's aspect ratio over the height down to the bottom, and because the enabled state is
     * checked on every call, enabling or disabling shows on the next draw.
     */
    private void layoutThumb(int seekbarWidth, int seekbarHeight, float thumbCenterX) {
        int left = (int) thumbCenterX - getThumbOffset() + viewWidth * 13 / 1024;
        if (isEnabled()) {
            thumbDrawable = getResources().getDrawable(thumbRes);
        } else {
            thumbDrawable = getResources().getDrawable(disabledThumbRes);
        }

        int top = thumbBitmap.getHeight() + getPaddingTop() - (seekbarHeight * 3 / 271); //拖曳點距離最上
        int width = (seekbarHeight - top) * thumbDrawable.getIntrinsicWidth() / thumbDrawable.getIntrinsicHeight(); //寬

        thumbDrawable.setBounds(left, top, width + left, seekbarHeight);
    }

    /**
     * Ignored entirely while labels are disabled, so texts set during that time are lost rather
     * than kept for later.
     */
    public void setSideLabels(String topText, int topColor, String bottomText, int bottomColor, float textSize) {
        if (!labelsEnabled) return;
        this.topText = topText;
        this.topColor = topColor;
        this.bottomText = bottomText;
        this.bottomColor = bottomColor;
        this.sideTextSize = textSize;
        if (topPaint != null) {
            topPaint.setColor(topColor); //產生/建立 文字顏色
            topPaint.setTextSize(sideTextSize);
        }
        if (bottomPaint != null) {
            bottomPaint.setColor(bottomColor);
            bottomPaint.setTextSize(sideTextSize);
        }
        invalidate();
    }

    /**
     * Only triggers a redraw; the track inset chosen in layoutTrack changes on the next measure
     * pass, not here.
     */
    public void setLabelsEnabled(boolean labelsEnabled) {
        this.labelsEnabled = labelsEnabled;
        invalidate();
    }

    /**
     * Clears the label background (labelState 0) and replaces empty text, "0" and "0.00" with a
     * dash in colour -1; text must not be null, since isEmpty is called on it.
     */
    public void setLabelText(String text, int color, float textSize) {
        this.labelText = text;
        this.labelColor = color;
        this.labelTextSize = textSize;
        labelState = 0;
        if (text.isEmpty() || labelText.equals("0.00") || labelText.equals("0")) {
            labelText = "─";
            labelColor = -1;
        }
        if (labelPaint != null) {
            labelPaint.setColor(labelColor); //產生/建立 文字顏色
            labelPaint.setTextSize(labelTextSize); //字型大小
            invalidate();
        }
    }

    /**
     * Unlike setLabelText, it leaves labelState alone and shows "0" and "0.00" as given when
     * boolLogin is true; empty text is replaced by the dash in every case.
     */
    public void setLabelTextChecked(String text, int color, float textSize, boolean boolLogin) {
        this.labelText = text;
        this.labelColor = color;
        this.labelTextSize = textSize;
        if ((!boolLogin && (text.isEmpty() || labelText.equals("0.00") || labelText.equals("0"))) || true == text.isEmpty()) {
            labelText = "─";
            labelColor = -1;
        }

        if (labelPaint != null) {
            labelPaint.setColor(labelColor); //產生/建立 文字顏色
            labelPaint.setTextSize(labelTextSize); //字型大小
            invalidate();
        }
    }

    /**
     * The new thumb resources take effect on the next draw, because layoutThumb reloads them
     * there; the new label image takes effect only at the next measure, when scaleThumb reads
     * labelRes.
     */
    public void setThumbResources(int labelRes, int thumbOnRes, int thumbOffRes) {
        this.labelRes = labelRes;
        this.thumbRes = thumbOnRes;
        this.disabledThumbRes = thumbOffRes;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // draw a custom thumb
        if (thumbBitmap !=null) {
            // With track left 153, width 718 and progress 50 of 100, the centre is 512; a 332-wide
            // label then starts at 346, clamped so the bitmap stays within 0..viewWidth.
            thumbCenterX = trackRect.left + (((float) getProgress())/getMax())*(trackRect.width()); //拖曳點目前X座標
            thumbHalfWidth = thumbBitmap.getWidth()/2; //標籤圖形半寬
            thumbPos.x = (int) thumbCenterX - thumbHalfWidth; //標籤圖形左X座標
            if (thumbPos.x < 0)
                thumbPos.x = 0;
            if (thumbPos.x > viewWidth - thumbBitmap.getWidth())
                thumbPos.x = viewWidth - thumbBitmap.getWidth();
            thumbPos.y = getPaddingTop(); //標籤圖形最上Y座標
            // If the drawable's bounds no longer match the track computed in layoutTrack, the
            // mismatch is logged and the bounds are restored before drawing.
            Rect rectBarBounds = progressDrawable.getBounds();
            if (rectBarBounds.right != trackRect.right || rectBarBounds.bottom != trackRect.bottom || rectBarBounds.left != trackRect.left || rectBarBounds.top != trackRect.top) {
                Logger.warn(RDLog, String.format("[不一致的範圍]progressbarBounds top: %s bottom :%s left :%s right :%s rectbarBounds :top: %s bottom :%s left :%s right :%s", rectBarBounds.top, rectBarBounds.bottom, rectBarBounds.left, rectBarBounds.right, trackRect.top, trackRect.bottom, trackRect.left, trackRect.right));
                progressDrawable.setBounds(trackRect.left, trackRect.top, trackRect.right, trackRect.bottom); //校正為拖曳條範圍
            }

            // draw the seekbar track - will draw over the standard track
            progressDrawable.draw(canvas);

            // calculate the position where to put the label text and draw it
            labelPaint.getTextBounds(labelText, 0, labelText.length(), textBounds);
            canvas.drawBitmap(thumbBitmap, thumbPos.x, thumbPos.y, bitmapPaint); //繪出標籤圖形

            // Half of the larger of font size and measured width, so a short text such as the dash
            // is centred as if it were at least one font size wide; textY puts the baseline half
            // that height below the bitmap's centre.
            final float textXOffset = Math.max(labelTextSize, textBounds.width()) / 2f; //文字半寬
            final float textYOffset = Math.max(labelTextSize, textBounds.height()) / 2f; //文字半高

            float textX = (thumbBitmap.getWidth()/2) - textXOffset;
            float textY = (thumbBitmap.getHeight()/2) + textYOffset;

            // labelState 1 and -1 paint a rectangle in the up or down quote colour behind the
            // text, padded by 10 px, then switch the paint to white for the text.
            if (labelState == 1) {
                labelPaint.getTextBounds(labelText, 0, labelText.length(), labelBounds);
                labelBounds.offset(0, -labelBounds.top); //底部為基準點
                labelPaint.setStyle(Paint.Style.FILL); //繪圖原則
                labelPaint.setColor(QuoteColors.upColor);
                canvas.drawRect(thumbPos.x + textX, thumbPos.y + textY - labelBounds.height() - 10, thumbPos.x + textX + labelBounds.width() + 10, thumbPos.y - labelBounds.height() + textY + labelBounds.height() + 10, labelPaint); //+標籤底色
                labelPaint.setColor(Color.WHITE);
            } else if (labelState == -1) {
                labelPaint.getTextBounds(labelText, 0, labelText.length(), labelBounds);
                labelBounds.offset(0, -labelBounds.top);
                labelPaint.setStyle(Paint.Style.FILL);
                labelPaint.setColor(QuoteColors.downColor);
                canvas.drawRect(thumbPos.x + textX, thumbPos.y + textY - labelBounds.height() - 10, thumbPos.x + textX + labelBounds.width() + 10, thumbPos.y - labelBounds.height() + textY + labelBounds.height() + 10, labelPaint);
                labelPaint.setColor(Color.WHITE);
            }
            canvas.drawText(labelText, thumbPos.x + textX, thumbPos.y + textY, labelPaint); //繪出標籤文字

            // Each side text is centred in its box the same way the label text is centred in the
            // bitmap.
            if (labelsEnabled) {
                //左側文字
                topPaint.getTextBounds(topText, 0, topText.length(), topTextBounds);
                float topXOffset = Math.max(sideTextSize, topTextBounds.width()) / 2f;
                float topYOffset = Math.max(sideTextSize, topTextBounds.height()) / 2f;
                topXOffset = topRect.width() / 2 - topXOffset;
                topYOffset = topRect.height() / 2 + topYOffset;
                canvas.drawText(topText, topRect.left + topXOffset, topRect.top + topYOffset, topPaint);
                //右側文字
                bottomPaint.getTextBounds(bottomText, 0, bottomText.length(), bottomTextBounds);
                float bottomXOffset = Math.max(sideTextSize, bottomTextBounds.width()) / 2f;
                float bottomYOffset = Math.max(sideTextSize, bottomTextBounds.height()) / 2f;
                bottomXOffset = bottomRect.width() / 2 - bottomXOffset;
                bottomYOffset = bottomRect.height() / 2 + bottomYOffset;
                canvas.drawText(bottomText, bottomRect.left + bottomXOffset, bottomRect.top + bottomYOffset, bottomPaint);
            }

            // draw the thumb
            layoutThumb(trackRect.width(), viewHeight, thumbCenterX);
            // The thumb is laid out during drawing so it follows the thumbCenterX just computed,
            // and it is drawn last so it sits above the track and the label.
            thumbDrawable.draw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Counts measure passes so the view is revealed from the second pass on.
        measureCount++;

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // In the layout editor preview the geometry is skipped, so thumbBitmap stays null and
        // onDraw uses the stock drawing.
        if (isInEditMode()) return;

        scaleThumb(viewWidth, viewHeight);
        layoutTrack(viewWidth, viewHeight, labelsEnabled);
        layoutSideLabels(viewWidth, viewHeight);

        if (measureCount >= 2)
            setVisibility(View.VISIBLE); //第二次量測後顯示
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With side labels off or the view disabled, every touch goes straight to SeekBar.
        if (!labelsEnabled || !isEnabled()) return super.onTouchEvent(event);

        switch (event.getAction()) {
            // Only records the x; the break leads to the base handler at the end, so SeekBar
            // starts tracking as usual.
            case MotionEvent.ACTION_DOWN: {
                touchDownX = event.getX();
                break;
            } case MotionEvent.ACTION_UP: {
                // With stepSize 7, an up event 5 px from the down event counts as a tap, and 8 px
                // counts as a drag.
                touchX = event.getX();

                // 移動超過一單位時視為拖曳, 交由預設處理
                if (Math.abs(touchX - touchDownX) > stepSize)
                    return super.onTouchEvent(event);

                // A tap left of the left box's right edge sets 0, and one past the right box's
                // left edge sets max; each then cancels the base tracking and returns false.
                if (touchX < topRect.right) {
                    setProgress(0);
                    endBaseTracking(event);
                    return false;
                }

                if (touchX > bottomRect.left) {
                    setProgress(getMax());
                    endBaseTracking(event);
                    return false;
                }

                // A tap on the track maps proportionally: x 512 with left 153 and width 718 gives
                // 359, then 100 * 359 / 718 = 50 for max 100, with the x first clamped to the
                // track.
                int progress = (int) (touchX - trackRect.left);
                progress = Math.max(progress, 0);
                progress = Math.min(progress, trackRect.width());
                progress = (int) (getMax() * progress / trackRect.width());
                setProgress(progress);
                endBaseTracking(event);
                return false;
            } case MotionEvent.ACTION_MOVE: {
                return super.onTouchEvent(event);

            } default: {
                Logger.debug("RDLOG", "[LabeledSeekbar][onTouch][default]ACT=" + event.getAction());
            }
        }
        return super.onTouchEvent(event);
    }

    /** Ends a drag the base class began on the down event, without changing progress. */
    private void endBaseTracking(MotionEvent event) {
        // obtain returns a pooled copy, so it is recycled once the base class has handled the
        // cancel.
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }
}
