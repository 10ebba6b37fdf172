/*
 * Toolbar with a back button and a title, inflated into itself; the title comes from an XML
 * attribute or from setTitle. The back button has no action until the static
 * setBackButtonClickListener finds a ToolBarView inside a given view and links its button to the
 * activity's onBackPressed.
 */
package ru.welderex.mydocapp.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import ru.welderex.mydocapp.R;

public class ToolBarView extends ConstraintLayout {

    private final ImageButton backButton;
    private final TextView titleView;

    public ToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.toolbar_view, this, true);

        View toolbarLayout = findViewById(R.id.toolbarLayout);

        backButton = toolbarLayout.findViewById(R.id.backButton);
        titleView = toolbarLayout.findViewById(R.id.titleView);

        initStyleAttributes(context, attrs, 0);
    }

    /**
     * defStyleAttr is ignored; initStyleAttributes always receives 0.
     */
    public ToolBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    /**
     * Expects a child with id toolbarView inside view. If there is none, findViewById returns null
     * and the next line throws NullPointerException. The lambda keeps a reference to activity for
     * as long as the button holds the listener.
     */
    public static void setBackButtonClickListener(View view, FragmentActivity activity) {

        ToolBarView toolBarView = view.findViewById(R.id.toolbarView);

        toolBarView.setBackButtonClickListener(v -> activity.onBackPressed());
    }

    private void initStyleAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

        // R.styleable.ToolbarView_title is the title's position within R.styleable.ToolbarView.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ToolbarView, defStyleAttr, 0);

        // Title text
        if (styledAttrs.hasValue(R.styleable.ToolbarView_title)) {

            String titleValue = styledAttrs.getString(R.styleable.ToolbarView_title);

            titleView.setText(titleValue);
        }
        // Recycled after the title is read, and the TypedArray must not be used after this.
        styledAttrs.recycle();
    }

    private void setBackButtonClickListener(OnClickListener onClickListener) {

        backButton.setOnClickListener(onClickListener);
    }

    public void setTitle(String title) {

        titleView.setText(title);
    }
}
