/*
 * Drives the rural information screens under Robolectric. These are the village list and its
 * detail, convenience query links, leisure agriculture spots and their categories, product
 * listings filtered by tab, and the cooperative name library with search. For a government-role
 * user, the library also filters by unit and year. The tests mostly wait for screen text to
 * contain or lose entries served by StubServer, tap first rows, and follow the intents they start.
 * The helpers search through et_search and the navigation bar's right button, and choose entries
 * in the latest shown popup window. One test checks the output size of RoundedCornersTransform
 * directly.
 */
package com.obberex.nyncy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.widget.PopupWindow;

import com.obberex.nyncy.activity.common.X5WebViewActivity;
import com.obberex.nyncy.activity.simpleModel.BeautifulCountrysideActivity;
import com.obberex.nyncy.activity.simpleModel.CommonDetailActivity;
import com.obberex.nyncy.activity.simpleModel.ConvenientQueryActivity;
import com.obberex.nyncy.activity.simpleModel.LeisureAgricultureActivity;
import com.obberex.nyncy.activity.simpleModel.LeisureAgricultureAllTypeActivity;
import com.obberex.nyncy.activity.simpleModel.LeisureAgricultureListActivity;
import com.obberex.nyncy.activity.simpleModel.NameLibraryActivity;
import com.obberex.nyncy.activity.simpleModel.SPYBActivity;
import com.obberex.nyncy.activity.simpleModel.SPYBDetailActivity;
import com.obberex.nyncy.bean.user.LoginUserInfo;
import com.obberex.nyncy.core.LoginUserMgr;
import com.obberex.nyncy.fragment.CooperativeListFragment;
import com.obberex.nyncy.utils.RoundedCornersTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


/** Rural information screens against the stand-in server. */
public class SimpleModelTest extends AppTestBase {

    private static void search(Activity a, String text) {
        ((EditText) a.findViewById(R.id.et_search)).setText(text);
        // The navigation bar's right text button runs the search, and later lets the reload be
        // queued and run.
        a.findViewById(R.id.navi_right_txt_btn).performClick();
        later();
    }

