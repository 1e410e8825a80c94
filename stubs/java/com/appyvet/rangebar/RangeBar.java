// Stand-in for the RangeBar widget (no served version): a bar of evenly spaced ticks from
// tickStart to tickEnd (tickInterval apart) with two pins, or one in seek-pin mode.
//
// setRangePinsByValue puts the bar in range mode and places both pins; setSeekPinByValue puts it
// in seek-pin mode (the left pin stays on the first tick, the right pin moves). Values snap to the
// nearest tick inside the bar. Every pin change, from code or from dragging a pin, calls the
// OnRangeBarChangeListener with the pin indexes and value texts ("4", "3.5"); the formatter only
// changes the labels drawn on the pins. Changing tickStart/tickEnd puts the pins back on the
// ends. Optional layout attributes, read by name in the app namespace when the app declares
// them: mrb_tickStart, mrb_tickEnd, mrb_tickInterval (float), mrb_rangeBar (boolean).
// Written for this project from its callers; not the vendor's code.
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class RangeBar extends View {

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    private float tickStart = 0f;
    private float tickEnd = 5f;
    private float tickInterval = 1f;
    private boolean rangeBar = true;
    private int leftIndex = 0;
    private int rightIndex;
    private IRangeBarFormatter formatter;
    private OnRangeBarChangeListener listener;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int draggingPin = -1; // 0 left, 1 right

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            tickStart = attrs.getAttributeFloatValue(APP_NS, "mrb_tickStart", tickStart);
            tickEnd = attrs.getAttributeFloatValue(APP_NS, "mrb_tickEnd", tickEnd);
            float interval = attrs.getAttributeFloatValue(APP_NS, "mrb_tickInterval", tickInterval);
            if (interval > 0) {
                tickInterval = interval;
            }
            rangeBar = attrs.getAttributeBooleanValue(APP_NS, "mrb_rangeBar", true);
        }
        rightIndex = lastIndex();
        barPaint.setColor(Color.LTGRAY);
        barPaint.setStrokeWidth(dp(2));
        selectedPaint.setColor(Color.rgb(0x33, 0x99, 0xCC));
        selectedPaint.setStrokeWidth(dp(4));
        pinPaint.setColor(Color.rgb(0x33, 0x99, 0xCC));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(dp(12));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public float getTickStart() {
        return tickStart;
    }

    public void setTickStart(float tickStart) {
        this.tickStart = tickStart;
        resetPins();
    }

    public float getTickEnd() {
        return tickEnd;
    }

    public void setTickEnd(float tickEnd) {
        this.tickEnd = tickEnd;
        resetPins();
    }

    public float getTickInterval() {
        return tickInterval;
    }

    public int getTickCount() {
        return lastIndex() + 1;
    }

    public boolean isRangeBar() {
        return rangeBar;
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    public String getLeftPinValue() {
        return valueText(leftIndex);
    }

    public String getRightPinValue() {
        return valueText(rightIndex);
    }

    public void setFormatter(IRangeBarFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public void setRangePinsByValue(float leftPinValue, float rightPinValue) {
        rangeBar = true;
        int left = indexOf(leftPinValue);
        int right = indexOf(rightPinValue);
        setPins(Math.min(left, right), Math.max(left, right));
    }

    public void setSeekPinByValue(float pinValue) {
        rangeBar = false;
        setPins(0, indexOf(pinValue));
    }

    private int lastIndex() {
        if (tickEnd <= tickStart || tickInterval <= 0) {
            return 0;
        }
        return (int) Math.floor((tickEnd - tickStart) / tickInterval + 1e-6);
    }

    private void resetPins() {
        leftIndex = 0;
        rightIndex = lastIndex();
        invalidate();
    }

    /**
     * Values outside tickStart..tickEnd are clamped to the first or last tick here, so
     * setRangePinsByValue and setSeekPinByValue accept any value in this stub, whereas the
     * RangeBar library's versions of those methods throw IllegalArgumentException for a pin value
     * outside the bar's range.
     */
    private int indexOf(float value) {
        int index = Math.round((value - tickStart) / tickInterval);
        return Math.max(0, Math.min(lastIndex(), index));
    }

    private double tickValue(int index) {
        // The last tick is the bar's end, also when the span is not a whole number of intervals.
        if (index == lastIndex() && index > 0) {
            return tickEnd;
        }
        return (double) tickStart + (double) index * tickInterval;
    }

    private String valueText(int index) {
        BigDecimal value = new BigDecimal(tickValue(index)).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros();
        if (value.signum() == 0) {
            return "0";
        }
        return value.scale() <= 0 ? value.toBigInteger().toString() : value.toPlainString();
    }

    private String label(int index) {
        String text = valueText(index);
        return formatter != null ? formatter.format(text) : text;
    }

    private void setPins(int left, int right) {
        leftIndex = left;
        rightIndex = right;
        invalidate();
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex, valueText(leftIndex), valueText(rightIndex));
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float barLeft() {
        return getPaddingLeft() + dp(16);
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - dp(16);
    }

    private float xOf(int index) {
        int last = lastIndex();
        return last == 0 ? barLeft() : barLeft() + (barRight() - barLeft()) * index / last;
    }

    private int indexAtX(float x) {
        int last = lastIndex();
        float width = barRight() - barLeft();
        if (last == 0 || width <= 0) {
            return 0;
        }
        int index = Math.round((x - barLeft()) / width * last);
        return Math.max(0, Math.min(last, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) dp(72) + getPaddingTop() + getPaddingBottom();
        int height = resolveSize(wanted, heightMeasureSpec);
        int width = resolveSize((int) dp(200), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * 0.7f;
        canvas.drawLine(barLeft(), y, barRight(), y, barPaint);
        for (int i = 0; i <= lastIndex(); i++) {
            canvas.drawCircle(xOf(i), y, dp(2), barPaint);
        }
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, selectedPaint);
        float radius = dp(8);
        if (rangeBar) {
            canvas.drawCircle(xOf(leftIndex), y, radius, pinPaint);
            canvas.drawText(label(leftIndex), xOf(leftIndex), y - radius - dp(6), textPaint);
        }
        canvas.drawCircle(xOf(rightIndex), y, radius, pinPaint);
        canvas.drawText(label(rightIndex), xOf(rightIndex), y - radius - dp(6), textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int index = indexAtX(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (rangeBar && Math.abs(event.getX() - xOf(leftIndex)) < Math.abs(event.getX() - xOf(rightIndex))) {
                    draggingPin = 0;
                } else {
                    draggingPin = 1;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                movePin(index);
                return true;
            case MotionEvent.ACTION_MOVE:
                movePin(index);
                return true;
            case MotionEvent.ACTION_UP:
                movePin(index);
                draggingPin = -1;
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                draggingPin = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void movePin(int index) {
        if (draggingPin == 0) {
            int left = Math.min(index, rightIndex);
            if (left != leftIndex) {
                setPins(left, rightIndex);
            }
        } else if (draggingPin == 1) {
            int right = rangeBar ? Math.max(index, leftIndex) : index;
            if (right != rightIndex) {
                setPins(leftIndex, right);
            }
        }
    }
}
