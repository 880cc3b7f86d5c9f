/*
 * Draws a vertical list of strings with the selected one centred between two guide lines and lets
 * the user drag through them. A drag adds up in offset. Whenever offset passes half an item
 * height, the selection steps by one and offset shifts back a row, so selected plus offset always
 * gives the visible position. Listeners hear selecting on each step and endSelect on release.
 * setData and setDefault change the selection without telling them.
 */
package com.belvelor.widget.citypicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 滚轮选择器：竖直拖动选择一项，松手时停在最近的一项上并通知 endSelect。
 */
public class ScrollerNumberPicker extends View {

    /**
     * Rows the view asks for when its height is not fixed by the layout.
     */
    private static final int SHOW_COUNT = 5;

    private ArrayList<String> itemList = new ArrayList<>();
    /**
     * Index of the centred item; it stays inside the list while the list is non-empty and is 0
     * when the list is empty.
     */
    private int selected;
    /**
     * Pixels the list is dragged away from its centred position; kept within half a row either way
     * during a drag and reset to 0 on release.
     */
    private float offset;
    /**
     * y of the last touch event, so each move adds only the distance since the previous event.
     */
    private float lastY;
    private final int itemHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectListener onSelectListener;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // 40 dp per row, in pixels.
        itemHeight = (int) (40 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * density);
    }

    /**
     * The list is kept, not copied, so a caller refilling the same list hands it in again.
     */
    public void setData(ArrayList<String> list) {
        itemList = list == null ? new ArrayList<String>() : list;
        // The selection is clamped only when it falls past the new end. Example: selected 7 with a
        // 3-item list becomes 2, and with an empty list it becomes 0.
        if (selected >= itemList.size()) {
            selected = Math.max(itemList.size() - 1, 0);
        }
        // Any half-finished drag offset is dropped, so the new list starts centred.
        offset = 0;
        invalidate();
    }

    /**
     * Selects an item without telling the listener.
     */
    public void setDefault(int index) {
        // Indices out of range are ignored, and the selection stays as it was.
        if (index >= 0 && index < itemList.size()) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public String getSelectedText() {
        // Returns an empty string when the list is empty, since selected is then 0.
        return selected < itemList.size() ? itemList.get(selected) : "";
    }

    public int getListSize() {
        return itemList.size();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height from the layout wins; otherwise the view asks for five rows, which is
        // 200 dp at 40 dp per row.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : itemHeight * SHOW_COUNT;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        // The two lines frame the centre row, one item height apart.
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
        for (int i = 0; i < itemList.size(); i++) {
            // Each item sits one row per index away from the selected item, shifted by the drag
            // offset. Example: with rows of 100 px, selected 2 and offset 30, item 3 is drawn at
            // center + 130.
            float y = center + (i - selected) * itemHeight + offset;
            // Rows whose centre is more than one row outside the view are skipped.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            paint.setColor(i == selected ? Color.BLACK : Color.GRAY);
            // Subtracting half of ascent plus descent centres the glyphs on y instead of putting
            // the baseline there.
            canvas.drawText(itemList.get(i), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the drag once it has started here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger down makes the offset positive, which pulls earlier items
                // toward the centre.
                offset += event.getY() - lastY;
                lastY = event.getY();
                int old = selected;
                // half an item dragged past the centre selects the next one
                while (offset > itemHeight / 2f && selected > 0) {
                    // Example: with rows of 100 px, an offset of 70 becomes selected - 1 with
                    // offset -30. The loop handles fast drags that cross several rows in one
                    // event.
                    selected--;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2f && selected < itemList.size() - 1) {
                    selected++;
                    offset += itemHeight;
                }
                // At either end the loops stop stepping, so the offset is clamped to half a row,
                // which keeps the list from running past its first or last item.
                offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
                // selecting fires only when this move actually changed the index.
                if (old != selected && onSelectListener != null) {
                    onSelectListener.selecting(selected, getSelectedText());
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps to the selected row by dropping the offset; endSelect fires on
                // every release or cancel, even when nothing changed.
                offset = 0;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.endSelect(selected, getSelectedText());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnSelectListener {
        /**
         * Called once per release or cancel with the final index and its text.
         */
        void endSelect(int id, String text);

        /**
         * Called during a drag each time the centred index changes.
         */
        void selecting(int id, String text);
    }
}
