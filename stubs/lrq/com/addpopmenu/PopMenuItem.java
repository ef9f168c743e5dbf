/*
 * Stand-in for the AddPopMenu library, which no registry serves: one entry of a PopMenu, a title
 * and its icon.
 */
package lrq.com.addpopmenu;

import android.graphics.drawable.Drawable;

public class PopMenuItem {

    final String title;
    final Drawable drawable;

    public PopMenuItem(String title, Drawable drawable) {
        this.title = title;
        this.drawable = drawable;
    }
}
