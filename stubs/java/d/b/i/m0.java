// Stand-in for AppCompat's popup menu (d.b.i.m0): a() its inflater, b the menu, e the item listener,
// b() shows. Hands on to the framework PopupMenu.
package d.b.i;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

public class m0 {
    public final PopupMenu popup;
    public final Menu b;
    public a e;

    public m0(Context context, View anchor) {
        popup = new PopupMenu(context, anchor);
        b = popup.getMenu();
        popup.setOnMenuItemClickListener(item -> e != null && e.onMenuItemClick(item));
    }

    public MenuInflater a() {
        return popup.getMenuInflater();
    }

    public void b() {
        popup.show();
    }

    public interface a {
        boolean onMenuItemClick(MenuItem item);
    }
}
