/*
 * Stand-in for the AddPopMenu library, which no registry serves: told which entry of a PopMenu
 * was tapped, by its index in the order the entries were added.
 */
package lrq.com.addpopmenu;

public interface PopMenuItemListener {
    void onItemClick(PopMenu popMenu, int position);
}
