/*
 * Compound search field that inflates its own layout, exposes the inner EditText through
 * delegating methods, and applies optional XML attributes for allowed characters, text size and
 * text color. Focus decides which icon shows: when focused the clear button shows, and when
 * unfocused the search icon shows and the keyboard is hidden. Pressing the clear button empties
 * the text and drops focus, which in turn runs the unfocused branch.
 */
package ru.welderex.mydocapp.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.Utilities;

public class SearchEditView extends ConstraintLayout {

    private final EditText searchEdit;
    private final ImageView searchIcon;
    private final ImageView clearAndCloseSearch;

    public SearchEditView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.extended_edit_text_view, this, true);

        View searchLayout = findViewById(R.id.searchLayout);

        searchEdit = searchLayout.findViewById(R.id.searchEdit);
        searchIcon = searchLayout.findViewById(R.id.searchIcon);
        clearAndCloseSearch = searchLayout.findViewById(R.id.clearAndCloseSearch);

        // Runs after the child lookups because it writes to searchEdit; passing 0 means no default
        // style attribute is used.
        initStyleAttributes(context, attrs, 0);
        setListeners();
    }

    /**
     * defStyleAttr is ignored: this delegates to the two-argument constructor, which always passes
     * 0.
     */
    public SearchEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    private void setListeners() {

        clearAndCloseSearch.setOnClickListener(v -> {

            Utilities.hideKeyboardFrom(getContext(), v);
            // Clearing the text notifies any TextWatcher added through addTextChangedListener
            // before focus is cleared.
            searchEdit.getText().clear();
            // Losing focus fires the focus listener below, which swaps the icons back and hides
            // the keyboard again.
            searchEdit.clearFocus();
        });

        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    searchIcon.setVisibility(View.INVISIBLE);
                    clearAndCloseSearch.setVisibility(View.VISIBLE);
                } else {
                    searchIcon.setVisibility(View.VISIBLE);
                    clearAndCloseSearch.setVisibility(View.INVISIBLE);

                    Utilities.hideKeyboardFrom(getContext(), v);
                }
            }
        });
    }

    private void initStyleAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

        // The R.styleable.SearchEditView_* indices used below are positions within
        // R.styleable.SearchEditView.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.SearchEditView, defStyleAttr, 0);

        // Allowed input characters
        if (styledAttrs.hasValue(R.styleable.SearchEditView_searchDigits)) {

            String maskString = styledAttrs.getString(R.styleable.SearchEditView_searchDigits);

            searchEdit.setKeyListener(DigitsKeyListener.getInstance(maskString));
        }

        if (styledAttrs.hasValue(R.styleable.SearchEditView_searchTextSize)) {

            // getDimensionPixelSize already converts to pixels, so the size is set with
            // COMPLEX_UNIT_PX to avoid scaling it twice.
            int textSizeValue = styledAttrs.getDimensionPixelSize(R.styleable.SearchEditView_searchTextSize, 0);

            searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue);
        }

        if (styledAttrs.hasValue(R.styleable.SearchEditView_searchTextColor)) {

            int textColorValue = styledAttrs.getColor(R.styleable.SearchEditView_searchTextColor, Color.BLACK);

            searchEdit.setTextColor(textColorValue);
        }
        // Recycled only after every attribute has been read; the TypedArray must not be used after
        // this.
        styledAttrs.recycle();
    }

    public void addTextChangedListener(TextWatcher watcher) {

        searchEdit.addTextChangedListener(watcher);
    }

    public void setText(String text) {

        searchEdit.setText(text);
    }

    public Editable getText() {

        return searchEdit.getText();
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener actionListener) {

        searchEdit.setOnEditorActionListener(actionListener);
    }

    public void setInputType(int type) {

        searchEdit.setInputType(type);
    }

    /**
     * Overridden to attach the listener to the inner EditText, not to this layout, so only touches
     * on the text field reach it.
     */
    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {

        searchEdit.setOnTouchListener(onTouchListener);
    }
}
