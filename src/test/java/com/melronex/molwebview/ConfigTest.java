/*
 * Checks the util layer on its own: how Config places stored house ads into a page, frames day and
 * sign pages, pads day numbers and preselects today's options, plus the Utils asset readers and
 * array storage. The ads helper writes the split regex and the entries into the preferences file
 * that insertAds reads, so each test sets that state first.
 */
package com.melronex.molwebview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.melronex.molwebview.util.BaseConfig;
import com.melronex.molwebview.util.Config;
import com.melronex.molwebview.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ConfigTest extends BaseAppTest {
    private final Config config = new Config();

    private void ads(String regex, String... entries) {
        app.getSharedPreferences("MyPrefsFile", 0).edit().putString("mol-ads-regex", regex).apply();
        Utils.saveArray(entries, "mol-ads-content", app);
    }

    @Test
    public void insertAdsPutsEachEntryWhereItsConditionSays() {
        ads("\\|", "head#H", "end#E", "center#C", "1#I", "9#N", "length/2+1#L", "length-1#M", "12#X", "plain");
        // With five pieces, the expected string shows head before a, 1 before b, and center (5/2 =
        // 2) before c. It shows length/2+1 = 3 before d, length-1 = 4 before e, and 9 after e
        // ahead of the end entry. The 12 entry, the entry without a '#' and the separators do not
        // appear.
        assertEquals("HaIbCcLdMeNE", config.insertAds("a|b|c|d|e", app));
    }

    @Test
    public void packageEntriesNeedTheAppInstalledOrAllAndTheLastMatchingEntryWins() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertTrue(config.isPackageExisted("com.example.installed", app));
        assertFalse(config.isPackageExisted("com.example.missing", app));

        ads("\\|", "all.all.all#head#A", "com.example.installed#end#I", "com.example.missing#head#M");
        // Three-part entries start with a package. all.all.all matches any app and the missing
        // package is skipped, so the installed package's end entry, as the last match, replaces
        // the head entry.
        assertEquals("xyI", config.insertAds("x|y", app));
        ads("\\|", "all.all.all#head#A", "com.example.missing#head#M");
        assertEquals("Axy", config.insertAds("x|y", app));
    }

    @Test
    public void noRegexOrNoAdsLeavesThePageAsItWas() {
        // An empty regex, or no entries, returns the input unchanged, separator included.
        ads("", "head#H");
        assertEquals("x|y", config.insertAds("x|y", app));
        ads("\\|");
        assertEquals("x|y", config.insertAds("x|y", app));
    }

    @Test
    public void loadFullHtmlFramesTheBodyWithItsEditsAndAdsOrAHeading() {
        ads("\\|", "end#[AD]");
        Map<String, String> edits = new HashMap<>();
        edits.put("#head", "[HEAD]");
        edits.put("#end", "[END]");
        edits.put("foo", "bar");
        String page = config.loadFullHtml(app, new String[]{"mol/none"}, false, edits, "foo|body");
        assertTrue(page.startsWith("<!DOCTYPE html>"));
        // The #head and #end edits frame the body, the foo edit rewrites it, insertAds drops the
        // separator and appends the end entry, and the mol-ads block follows.
        assertTrue(page.contains("[HEAD]barbody[END][AD]\n<div id=\"mol-ads\">"));

        page = config.loadFullHtml(app, new String[]{"mol/mol_5_2_2019", "mol/mol_6_2_2019"}, true, new HashMap<String, String>(), null);
        // With no body given, the listed day assets are read and appear in the order given.
        assertTrue(page.indexOf("Ngày 5/2/2019") < page.indexOf("Ngày 6/2/2019"));
        edits.remove("#end");
        page = config.loadFullHtml(app, new String[]{"mol/none"}, true, edits, null);
        // When the listed asset yields nothing and no body is given, a not-found heading takes the
        // body's place; with #end removed, the ad follows it directly.
        assertTrue(page.contains("[HEAD]<h2>The page cannot be found!</h2>[AD]"));
    }

    @Test
    public void loadDataFromUrlLoadsThePageOfTheSign() {
        assertEquals("", config.loadDataFromUrl(null, app));
        assertEquals("", config.loadDataFromUrl("http://results-host.example/x", app));
        assertTrue(config.loadDataFromUrl("http://results-host.example/x?sign=tuoi-hoi", app).contains("Tuổi Hợi năm 2019"));
    }

    @Test
    public void dayToStringPadsToTwoDigits() {
        assertEquals("07", BaseConfig.dayToString(7));
        assertEquals("12", BaseConfig.dayToString(12));
        assertEquals("07", BaseConfig.dayToString("7"));
        assertEquals("31", BaseConfig.dayToString("31"));
    }

    @Test
    public void mainDataFillSelectsTodaysOptions() {
        Calendar today = Calendar.getInstance();
        // The map pairs each plain option tag with its selected form; the day and year keys are
        // checked here, and the third entry is left unchecked.
        Map<String, String> fill = Config.getMainDataFill();
        int day = today.get(Calendar.DATE);
        assertEquals("<option value=\"" + day + "\" selected=\"\">Ngày " + day + "</option>",
                fill.get("<option value=\"" + day + "\">Ngày " + day + "</option>"));
        int year = today.get(Calendar.YEAR);
        assertEquals("<option selected=\"\" value=\"" + year + "\">Năm " + year + "</option>",
                fill.get("<option value=\"" + year + "\">Năm " + year + "</option>"));
        assertEquals(3, fill.size());
    }

    @Test
    public void loadHtmlFromFileReplacesEachKeyInTheAsset() {
        HashMap<String, String> params = new HashMap<>();
        params.put("###", "<p>body</p>");
        // The activity is only constructed, with no lifecycle run, which is enough to read an
        // asset and replace each key.
        String html = Robolectric.buildActivity(MainActivity.class).get().loadHtmlFromFile(app, "result.html", params);
        assertTrue(html.contains("<p>body</p>"));
        assertFalse(html.contains("###"));
    }

    @Test
    public void utilsReadAssetsAndKeepStringArrays() {
        Utils utils = new Utils();
        assertTrue(utils.ReadFromfile("index_head.html", app).contains("<h1>Lịch ngày tốt xấu</h1>"));
        assertEquals("", utils.ReadFromfile("missing.html", app));
        assertTrue(utils.ReadFromfileGzip("mol/mol_5_2_2019", app).contains("1 tháng Giêng năm Kỷ Hợi"));
        assertEquals("", utils.ReadFromfileGzip("mol/missing", app));

        // A missing size key defaults to 0, so an unknown name gives an empty array. Saving a
        // shorter array replaces the size, so the stale items are not returned.
        assertArrayEquals(new String[0], Utils.loadArray("never-saved", app));
        Utils.saveArray(new String[]{"a", "b", "c"}, "list", app);
        Utils.saveArray(new String[]{"d"}, "list", app);
        assertArrayEquals(new String[]{"d"}, Utils.loadArray("list", app));
    }
}
