/*
 * Stand-in for the AddPopMenu library, which no registry serves: built with its Builder, show()
 * lists the entries' titles with their icons in a dialog over the activity, and a tap on entry i
 * closes it and calls the listener's onItemClick(popMenu, i).
 */
package lrq.com.addpopmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PopMenu {

    private final Activity activity;
    private final List<PopMenuItem> items;
    private final PopMenuItemListener listener;

    private PopMenu(Builder builder) {
        activity = builder.activity;
        items = builder.items;
        listener = builder.listener;
    }

    public void show() {
        ArrayAdapter<PopMenuItem> adapter = new ArrayAdapter<PopMenuItem>(activity, android.R.layout.select_dialog_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(items.get(position).title);
                row.setCompoundDrawablesWithIntrinsicBounds(items.get(position).drawable, null, null, null);
                return row;
            }
        };
        new AlertDialog.Builder(activity).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onItemClick(PopMenu.this, which);
            }
        }).show();
    }

    public static class Builder {
        private Activity activity;
        private final List<PopMenuItem> items = new ArrayList<>();
        private PopMenuItemListener listener;

        public Builder attachToActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder addMenuItem(PopMenuItem item) {
            items.add(item);
            return this;
        }

        public Builder setOnItemClickListener(PopMenuItemListener listener) {
            this.listener = listener;
            return this;
        }

        public PopMenu build() {
            return new PopMenu(this);
        }
    }
}