    /** Picks the entry of the open drop-down (SortPicker) whose text is key. */
    private static void pick(String key) {
        waitFor(() -> {
            // The drop-down is a PopupWindow shown asynchronously, so the helper polls the
            // application's latest one until it is showing.
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing();
        });
        // The entries sit two ViewGroup levels under the popup's content view, and each entry is
        // cast to a TextView.
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView()).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            // There is no break, so every entry whose text equals key is clicked, not just the
            // first.
            if (key.equals(((TextView) list.getChildAt(i)).getText().toString())) list.getChildAt(i).performClick();
        }
        later();
    }

    @Test
    public void beautifulCountrysideListsVillagesAndOpensDetail() {
        BeautifulCountrysideActivity a = open(BeautifulCountrysideActivity.class);
        // The village list loads asynchronously, so the test waits for one known name before
        // checking another.
        waitFor(() -> texts(a).contains("文斗苗寨"));
        assertTrue(texts(a).contains("明代屯堡古城"));
        // The first row opens the shared detail screen, which the test then opens with the same
        // intent.
        Intent next = clickRow(a, R.id.mRecyclerView, 0);
        assertEquals(CommonDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(texts(open(CommonDetailActivity.class, next)).contains("隆里古城|锦屏县隆里乡"));
    }

    /** The list covers' rounded corners on a square cover cut from a picture taller than wide. */
    @Test
    public void roundedCoverCropsTallPictureToSquareInsideIt() {
        Context c = RuntimeEnvironment.getApplication();
        // The source is 100 px wide and 200 px tall, so the longer side is the height.
        Bitmap tall = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        Bitmap out = new RoundedCornersTransform(c, 4f, true, true, false, false)
                .transform(c, BitmapResource.obtain(tall, Glide.get(c).getBitmapPool()), 50, 50).get();
        // The result is a 100 by 100 square: its side equals the source's shorter side, not the 50
        // px target, so the crop keeps the source scale.
        assertEquals("100x100", out.getWidth() + "x" + out.getHeight());
    }

    @Test
    public void convenientQueryOpensPageWithoutToken() {
        ConvenientQueryActivity a = open(ConvenientQueryActivity.class);
        assertTrue(texts(a).contains("社保|公积金|公交|地铁|长途汽车|旅游景点"));
        // The third row is the bus entry and opens the shared web view screen.
        Intent next = clickRow(a, R.id.recyclerview, 2);
        assertEquals(X5WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The url extra is a fixed address with no token appended, which is why no login is
        // needed.
        assertEquals("http://m.gy.bendibao.com/bus/", next.getStringExtra("url"));
    }

    @Test
    public void leisureAgricultureSearchesSpotsByName() {
        LeisureAgricultureActivity a = open(LeisureAgricultureActivity.class);
        // Both a spot name and a category label must show before searching.
        waitFor(() -> texts(a).contains("杨梅采摘园") && texts(a).contains("民宿|"));
        search(a, "杨梅");
        // The search keeps only spots whose names contain the query.
        waitFor(() -> !texts(a).contains("三江农家饭庄") && texts(a).contains("杨梅采摘园"));
        search(a, "没有这个景点");
        // A query matching no spot empties the list.
        waitFor(() -> !texts(a).contains("杨梅采摘园"));
    }

    @Test
    public void leisureCategoriesOpenTheirSpots() {
        LeisureAgricultureAllTypeActivity a = open(LeisureAgricultureAllTypeActivity.class);
        waitFor(() -> texts(a).contains("农家乐|"));
        assertTrue(texts(a).contains("采摘园|"));
        // The second category row carries its tag id, 11, to the list screen.
        Intent next = clickRow(a, R.id.recyclerview, 1);
        assertEquals(11, next.getIntExtra("tagId", 0));
        LeisureAgricultureListActivity list = open(LeisureAgricultureListActivity.class, next);
        waitFor(() -> texts(list).contains("三江农家饭庄"));
        // The list screen shows only spots with that tag.
        assertTrue(texts(list).contains("农家餐饮"));
        assertFalse(texts(list).contains("茅坪山居民宿"));
    }

    @Test
    public void spybListsProductsOfTheSelectedType() {
        SPYBActivity a = open(SPYBActivity.class);
        // later runs queued work so the tab setup and first load can start before polling.
        later();
        waitFor(() -> texts(a).contains("锦屏县农业协会") && texts(a).contains("有机农产品|"));
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        // The tab count shows that four product types were loaded.
        assertEquals(4, tabs.getTabCount());
        tabs.getTabAt(2).select();
        later();
        // Selecting the third tab replaces the listing with that type's producers.
        waitFor(() -> !texts(a).contains("锦屏县农业协会") && texts(a).contains("三江茶厂"));
        Intent next = clickRow(a, R.id.mRecyclerView, 0);
        // The detail screen shows the product name with its type row.
        assertTrue(texts(open(SPYBDetailActivity.class, next)).contains("三江有机茶|类型|有机农产品"));
    }

    @Test
    public void nameLibrarySearchesCooperatives() {
        NameLibraryActivity a = open(NameLibraryActivity.class);
        // texts and later run before polling, so the library's first load is under way.
        texts(a);
        later();
        waitFor(() -> texts(a).contains("莱西市望城花生专业合作社"));
        assertTrue(texts(a).contains("莱西市水集果蔬专业合作社"));
        search(a, "花生");
        // A search narrows the library to the matching cooperative, whose card shows the chairman
        // line.
        waitFor(() -> !texts(a).contains("莱西市水集果蔬专业合作社") && texts(a).contains("理事长：周八"));
    }

    @Test
    public void nameLibraryFiltersByUnitAndYearForGovernment() {
        LoginUserInfo gov = new LoginUserInfo();
        // Adding the government role code to a fresh user shows the filter buttons.
        gov.getRoleCodeList().add("government");
        LoginUserMgr.getInstance().setUserInfo(gov);
        try {
            NameLibraryActivity a = open(NameLibraryActivity.class);
            texts(a);
            later();
            waitFor(() -> texts(a).contains("莱西市望城花生专业合作社"));
            // The filter buttons live in the CooperativeListFragment's view, not in the activity's
            // own layout.
            View page = a.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof CooperativeListFragment).findFirst().get().requireView();
            // btn_1 opens the unit drop-down, and choosing a unit keeps only that unit's
            // cooperatives.
            page.findViewById(R.id.btn_1).performClick();
            pick("水集街道");
            waitFor(() -> !texts(a).contains("莱西市望城花生专业合作社") && texts(a).contains("莱西市水集果蔬专业合作社"));
            // btn_3 opens the year drop-down, and choosing a year drops cooperatives of other
            // years.
            page.findViewById(R.id.btn_3).performClick();
            pick("2024");
            waitFor(() -> !texts(a).contains("莱西市水集果蔬专业合作社"));
            // The chosen year is echoed in the filter's label.
            assertEquals("2024", ((TextView) page.findViewById(R.id.tv_3)).getText().toString());
        } finally {
            // Resetting to an empty LoginUserInfo in finally removes the government role even when
            // an assertion fails.
            LoginUserMgr.getInstance().setUserInfo(new LoginUserInfo());
        }
    }
}
