// Stand-in for the lucky-wheel library's LuckyWheelView (not served here): a small replacement view
// that draws one slice per item, in its colour and with its text, and spins to a chosen slice.
package rubikstudio.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import rubikstudio.library.model.LuckyItem;

public class LuckyWheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private List<LuckyItem> items = new ArrayList<>();
    private int round = 1;
    private LuckyRoundItemSelectedListener listener;

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<LuckyItem> items) {
        this.items = items;
        invalidate();
    }

    public void setRound(int round) {
        this.round = round;
    }

    /** This replacement has no fling to spin by touch, so touch never turns it. */
    public void setTouchEnabled(boolean touchEnabled) {
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Turns round full rounds and stops with the slice at index under the pointer at the top. */
    public void startLuckyWheelWithTargetIndex(final int index) {
        float sweep = 360f / items.size();
        setRotation(getRotation() % 360);
        animate().rotation(360f * (round + 1) - (index + 0.5f) * sweep)
                .setDuration(1000L * round)
                .withEndAction(() -> {
                    if (listener != null) listener.LuckyRoundItemSelected(index);
                })
                .start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        bounds.set(0, 0, size, size);
        float sweep = 360f / Math.max(1, items.size());
        paint.setTextSize(size / 14);
        for (int i = 0; i < items.size(); i++) {
            float start = -90 + i * sweep;
            paint.setColor(items.get(i).color);
            canvas.drawArc(bounds, start, sweep, true, paint);
            double middle = Math.toRadians(start + sweep / 2);
            paint.setColor(Color.WHITE);
            canvas.drawText(items.get(i).topText, size / 2 + (float) Math.cos(middle) * size * 0.38f,
                    size / 2 + (float) Math.sin(middle) * size * 0.38f + paint.getTextSize() / 3, paint);
        }
    }
}
