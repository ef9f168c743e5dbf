/*
 * Stand-in for the MaterialSearchView library, which no registry serves: a view holding one text
 * field, with only the members the app calls. Opening and closing report to the
 * SearchViewListener; each text change reports to the OnQueryTextListener, and the keyboard's
 * search action submits.
 */
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaterialSearchView extends FrameLayout {

    private final EditText searchText;
    private boolean searchOpen;
    private SearchViewListener searchViewListener;
    private OnQueryTextListener onQueryTextListener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        searchText = new EditText(context);
        searchText.setHint("Search");
        searchText.setSingleLine(true);
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(searchText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onQueryTextListener != null) {
                    onQueryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return onQueryTextListener != null
                        && onQueryTextListener.onQueryTextSubmit(searchText.getText().toString());
            }
        });
    }

    /** A tap on the item opens the search. */
    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSearch();
                return true;
            }
        });
    }

    /**
     * The view only turns visible here and is never animated in; it also opens again and calls
     * onSearchViewShown even when the search is already open, unlike the library, which animates
     * the view in by default and returns at once when the search is already open.
     */
    public void showSearch() {
        searchOpen = true;
        setVisibility(VISIBLE);
        searchText.requestFocus();
        if (searchViewListener != null) {
            searchViewListener.onSearchViewShown();
        }
    }

    /** Clears the text, so the list that it filtered is whole again, and hides the view. */
    public void closeSearch() {
        // There is no open check here, so closing an already closed search still clears the text
        // and calls onSearchViewClosed, unlike the library, which returns at once when the search
        // is not open.
        searchText.setText(null);
        searchOpen = false;
        setVisibility(GONE);
        if (searchViewListener != null) {
            searchViewListener.onSearchViewClosed();
        }
    }

    public boolean isSearchOpen() {
        return searchOpen;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        onQueryTextListener = listener;
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }
}
