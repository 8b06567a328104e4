/*
 * Prints a snapshot of the home screen once the app has started: the login button's label, each
 * banner entry, each grid cell's texts, the tab bar's texts and two stored preference values.
 * launch() reads nothing until the banner box has a child, because the banner is filled only after
 * its data arrives, and texts() flattens any view into one line by recursion.
 */
package unit.tienon.com.gjjunit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

import unit.tienon.com.gjjunit.entity.ImgHomeInfo;
import unit.tienon.com.gjjunit.widgets.ImageRadio;

/**
 * The start command (README): starts the fund server stand-in, launches the app's launcher
 * StartActivity under Robolectric, lets the splash run through to the home screen and prints what
 * the home screen shows. Its name keeps it out of the test command.
 */
public class LaunchApp extends AppTestBase {

    @Test
    public void launch() {
        System.out.println("fund server stand-in: " + server.apiUrl());
        MainActivity home = startApp();
        LinearLayout bannerBox = home.findViewById(R.id.main_menu_imgLinear);
        // Without this wait getChildAt(0) below would return null and the loop would throw.
        waitFor("the banner", () -> bannerBox.getChildCount() > 0);
        StringBuilder out = new StringBuilder("\n===== home screen (" + home.getClass().getSimpleName() + ") =====\n");
        out.append("button: ").append(((TextView) home.findViewById(R.id.main_login)).getText()).append('\n');
        out.append("banner:\n");
        for (ImgHomeInfo item : ((ImageRadio) bannerBox.getChildAt(0)).getAdapterData()) {
            out.append("  [").append(item.getTitle()).append("] ").append(item.getImageUrl()).append('\n');
        }
        out.append("grid:\n");
        GridView grid = home.findViewById(R.id.main_menu_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.append("  ").append(i).append(' ').append(texts(grid.getAdapter().getView(i, null, grid))).append('\n');
        }
        // The tab bar is taken as the home tab's parent; if that parent is not a View, texts(null)
        // yields "" because null is neither a TextView nor a ViewGroup.
        out.append("tabs: ").append(texts(home.findViewById(R.id.main_tab_home).getParent() instanceof View
                ? (View) home.findViewById(R.id.main_tab_home).getParent() : null)).append('\n');
        out.append("dictionary version: ").append(prefs(home).getString("dictionNum"))
                .append(", new version offered: ").append(prefs(home).getString("VERSION_NO")).append('\n');
        System.out.println(out);
    }

    /**
     * Depth-first text of a view: a TextView gives its own text, a ViewGroup joins its children's
     * non-empty texts with " | ", and anything else, null included, gives "". For example, a row
     * holding an icon and two labels "A" and "B" gives "A | B".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder s = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = texts(((ViewGroup) view).getChildAt(i));
                if (t.length() > 0) {
                    s.append(s.length() > 0 ? " | " : "").append(t);
                }
            }
        }
        return s.toString();
    }
}
