/*
 * Draws a PIN field as a row of underlined cells, one per allowed character, in place of the
 * normal text box. The constructor reads the cell count from the android maxLength attribute,
 * converts sizes from dp to pixels and fills the color table from the theme. onDraw then lays the
 * cells across the padded width and colors each underline by focus and by whether it holds the
 * last typed character. Clicks go through a stored listener, and the text selection action mode is
 * blocked.
 */
package com.gallavik.tcl.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.ralsadex.eticket.R;

public class PinEntryEditText extends TextInputEditText {
    private Paint paint;
    private float cellWidth;
    private float cellSpacing = 24f;
    private float cellCount = 4;
    private float textBottomMargin = 8f;
    private View.OnClickListener clickListener;
    /**
     * Order matters: getStateColor returns the color of the first set that matches, so selected is
     * checked before focused and before unfocused.
     */
    int[][] stateSets = new int[][]{
            new int[]{android.R.attr.state_selected},
            new int[]{android.R.attr.state_focused},
            new int[]{-android.R.attr.state_focused},
    };

    /**
     * init overwrites these entries with theme colors, except in the layout editor, where these
     * defaults stay.
     */
    int[] stateColors = new int[]{
            Color.GREEN,
            Color.BLACK,
            Color.GRAY,
    };

    ColorStateList colorStates = new ColorStateList(stateSets, stateColors);

    private int getStateColor(int... state){
        // For example, a state of focused alone fails the selected entry and matches index 1; a
        // state that matches nothing gives gray.
        return colorStates.getColorForState(state, Color.GRAY);
    }

    private int maxLength = 4;

    private float normalStrokeWidth = 1, focusedStrokeWidth = 2;
    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs){
        float density = context.getResources().getDisplayMetrics().density;
        // convert from dp to px
        this.normalStrokeWidth *= density;
        this.focusedStrokeWidth *= density;

        // A copy of the text paint, so that changing the stroke width and color for the underlines
        // does not change how the text is drawn.
        this.paint = new Paint(getPaint());
        paint.setStrokeWidth(this.normalStrokeWidth);

        if (!isInEditMode()) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorControlActivated, typedValue, true);
            stateColors[0] = typedValue.data;

            context.getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
            stateColors[1] = typedValue.data;

            context.getTheme().resolveAttribute(R.attr.colorControlHighlight, typedValue, true);
            stateColors[2] = typedValue.data;
        }

        // Removes the default background, so the underlines drawn in onDraw are the only
        // decoration of the field.
        setBackgroundResource(0);
        this.cellSpacing *= density;
        this.textBottomMargin *= density;
        // Defaults to 4 when the attribute is absent; cellCount follows it so that one cell is
        // drawn per allowed character.
        this.maxLength = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 4);
        this.cellCount = this.maxLength;

        // Registered through super because this class's own override throws. Each callback returns
        // false, so no copy or paste action mode can start.
        super.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

        });
        // This internal listener forwards to whatever setOnClickListener stored, so callers can
        // swap listeners without replacing this registration.
        super.setOnClickListener(v -> dispatchClick(v));
    }

    private void dispatchClick(View v){
        if (clickListener != null){
            clickListener.onClick(v);
        }
    }

    /**
     * editedItem is true for the cell holding the last typed character; that cell gets the
     * selected color, but only while the view has focus.
     */
    private void updateLinePaint(boolean editedItem){
        if (isFocused()) {
            paint.setStrokeWidth(focusedStrokeWidth);
            paint.setColor(getStateColor(android.R.attr.state_focused));
            if (!editedItem) {
                return;
            }
            paint.setColor(getStateColor(android.R.attr.state_selected));
        }else {
            paint.setStrokeWidth(normalStrokeWidth);
            paint.setColor(getStateColor(-android.R.attr.state_focused));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // With a spacing of 24dp at density 2 (48px), 300px of width and 4 cells, each cell is
        // (300 - 48*3) / 4 = 39px wide. A negative spacing instead splits the width into 2n - 1
        // equal parts, so the gaps are as wide as the cells.
        int availableWidth = getWidth() - getPaddingRight() - getPaddingLeft();
        if (cellSpacing < 0) {
            cellWidth = availableWidth / (cellCount * 2 - 1);
        } else {
            cellWidth = (availableWidth - (cellSpacing * (cellCount - 1))) / cellCount;
        }

        int startX = getPaddingLeft();
        int bottom = getHeight() - getPaddingBottom();
        Editable text = getText();
        int textLength = text != null ? text.length() : 0;

        float[] textWidths = new float[textLength];
        getPaint().getTextWidths(getText(), 0, textLength, textWidths);

        for (int i = 0; i < cellCount; i++) {
            // With empty text this is -1, so no cell is marked.
            boolean selected = i == textLength-1;
            updateLinePaint(selected);
            canvas.drawLine(startX, bottom, startX + cellWidth, bottom, paint);
            if (getText().length() > i) {
                float middle = startX + cellWidth / 2;
                // Each character goes in its own cell. It is centered on the cell middle using the
                // width of the first character, with its baseline textBottomMargin above the
                // underline.
                canvas.drawText(text, i, i + 1,
                        middle - textWidths[0] / 2, bottom - textBottomMargin,
                        getPaint());
            }
            // Moves to the start of the next cell and truncates to whole pixels at each step.
            startX = cellSpacing < 0 ? (int) (startX + (cellWidth * 2))
                    : (int) (startX + (cellWidth + cellSpacing)) ;
        }
    }

    @Override
    public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
        // Stops outside callers from replacing the callback that init installs.
        throw new RuntimeException("setCustomSelectionActionModeCallback() not supported.");
    }

    /**
     * Replaces any existing input filters with a single length filter. It then clears the text so
     * nothing exceeds the new length and redraws with the new cell count.
     */
    public void setMaxLength(int length) {
        maxLength = length;
        cellCount = maxLength;
        setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(length)});
        setText(null);
        invalidate();
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Only stores the listener; dispatchClick makes the call.
        this.clickListener = listener;

    }
}
