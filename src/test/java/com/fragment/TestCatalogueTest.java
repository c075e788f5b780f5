/*
 * Robolectric tests of the tests tab, run with ShadowRxPlatform in the Korean locale against
 * servers started once for the class. The catalogue RecyclerView holds the header pager at row 0,
 * the title tabs at row 1 and test cards from row 2 on. The helper tab clicks a tab in row 1, and
 * cards collects card titles from row 2 onward. The first test checks the cards under each tab and
 * the intent a type card sends, the second that each header page starts its test, and the third
 * the type list and one type page.
 */
package com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.AppHost;
import com.activity.CheckMbtiTestActivity;
import com.activity.EnneagramTestActivity;
import com.activity.InfoActivity;
import com.activity.MainActivity;
import com.activity.MbtiTestActivity;
import com.activity.MbtiTypeActivity;
import com.activity.R;
import com.activity.RomanticMbtiTestActivity;
import com.activity.ShadowRxPlatform;
import com.inspectionapplication.R.string;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tests tab's catalogue: its title tabs, its header pager and its encyclopaedia of types. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR", shadows = ShadowRxPlatform.class)
public class TestCatalogueTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /** The title tabs show the cards of their kind (all, personality, type match, others); a filtered card starts its own test. */
    @Test
    public void titleTabsFilterTheCards() {
        MainActivity main = AppHost.launch();
        main.getBottomNavigationView().setSelectedItemId(R.id.main_fragment_menu);
        AppHost.until(() -> main.findViewById(R.id.fragment_main_recycler_view) != null);
        RecyclerView catalogue = main.findViewById(R.id.fragment_main_recycler_view);

        // At launch the first tab is active and lists 27 titled cards; the others tab then shows 3
        // and the personality tab 8, in the order asserted.
        assertEquals(27, cards(catalogue).size());
        tab(catalogue, R.id.main_title_item_text_view_4);
        assertEquals(Arrays.asList(main.getString(string.mental_title), main.getString(string.reaction_test), main.getString(string.object_title)), cards(catalogue));
        tab(catalogue, R.id.main_title_item_text_view_2);
        assertEquals(Arrays.asList(main.getString(string.mbti_96_title), main.getString(string.mbti_72_title), main.getString(string.mbti_192_title),
                main.getString(string.mbti_288_title), main.getString(string.enneagram_title), main.getString(string.romantic_mbti_title),
                main.getString(string.hipo_test_title), main.getString(string.hormone_title)), cards(catalogue));
        tab(catalogue, R.id.main_title_item_text_view_3);
        List<String> typeMatch = cards(catalogue);
        assertEquals(16, typeMatch.size());
        // ISTJ is the ninth type-match card (index 8), so its adapter row is 2 + 8 = 10 once the
        // pager and tab rows are counted.
        assertEquals(main.getString(string.istj_title), typeMatch.get(8));

        assertTrue(AppHost.row(catalogue, 2 + 8).performClick());
        // The intent is read from the application's shadow: the card must start
        // CheckMbtiTestActivity with testKind istj and flag 16.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CheckMbtiTestActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("istj", started.getStringExtra("testKind"));
        assertEquals(16, started.getIntExtra("flag", -1));
        // Going back to the first tab must bring back all 27 cards after the filtering above.
        tab(catalogue, R.id.main_title_item_text_view_1);
        assertEquals(27, cards(catalogue).size());
    }

    /** The header pager's three pages start the MBTI 96, Enneagram and romantic MBTI tests. */
    @Test
    public void headerPagesStartTheirTests() {
        MainActivity main = AppHost.launch();
        main.getBottomNavigationView().setSelectedItemId(R.id.main_fragment_menu);
        // page returns null until a fragment of that class has a view, so waiting for the third
        // page means the pager's pages are attached.
        AppHost.until(() -> page(main, MainHeaderFragment3.class) != null);

        assertTrue(page(main, MainHeaderFragment1.class).performClick());
        assertTrue(AppHost.started(MbtiTestActivity.class));
        // The second page is started through its start button rather than by a click on the whole
        // page.
        assertTrue(page(main, MainHeaderFragment2.class).findViewById(R.id.main_content_item_start_text_view).performClick());
        assertTrue(AppHost.started(EnneagramTestActivity.class));
        assertTrue(page(main, MainHeaderFragment3.class).performClick());
        assertTrue(AppHost.started(RomanticMbtiTestActivity.class));
        // After its click the third page still shows the romantic MBTI title.
        assertEquals(main.getString(string.romantic_mbti_title),
                ((TextView) page(main, MainHeaderFragment3.class).findViewById(R.id.main_content_item_title_text_view)).getText().toString());
    }

    /** The catalogue's encyclopaedia lists the sixteen types; a row opens that type's page. */
    @Test
    public void encyclopaediaOpensTypePages() {
        MainActivity main = AppHost.launch();
        main.getBottomNavigationView().setSelectedItemId(R.id.main_fragment_menu);
        AppHost.until(() -> main.findViewById(R.id.fragment_main_info_image_view) != null);
        AppHost.click(main, R.id.fragment_main_info_image_view);
        InfoActivity info = AppHost.next(InfoActivity.class);
        RecyclerView types = info.findViewById(R.id.activity_info_recycler_view);
        assertEquals(16, types.getAdapter().getItemCount());

        // Row 7 of the sixteen types is expected to be ENFP; its page shows the name, the
        // enfp_short text and a long description of over 100 characters.
        assertTrue(AppHost.row(types, 7).performClick());
        MbtiTypeActivity page = AppHost.next(MbtiTypeActivity.class);
        assertEquals("ENFP", ((TextView) page.findViewById(R.id.mbti_type_name_text_view)).getText().toString());
        assertEquals(page.getString(string.enfp_short), ((TextView) page.findViewById(R.id.mbti_type_short_info_text_view)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.mbti_type_long_long_info_text_view)).getText().length() > 100);
    }

    private static void tab(RecyclerView catalogue, int id) {
        // Row 1 is the title tab row; the test fails if the tab's click is not handled.
        assertTrue(AppHost.row(catalogue, 1).findViewById(id).performClick());
    }

    /** The titles of the catalogue's cards (row 0 is the header pager, row 1 the title tabs). */
    private static List<String> cards(RecyclerView catalogue) {
        List<String> titles = new ArrayList<>();
        // Starting at 2 skips the pager and tab rows; rows without a title view are left out, so
        // the list can be shorter than the item count minus two.
        for (int i = 2; i < catalogue.getAdapter().getItemCount(); i++) {
            TextView title = AppHost.row(catalogue, i).findViewById(R.id.main_content_item_title_text_view);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static View page(MainActivity main, Class<? extends Fragment> type) {
        // Only a fragment of the given class that already has a view counts, and the first one
        // found is used.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }
}
