/*
 * Horizontal seek bar drawn as a 1px grey line with a draggable, labelled thumb; the thumb's left
 * margin maps to a progress in 0..maxSize. Dragging moves the thumb and reports each intermediate
 * progress to the SeekChangeListener. On release, reset snaps the thumb to the position of the
 * whole-number progress. setProgress moves the thumb from code but is ignored during a drag, so
 * outside updates cannot fight the finger.
 */
package com.zenbefen.android.main.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.util.Util;
import com.lib.util.MLog;

public class PagerSeekBar extends RelativeLayout {

    private TextView thumb;

    private int maxSize;

    private int progress;

    /**
     * The thumb's left edge ranges from 0 to getWidth() - thumbWidth, and every progress
     * calculation divides by that track length.
     */
    private int thumbWidth;

    public PagerSeekBar(Context context) {
        super(context);
        init();
    }

    public PagerSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PagerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private View background;

    private RelativeLayout.LayoutParams lpThumb;

    /**
     * Package-private; while it is null, changes are not reported.
     */
    SeekChangeListener changeListener;

    public void setChangeListener(SeekChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setThumbBarColor(String color) {
        if (thumb != null) {
            try {
                thumb.setBackgroundColor(Color.parseColor(color));
            } catch (Exception e) {
                // invalid color strings are ignored
            }
        }
    }

    private ModuleData moduleData;

    private void init() {
        background = new View(getContext());
        LayoutParams lpBack = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lpBack.addRule(CENTER_VERTICAL);
        background.setLayoutParams(lpBack);
        background.setBackgroundColor(Color.parseColor("#D3D3D3"));
        addView(background);

        thumb = new TextView(getContext());
        thumb.setGravity(Gravity.CENTER);
        thumb.setTextSize(12);
        thumb.setTextColor(Color.WHITE);

        thumbWidth = Util.toDip(30);
        lpThumb = new LayoutParams(thumbWidth, Util.toDip(20));
        lpThumb.addRule(CENTER_VERTICAL);
        thumb.setBackgroundColor(Color.parseColor("#BE0202"));
        thumb.setLayoutParams(lpThumb);
        thumb.setOnTouchListener(new OnTouchListener() {
            // Raw screen X of the previous event, so each move adds only the distance since the
            // last one.
            float lastX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isDrag = true;
                        lastX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - lastX;
                        // Clamped to 0..getWidth()-thumbWidth so the thumb stays on the bar; with
                        // a 300 bar and a 30 thumb, a left of 285 becomes 270.
                        float left = thumb.getLeft() + dx;
                        if (left < 0) {
                            left = 0;
                        }
                        if (left > getWidth() - thumbWidth) {
                            left = getWidth() - thumbWidth;
                        }

                        updateProgress(left);
                        lastX = event.getRawX();
                        break;
                    // UP, CANCEL and any other action end the drag and snap the thumb to the
                    // stored progress.
                    default:
                        isDrag = false;
                        reset();
                        break;
                }
                return true;
            }
        });
        addView(thumb);
    }

    public void setMaxSize(int maxSize) {
        // Stored as the largest index, so setMaxSize(5) allows progress 0..4. The thumb is then
        // repositioned and the listener told the current progress.
        this.maxSize = maxSize - 1;
        MLog.log("set Max:%0", maxSize);
        setProgress(progress, true);
    }

    public void setThumbText(String text) {
        thumb.setText(text);
    }

    private boolean isDrag = false;

    public void setProgress(int progress, boolean isUpdataChange) {
        // Calls made while the finger holds the thumb are dropped.
        if (isDrag) {
            return;
        }
        if (progress < 0) {
            progress = 0;
        }
        if (progress > maxSize) {
            progress = maxSize;
        }
        this.progress = progress;
        // Progress 2 of maxSize 4 on a 300-wide bar with a 30 thumb gives weight 0.5 and a left
        // margin of 135.
        float weight = (progress * 1f / maxSize);
        float left = (getWidth() - thumbWidth) * weight;
        lpThumb.leftMargin = (int) left;
        thumb.setLayoutParams(lpThumb);
        if (isUpdataChange) {
            if (changeListener != null) {
                changeListener.change(progress, maxSize);
            }
        }
    }

    private void reset() {
        // Turns the margin left by the drag back into a truncated progress. Margin 100 on a 270
        // track with maxSize 4 gives weight 0.37 and progress 1, and setProgress then moves the
        // thumb to 67.
        int left = lpThumb.leftMargin;
        float weight = (left * 1f) / (getWidth() - thumbWidth);
        if (weight > 1) {
            weight = 1;
        }

        progress = (int) (weight * maxSize);
        setProgress(progress, false);
    }

    /**
     * Places the thumb at the clamped left value and derives progress the same way as reset; the
     * result is reported only while dragging.
     */
    private void updateProgress(float left) {
        lpThumb.leftMargin = (int) left;
        thumb.setLayoutParams(lpThumb);
        float weight = (left / (getWidth() - thumbWidth));
        if (weight > 1) {
            weight = 1;
        }
        progress = (int) (weight * maxSize);

        // The final snap in reset goes through setProgress with false, so the listener hears only
        // the moves during the drag and not the snap.
        if (isDrag) {
            if (changeListener != null) {
                changeListener.change(progress, maxSize);
            }
        }
    }

    public interface SeekChangeListener {
        public void change(int progress, int maxSize);
    }

}
