package unit.tienon.com.gjjunit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

import unit.tienon.com.gjjunit.adapter.MenuAdapter;
import unit.tienon.com.gjjunit.utils.SqlUtil;
import unit.tienon.com.gjjunit.views.ImgDetailActivity;
import unit.tienon.com.gjjunit.views.PersonCenterAct;
import unit.tienon.com.gjjunit.widgets.ImageRadio;

/** The start screen and the home screen. */
public class StartAndHomeTest extends AppTestBase {

    @Test
    public void startLoadsTheDictionaryAndTheNewVersionThenOpensHome() {
        MainActivity home = startApp();
        // The saved dictionary version and the two SqlUtil queries show that the start screen
        // stored the dictionary rows in the database before home opened. Names come back in their
        // seeded order, and a code can be found by name within its type.
        assertEquals("1.0", prefs(home).getString("dictionNum"));
        assertEquals(Arrays.asList("男", "女"), new SqlUtil(home).getNamesByType("SMKXB_COMP"));
        assertEquals("5000", new SqlUtil(home).getCodeByName("月缴交最高限额", "MONTHPAYAMTMAX"));
        // The flag "1" means a newer version is on offer; its number is saved beside the flag as
        // it came from the seed.
        assertEquals("1", prefs(home).getString("IS_HAVE_NEW_VERSION"));
        assertEquals("1.1.0", prefs(home).getString("VERSION_NO"));
    }

    @Test
    public void aNewerVersionWithFewerDigitsIsOfferedAndABlankOneIsNot() {
        // "2.0" has fewer digits than the seeded "1.1.0" but must still count as newer. A
        // comparison that went by string length or by character order alone would fail here.
        server.state().seed.getJSONObject("appVersion").put("versionNo", "2.0");
        MainActivity home = startApp();
        assertEquals("1", prefs(home).getString("IS_HAVE_NEW_VERSION"));
        assertEquals("2.0", prefs(home).getString("VERSION_NO"));
        // A blank version must turn the flag back to "0". The same home's preferences are read
        // after the second start, so each start writes to one shared store.
        server.state().seed.getJSONObject("appVersion").put("versionNo", "");
        startApp();
        assertEquals("0", prefs(home).getString("IS_HAVE_NEW_VERSION"));
    }

    @Test
    public void aCurrentDictionaryIsKeptWhenTheServerSaysItIsUpToDate() {
        MainActivity home = startApp();
        // With no entries, the reply tells the start screen that its dictionary is current. The
        // rows saved by the first start must survive the second start and must not be cleared.
        server.state().seed.getJSONObject("dictionary").getJSONArray("entries").clear();
        startApp();
        assertEquals("1", prefs(home).getString("IS_LOAD_DICTIONARY"));
        assertEquals(Arrays.asList("男", "女"), new SqlUtil(home).getNamesByType("SMKXB_COMP"));
    }

    @Test
    public void homeShowsTheGridAndTheBannerAndOpensItsItems() {
        MainActivity home = startApp();
        assertEquals("登录", text(home, R.id.main_login));
        GridView grid = home.findViewById(R.id.main_menu_grid);
        MenuAdapter menu = (MenuAdapter) grid.getAdapter();
        // The grid's items are checked by position, so a change in menu order fails here.
        assertEquals(5, menu.getCount());
        assertEquals("证书下载", menu.getMenuItem(0).getLabel());
        assertEquals("申请记录查询", menu.getMenuItem(4).getLabel());

        LinearLayout bannerBox = home.findViewById(R.id.main_menu_imgLinear);
        // The banner arrives after home has opened, so the test polls until exactly one ImageRadio
        // has been added.
        waitFor("the banner", () -> bannerBox.getChildCount() == 1);
        ImageRadio banner = (ImageRadio) bannerBox.getChildAt(0);
        assertEquals("公积金缴存基数调整通知", banner.getAdapterData().get(0).getTitle());
        // The banner data is also saved under imgCache; its image name is enough to show that it
        // was stored.
        assertTrue(prefs(home).getString("imgCache").contains("banner1.png"));

        // The ImageRadio holds its ViewPager as its first child.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) banner.getChildAt(0);
        // The first banner is a detail banner, so clicking it opens ImgDetailActivity with that
        // banner's title.
        pager.getChildAt(0).performClick();
        ImgDetailActivity detail = next(home, ImgDetailActivity.class);
        assertEquals("公积金缴存基数调整通知", text(detail, R.id.img_detail_title));

        // Jumping to the second page without animation may leave the pager still building that
        // page, hence the wait.
        pager.setCurrentItem(1, false);
        waitFor("the second page", () -> pager.getChildCount() > 1);
        // A ViewPager's child order need not follow page order, so every child is clicked until
        // one starts an ACTION_VIEW intent. The test passes at the first such link and throws
        // below if none appears.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            // getNextStartedActivity also removes the intent it returns, so each click's intent is
            // read only once.
            Intent link = shadowOf(home).getNextStartedActivity();
            if (link != null && Intent.ACTION_VIEW.equals(link.getAction())) {
                assertEquals("https://www.example.com/gjj", link.getDataString());
                return;
            }
        }
        throw new AssertionError("the link banner opened no browser");
    }

    @Test
    public void aBannerTakenOffTheHomeScreenStopsScrolling() {
        MainActivity home = startApp();
        LinearLayout bannerBox = home.findViewById(R.id.main_menu_imgLinear);
        waitFor("the banner", () -> bannerBox.getChildCount() == 1);
        ImageRadio banner = (ImageRadio) bannerBox.getChildAt(0);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) banner.getChildAt(0);
        // as the home screen does when a newer banner arrives
        bannerBox.removeView(banner);
        // The page is noted after the banner leaves the layout. If its scrolling went on while
        // detached, four idle seconds would move the current item.
        int page = pager.getCurrentItem();
        idleFor(Duration.ofSeconds(4));
        assertEquals(page, pager.getCurrentItem());
    }

    @Test
    public void settingsDialTheHotlineAndThePersonalCentreOpens() {
        MainActivity home = startApp();
        // The settings tab must open first so that the hotline entry can be clicked. The hotline
        // only fills in the dialler (ACTION_DIAL) and places no call itself.
        click(home, R.id.main_tab_set);
        click(home, R.id.menu_set_phone);
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:055501234", dial.getDataString());

        click(home, R.id.main_tab_person);
        // The test passes only if next finds PersonCenterAct opened from the person tab.
        next(home, PersonCenterAct.class);
    }
}
