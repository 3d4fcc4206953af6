/*
 * Tests MainActivity's application tab, a grid of section headers and app names, and its my tab,
 * for both a guest and a logged-in user. Each MainActivity is built through an ActivityController
 * kept in opened, so tearDown can pause, stop and destroy it before logging the user out.
 * ChannelService keeps the grid lists statically, so forgetApps empties them before a test that
 * needs the seeded order or a reload from the server.
 */
package com.obberex.nyncy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obberex.nyncy.activity.MainActivity;
import com.obberex.nyncy.core.LoginUserMgr;
import com.obberex.nyncy.fragment.ApplicationFragment;
import com.obberex.nyncy.fragment.MyFragment;
import com.obberex.nyncy.utils.ChannelService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/** The start: MainActivity with the app grid and "my" page against the stand-in server. */
public class HomeTest extends AppTestBase {
    /**
     * Expected grid for a user with no saved order: headers and app names joined with '|' in
     * display order.
     */
    private static final String SEEDED = "我的应用|农机管理|补贴申报|劳务市场|三品一标|其他应用|便民查询|休闲农业|美丽乡村|名录库|";
    /**
     * Collects every controller a test builds so none outlives its test.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> c : opened) c.pause().stop().destroy();
        LoginUserMgr.getInstance().userLogout();
    }

    private MainActivity main() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Takes the RecyclerView from the current tab's fragment view, so the same helper reads the
     * grid on the home tab and the menu on the my tab.
     */
    private static RecyclerView list(MainActivity m) {
        texts(m);
        return m.getCurrentTab().requireView().findViewById(R.id.recyclerview);
    }

    /** The grid's headers and app names in the order the user sees them. */
    private static String grid(MainActivity m) {
        RecyclerView rv = list(m);
        StringBuilder sb = new StringBuilder();
        // A row is either an app with tv_channel_name or a header with tv_find_channel_title, and
        // the header view is used when the app view is absent; each position needs a bound
        // ViewHolder, or itemView throws.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            TextView t = v.findViewById(R.id.tv_channel_name);
            sb.append((t != null ? t : (TextView) v.findViewById(R.id.tv_find_channel_title)).getText()).append('|');
        }
        return sb.toString();
    }

    /**
     * Switches tabs by clicking the radio button and checks that MyFragment became current.
     */
    private static void myTab(MainActivity m) {
        m.findViewById(R.id.rb_tab_my).performClick();
        assertTrue(m.getCurrentTab() instanceof MyFragment);
    }

    private static void forgetApps() {
        ChannelService.getIndexChannelList().clear();
        ChannelService.getOtherChannelList().clear();
    }

    @Test
    public void startShowsSeededAppsAndGuestMyPage() {
        // Cleared so the grid is built from the seed and not from lists left by an earlier test.
        forgetApps();
        MainActivity m = main();
        assertTrue(m.getCurrentTab() instanceof ApplicationFragment);
        waitFor(() -> grid(m).equals(SEEDED));
        m.findViewById(R.id.navi_right_txt_btn).performClick();
        // The edit button refuses a guest with a toast.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        myTab(m);
        assertTrue(texts(m).contains("登录可享受更多服务|"));
        // A guest's my page shows the login prompt and an empty menu list.
        assertEquals(0, list(m).getAdapter().getItemCount());
    }

    /**
     * In edit mode, tapping position 1 moves that app from my apps to the other section, and
     * tapping it at position 5 moves it back to the end of my apps. Finishing edit saves the order
     * as appIds 2,3,4,1, and after forgetApps a new MainActivity loads that order again.
     */
    @Test
    public void appOrderIsSavedAndLoadedAgain() throws Exception {
        String phone = "13900000201";
        login(phone);
        MainActivity m = main();
        waitFor(() -> grid(m).equals(SEEDED));
        TextView edit = m.findViewById(R.id.navi_right_txt_btn);
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        list(m).findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> grid(m).equals("我的应用|补贴申报|劳务市场|三品一标|其他应用|农机管理|便民查询|休闲农业|美丽乡村|名录库|"));
        later();
        list(m).findViewHolderForAdapterPosition(5).itemView.performClick();
        String moved = "我的应用|补贴申报|劳务市场|三品一标|农机管理|其他应用|便民查询|休闲农业|美丽乡村|名录库|";
        waitFor(() -> grid(m).equals(moved));
        Thread.sleep(600);
        edit.performClick();
        // Saving is checked on the server's user record, matched by phone, not on the screen.
        waitFor(() -> StubServer.records("user").stream().anyMatch(u -> phone.equals(u.get("phone")) && "2,3,4,1".equals(u.get("appIds"))));
        // Finishing edit restores the button text.
        assertEquals("编辑", edit.getText().toString());

        forgetApps();
        MainActivity again = main();
        waitFor(() -> grid(again).equals(moved));
    }

    @Test
    public void myPageShowsTheLoggedInUser() {
        login("13800000001");
        MainActivity m = main();
        myTab(m);
        waitFor(() -> texts(m).contains("农服小王|13800000001|农机服务商|"));
        assertTrue(texts(m).contains("免费开店|账户管理|收货地址管理|关于我们|安全退出|"));
    }

    @Test
    public void logoutFromMyPageLeavesAGuestOnTheHomeTab() {
        login("13800000001");
        MainActivity m = main();
        myTab(m);
        waitFor(() -> texts(m).contains("农机服务商|"));
        // Position 4 is the logout entry, the last of the five menu rows checked in the previous
        // test.
        list(m).findViewHolderForAdapterPosition(4).itemView.performClick();
        // The confirm dialog is a custom Dialog rather than an AlertDialog, so it is found by its
        // tv_confirm view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确定退出当前账号吗", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        d.findViewById(R.id.tv_confirm).performClick();
        later();
        assertFalse(LoginUserMgr.getInstance().isLogin());
        // Logging out also returns MainActivity to the application tab.
        assertTrue(m.getCurrentTab() instanceof ApplicationFragment);
        myTab(m);
        assertTrue(texts(m).contains("登录可享受更多服务|"));
        assertEquals(0, list(m).getAdapter().getItemCount());
    }
}
