/*
 * A LinearLayout that inflates an icon-and-label layout into itself. It lets callers set the image
 * and text by resource id, and scales itself up while a press is down.
 */
package com.syderia.app.view.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.app.R;

public class AddEventIconView extends LinearLayout {

    private ImageView img;
    private TextView text;
    private LinearLayout main;

    public AddEventIconView(Context context) {
        super(context);
        initView();

    }

    public AddEventIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public AddEventIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * An id of 0 leaves that part as it is, so a caller can change only the image or only the
     * text.
     */
    public void setupView(int img_id, int text_id) {
        if (img_id != 0)
            img.setImageResource(img_id);
        if (text_id != 0)
            this.text.setText(text_id);
    }

    /**
     * Runs from every constructor and again from onFinishInflate. Only the first call adds
     * the layout. findViewById returns the first match in the tree.
     */
    private void initView() {
        if (main != null)
            return;

        // The layout is inflated without attaching it and then added with addView, so the inflated
        // LinearLayout becomes this view's single child.
        main = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.add_event_icon, this, false);
        addView(main);
        text = (TextView) findViewById(R.id.add_event_text);
        img = (ImageView) findViewById(R.id.img);

    }

    @Override
    protected void onFinishInflate() {
        initView();

        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Enlarge the icon while it is pressed
        switch (event.getAction()) {
            // The scale is applied to this whole view, so the label grows along with the icon.
            case MotionEvent.ACTION_DOWN:
                this.setScaleX(1.4f);
                this.setScaleY(1.4f);
                break;
            case MotionEvent.ACTION_UP:
                this.setScaleX(1.0f);
                this.setScaleY(1.0f);
                break;
            default:
                break;
        }
        // The super result decides whether the gesture is consumed, so the scaling has no effect
        // on click handling.
        return super.onTouchEvent(event);
    }


}
