// Stand-in for the scratch-card library's ScratchView (not served here): a small replacement view laid
// over what it hides. It draws a solid cover in a grid of cells; a drag clears the cells under the
// finger while the view is enabled. It reports the cleared share, and reveals once half is cleared.
package com.anupkumarpanwar.scratchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScratchView extends View {
    private static final int CELLS = 12;
    private final boolean[][] cleared = new boolean[CELLS][CELLS];
    private final Paint cover = new Paint();
    private IRevealListener revealListener;
    private boolean revealed;
    private float lastX, lastY;

    public interface IRevealListener {
        void onRevealed(ScratchView scratchView);

        void onRevealPercentChangedListener(ScratchView scratchView, float percent);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cover.setColor(0xFFB0B0B0);
    }

    public void setRevealListener(IRevealListener revealListener) {
        this.revealListener = revealListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        }
        // Clears along the line from the last point, so a fast drag leaves no gaps.
        float step = Math.min(getWidth(), getHeight()) / (float) CELLS;
        int steps = 1 + (int) (Math.hypot(event.getX() - lastX, event.getY() - lastY) / step);
        for (int i = 0; i <= steps; i++) {
            clearAround(lastX + (event.getX() - lastX) * i / steps, lastY + (event.getY() - lastY) * i / steps);
        }
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        int count = 0;
        for (boolean[] column : cleared) for (boolean cell : column) if (cell) count++;
        float percent = count / (float) (CELLS * CELLS);
        if (revealListener != null) {
            revealListener.onRevealPercentChangedListener(this, percent);
            if (percent >= 0.5f && !revealed) {
                revealed = true;
                revealListener.onRevealed(this);
            }
        }
        return true;
    }

    /** Clears the cells whose centre is within the brush of (x, y); the brush is a sixth of the view. */
    private void clearAround(float x, float y) {
        float cellWidth = getWidth() / (float) CELLS, cellHeight = getHeight() / (float) CELLS;
        float brush = Math.max(getWidth(), getHeight()) / 6f;
        for (int i = 0; i < CELLS; i++) {
            for (int j = 0; j < CELLS; j++) {
                if (Math.hypot((i + 0.5f) * cellWidth - x, (j + 0.5f) * cellHeight - y) <= brush) cleared[i][j] = true;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) CELLS, cellHeight = getHeight() / (float) CELLS;
        for (int i = 0; i < CELLS; i++) {
            for (int j = 0; j < CELLS; j++) {
                if (!cleared[i][j]) {
                    // Whole pixels, so no seam between two covered cells lets the number show.
                    canvas.drawRect((float) Math.floor(i * cellWidth), (float) Math.floor(j * cellHeight),
                            (float) Math.ceil((i + 1) * cellWidth), (float) Math.ceil((j + 1) * cellHeight), cover);
                }
            }
        }
    }
}
