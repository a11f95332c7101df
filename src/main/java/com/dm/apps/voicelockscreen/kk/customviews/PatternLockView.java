/*
 * Turns one touch gesture into an ordered node sequence. onTouchEvent tracks the finger, and
 * hitNode appends each newly entered node and notifies the node listener. onDraw renders the path
 * plus a line to the finger, and on lift the sequence goes to CallBack as a Password string and is
 * cleared. Geometry is recomputed from the current width and height on every call, so nothing is
 * cached across size changes.
 */
package com.dm.apps.voicelockscreen.kk.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// A 3x3 pattern view: nodes 1..9 row by row, each in the centre of one third of the width and height.
public class PatternLockView extends View {

    /**
     * The int this returns is ignored by the view.
     */
    public interface CallBack {
        int onFinish(Password password);
    }

    /**
     * Called once per node as it joins the path, in visit order.
     */
    public interface OnNodeTouchListener {
        void onNodeTouched(int nodeId);
    }

    // The visited node ids in order, e.g. "1235".
    public static class Password {
        public final String string;

        public Password(String string) {
            this.string = string;
        }

        @Override
        public String toString() {
            return "Password{ " + string + " }";
        }
    }

    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Node ids in visit order, with no duplicates; the list is cleared on down, up and cancel.
     */
    private final List<Integer> nodes = new ArrayList<>();
    /**
     * The last touch position, used by hitNode and by the trailing line drawn to the finger.
     */
    private float fingerX, fingerY;
    private CallBack callBack;
    private OnNodeTouchListener onNodeTouchListener;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatternLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stroke widths are given in dp and scaled to pixels by density.
        float density = getResources().getDisplayMetrics().density;
        pathPaint.setColor(0xFF2196F3);
        pathPaint.setStrokeWidth(6 * density);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        nodePaint.setStrokeWidth(2 * density);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void setOnNodeTouchListener(OnNodeTouchListener onNodeTouchListener) {
        this.onNodeTouchListener = onNodeTouchListener;
    }

    private float centerX(int id) {
        // The remainder picks the column, measured in thirds of the width. For id 5, 4%3=1 gives
        // 1.5 thirds, which is the middle of the view; for id 3, 2%3=2 gives 2.5 thirds.
        return ((id - 1) % 3 + 0.5f) * getWidth() / 3f;
    }

    private float centerY(int id) {
        // Integer division picks the row, so id 7 gives 6/3=2 and a centre at 2.5 thirds of the
        // height.
        return ((id - 1) / 3 + 0.5f) * getHeight() / 3f;
    }

    private float radius() {
        // The circle radius is 15% of one cell of the shorter side; for example, a 900x1200 view
        // has 300 px cells and 45 px circles.
        return Math.min(getWidth(), getHeight()) / 3f * 0.15f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Starting at 1 draws one segment per consecutive pair and skips the first node, which has
        // no predecessor.
        for (int i = 1; i < nodes.size(); i++) {
            canvas.drawLine(centerX(nodes.get(i - 1)), centerY(nodes.get(i - 1)),
                    centerX(nodes.get(i)), centerY(nodes.get(i)), pathPaint);
        }
        if (!nodes.isEmpty()) {
            int last = nodes.get(nodes.size() - 1);
            // Because the list is cleared after ACTION_UP, this trailing line appears only while a
            // gesture is active.
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, pathPaint);
        }
        for (int id = 1; id <= 9; id++) {
            boolean selected = nodes.contains(id);
            nodePaint.setColor(selected ? 0xFF2196F3 : 0xFF9E9E9E);
            nodePaint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(centerX(id), centerY(id), radius(), nodePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The position is stored before the switch so that hitNode and onDraw use the current
        // event.
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                nodes.clear();
                hitNode();
                break;
            case MotionEvent.ACTION_MOVE:
                hitNode();
                break;
            case MotionEvent.ACTION_UP:
                // The lift point is tested as well, so a node reached only on the final event
                // still counts.
                hitNode();
                if (!nodes.isEmpty() && callBack != null) {
                    StringBuilder ids = new StringBuilder();
                    for (int id : nodes) {
                        ids.append(id);
                    }
                    // Ids are joined without separators, so the path 1→5→9 gives "159". A gesture
                    // that touched no node produces no callback.
                    callBack.onFinish(new Password(ids.toString()));
                }
                nodes.clear();
                break;
            case MotionEvent.ACTION_CANCEL:
                nodes.clear();
                break;
        }
        invalidate();
        // Every event is consumed so that the view keeps receiving the move and up events after
        // down.
        return true;
    }

    // Adds the node under the finger, if it is not in the path yet.
    private void hitNode() {
        // The hit radius is 40% of a cell, wider than the drawn circle: with 300 px cells it is
        // 120 px against a 45 px circle.
        float hitRadius = Math.min(getWidth(), getHeight()) / 3f * 0.4f;
        // Nodes are scanned in id order, so nodes in range on one event are added in ascending
        // order. Nodes passed over between two hits are not filled in.
        for (int id = 1; id <= 9; id++) {
            if (!nodes.contains(id) && Math.hypot(fingerX - centerX(id), fingerY - centerY(id)) < hitRadius) {
                nodes.add(id);
                if (onNodeTouchListener != null) {
                    onNodeTouchListener.onNodeTouched(id);
                }
            }
        }
    }
}
