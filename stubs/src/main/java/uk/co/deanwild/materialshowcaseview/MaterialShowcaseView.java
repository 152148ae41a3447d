// Stand-in for MaterialShowcaseView of MaterialShowcaseView (uk.co.deanwild:materialshowcaseview),
// which no registry serves here. Written from the app's callers only (they name the type; a
// MaterialShowcaseSequence makes and shows these views).
package uk.co.deanwild.materialshowcaseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One showcase: a full-window overlay that dims what is under it, outlines the target view,
 * and shows the content text with a dismiss button next to the target (below it when the
 * target sits in the upper half of the window, above it otherwise). The overlay takes every
 * touch, so only the dismiss button acts; a tap on it calls the dismiss listener.
 */
public class MaterialShowcaseView extends FrameLayout {

    interface OnDismissListener {
        void onDismissed(MaterialShowcaseView view);
    }

    private final View target;
    private final LinearLayout box;
    private final TextView contentView;
    private final Button dismissButton;
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect targetRect = new Rect();
    private final int gap;
    private OnDismissListener dismissListener;

    MaterialShowcaseView(Context context, View target, String content, String dismissText,
                         ShowcaseConfig config) {
        super(context);
        this.target = target;
        gap = dp(16);

        setClickable(true);
        setFocusable(true);
        setWillNotDraw(false);
        setBackgroundColor(config.getMaskColor());

        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(dp(3));
        highlightPaint.setColor(config.getHighlightColor());

        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(gap, gap, gap, gap);

        contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextColor(config.getContentTextColor());
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        box.addView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dismissButton = new Button(context);
        dismissButton.setText(dismissText);
        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissListener != null) {
                    dismissListener.onDismissed(MaterialShowcaseView.this);
                }
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = gap / 2;
        buttonParams.gravity = Gravity.END;
        box.addView(dismissButton, buttonParams);

        addView(box, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /** Where the target lies inside this overlay; false when it is not on screen. */
    private boolean findTarget(Rect out) {
        if (target == null || !target.isShown() || target.getWidth() == 0
                || target.getHeight() == 0 || !isAttachedToWindow()) {
            return false;
        }
        int[] targetPos = new int[2];
        int[] ownPos = new int[2];
        target.getLocationInWindow(targetPos);
        getLocationInWindow(ownPos);
        int left = targetPos[0] - ownPos[0];
        int top = targetPos[1] - ownPos[1];
        out.set(left, top, left + target.getWidth(), top + target.getHeight());
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!findTarget(targetRect)) {
            targetRect.setEmpty();
            return; // the box stays centred
        }
        int height = bottom - top;
        int boxHeight = box.getMeasuredHeight();
        int boxTop;
        if (targetRect.centerY() < height / 2) {
            boxTop = targetRect.bottom + gap;
        } else {
            boxTop = targetRect.top - gap - boxHeight;
        }
        boxTop = Math.max(0, Math.min(boxTop, height - boxHeight));
        box.layout(box.getLeft(), boxTop, box.getRight(), boxTop + boxHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!targetRect.isEmpty()) {
            int pad = dp(4);
            canvas.drawRect(targetRect.left - pad, targetRect.top - pad,
                    targetRect.right + pad, targetRect.bottom + pad, highlightPaint);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
