// Stand-in for the drag-to-dismiss view of the Hauler library (not served): the content follows a
// vertical drag, and a drag past a quarter of the height dismisses it; a shorter one springs back.
package app.futured.hauler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class HaulerView extends FrameLayout {

    /** Told when the view was dragged away, with the direction: 1 down, -1 up. */
    public interface OnDragDismissedListener {
        void onDismissed(int direction);
    }

    private OnDragDismissedListener mListener;
    private float mStartY;

    public HaulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragDismissedListener(OnDragDismissedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mStartY = event.getRawY();
        }
        // A pinch belongs to the picture's zoom.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && Math.abs(event.getRawY() - mStartY) > getHeight() / 20f;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dragged = event.getRawY() - mStartY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationY(dragged);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Math.abs(dragged) > getHeight() / 4f && mListener != null) {
                    mListener.onDismissed(dragged > 0 ? 1 : -1);
                } else {
                    animate().translationY(0).start();
                }
                return true;
            default:
                return true;
        }
    }
}
