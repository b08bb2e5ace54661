/*
 * Shows one day's calendar page in a web view and lets the page's JavaScript ask for another day.
 * loadDataWithCurrentCalendar builds an asset name of the form mol/mol_D_M_YYYY, using today when
 * it gets null. It then assembles the HTML on a background thread with Config.loadFullHtml, adding
 * a date-picker form preset to that day, and loads the result on the UI thread. WebAppInterface
 * sends molSubmit and molDiv through showInterstitialAds, which may first show MainActivity's
 * shared interstitial and then checks the date and reloads. The static
 * MainActivity.isShowInterstitialAd flag closes for 20 seconds after each ad is shown.
 */
package com.melronex.molwebview;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.android.gms.ads.AdListener;
import com.melronex.molwebview.util.Config;
import com.yeuhoabinh.lichvannien2019ngaygiototxau.R;

import im.delight.android.webview.AdvancedWebView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class BaseMainActivity extends BaseActivity {
    /**
     * Receives the generated page; BaseMainActivity_ViewBinding fills this field and the scroll
     * view below.
     */
    @BindView(R.id.webview) AdvancedWebView mWebViewEnd;
    @BindView(R.id.scrollAll) ScrollView scrollAll;
    private static final String TAG = "BaseMainActivity";

    /**
     * Takes null for today, or a name such as mol/mol_5_3_2019 without zero padding.
     * Calendar.MONTH counts from zero, hence the +1. Each call starts a new thread, so two quick
     * calls can finish in either order, and the page whose load is posted last is the one shown.
     */
    protected void loadDataWithCurrentCalendar(final String _fileName) {
        String fileName = _fileName;
        if (null == _fileName) {
            final Calendar cal = Calendar.getInstance();
            fileName = "mol/mol_" + cal.get(Calendar.DAY_OF_MONTH) + "_" + (cal.get(Calendar.MONTH) + 1) + "_" + cal.get(Calendar.YEAR);
        }
        // This touches a view on the calling thread, so callers must be on the UI thread; doIt
        // below is.
        scrollAll.scrollTo(0,0);
        Log.d(TAG, "loadDataWithCurrentCalendar: " + fileName);
        final String finalFileName = fileName;
        Thread thread = new Thread() {
            @Override
             public void run() {
                 Map<String,String> iMap = new HashMap<String, String>();
                 // Splitting "mol/mol_5_3_2019" gives ["mol/mol", "5", "3", "2019"], so indexes 1
                 // to 3 are day, month and year. A name of any other shape skips the form and
                 // leaves the map empty.
                 String[] separated = finalFileName.split("_");
                 if (separated.length == 4){
                     // The picker offers days 1 to 31, months 1 to 12 and years 2018 to 2023, the
                     // same span that isCorrectDay accepts. Its Xem button calls the page-side
                     // function molSubmit().
                     String stringToReplace = " <div class=\"t-box-lh group t-box\">\n" +
                             "        <div ng-controller=\"tvsmCtr\" class=\"ng-scope\">\n" +
                             "            <form action=\"#\" class=\"formValidator ng-pristine ng-valid\" id=\"frmInfor\"\n" +
                             "                  method=\"get\">\n" +
                             "                <div>\n" +
                             "                    <p>- Chọn ngày âm lịch hoặc dương lịch, nhấn nút <span\n" +
                             "                            class=\"hightlight\">Xem</span> màu xanh bên phải để thực hiện </p>\n" +
                             "                    <p>- Nhấn nút <span class=\"hightlight\">Hôm nay</span> màu đỏ để Xem thông tin\n" +
                             "                        ngày hôm nay</p>\n" +
                             "                    <div class=\"info-row\">\n" +
                             "\n" +
                             "                        <select  id=\"isSolar\" style = \" visibility: hidden;\" name=\"isSolar\" ng-model=\"ngModel\"\n" +
                             "                                ng-options=\"o.name for o in calendar track by o.value\"\n" +
                             "                                class=\"form-control input-sm input-birthday\">\n" +
                             "                            <option value=\"True\" selected=\"selected\">Dương lịch</option>\n" +
                             "                            <option value=\"False\">Âm lịch</option>\n" +
                             "                        </select>\n" +
                             "                        <select id=\"dd\"\n" +
                             "                                name=\"dd\"\n" +
                             "                                ng-model=\"ngModel\"\n" +
                             "                                ng-options=\"d.name for d in days track by d.value\"\n" +
                             "                                class=\"form-control input-sm input-birthday\">\n" +
                             "                            <option value=\"1\">ngày 1</option>\n" +
                             "                            <option value=\"2\">ngày 2</option>\n" +
                             "                            <option value=\"3\">ngày 3</option>\n" +
                             "                            <option value=\"4\">ngày 4</option>\n" +
                             "                            <option value=\"5\">ngày 5</option>\n" +
                             "                            <option value=\"6\">ngày 6</option>\n" +
                             "                            <option value=\"7\">ngày 7</option>\n" +
                             "                            <option value=\"8\">ngày 8</option>\n" +
                             "                            <option value=\"9\">ngày 9</option>\n" +
                             "                            <option value=\"10\">ngày 10</option>\n" +
                             "                            <option value=\"11\">ngày 11</option>\n" +
                             "                            <option value=\"12\">ngày 12</option>\n" +
                             "                            <option value=\"13\">ngày 13</option>\n" +
                             "                            <option value=\"14\">ngày 14</option>\n" +
                             "                            <option value=\"15\">ngày 15</option>\n" +
                             "                            <option value=\"16\">ngày 16</option>\n" +
                             "                            <option value=\"17\">ngày 17</option>\n" +
                             "                            <option value=\"18\">ngày 18</option>\n" +
                             "                            <option value=\"19\">ngày 19</option>\n" +
                             "                            <option value=\"20\">ngày 20</option>\n" +
                             "                            <option value=\"21\">ngày 21</option>\n" +
                             "                            <option value=\"22\">ngày 22</option>\n" +
                             "                            <option value=\"23\">ngày 23</option>\n" +
                             "                            <option value=\"24\">ngày 24</option>\n" +
                             "                            <option value=\"25\">ngày 25</option>\n" +
                             "                            <option value=\"26\">ngày 26</option>\n" +
                             "                            <option value=\"27\">ngày 27</option>\n" +
                             "                            <option value=\"28\">ngày 28</option>\n" +
                             "                            <option value=\"29\">ngày 29</option>\n" +
                             "                            <option value=\"30\">ngày 30</option>\n" +
                             "                            <option value=\"31\">ngày 31</option>\n" +
                             "                        </select>\n" +
                             "                        <select\n" +
                             "                                id=\"mm\" name=\"mm\" ng-model=\"ngModel\"\n" +
                             "                                ng-options=\"o.name for o in months track by o.value\"\n" +
                             "                                class=\"form-control input-sm input-birthmonth\">\n" +
                             "                            <option value=\"1\">tháng 1</option>\n" +
                             "                            <option value=\"2\">tháng 2</option>\n" +
                             "                            <option value=\"3\">tháng 3</option>\n" +
                             "                            <option value=\"4\">tháng 4</option>\n" +
                             "                            <option value=\"5\">tháng 5</option>\n" +
                             "                            <option value=\"6\">tháng 6</option>\n" +
                             "                            <option value=\"7\">tháng 7</option>\n" +
                             "                            <option value=\"8\">tháng 8</option>\n" +
                             "                            <option value=\"9\">tháng 9</option>\n" +
                             "                            <option value=\"10\">tháng 10</option>\n" +
                             "                            <option value=\"11\">tháng 11</option>\n" +
                             "                            <option value=\"12\">tháng 12</option>\n" +
                             "                        </select>\n" +
                             "\n" +
                             "                        <select\n" +
                             "                                id=\"yy\" name=\"yy\" ng-model=\"ngModel\"\n" +
                             "                                ng-options=\"o.name for o in months track by o.value\"\n" +
                             "                                class=\"form-control input-sm input-birthmonth\">\n" +
                             "                            <option value=\"2018\">năm 2018</option>\n" +
                             "                            <option value=\"2019\">năm 2019</option>\n" +
                             "                            <option value=\"2020\">năm 2020</option>\n" +
                             "                            <option value=\"2021\">năm 2021</option>\n" +
                             "                            <option value=\"2022\">năm 2022</option>\n" +
                             "                            <option value=\"2023\">năm 2023</option>\n" +
                             "                        </select>\n" +
                             "\n" +
                             "                        <input id=\"XemLichVNSubmit\"  class=\"btn btn-success\" onClick = \"molSubmit()\" type=\"button\" value=\"Xem\">\n" +
                             "                    </div>\n" +
                             "                </div>\n" +
                             "            </form>\n" +
                             "        </div>\n" +
                             "    </div>";
                     // An exact text replacement marks the matching option as selected; e.g. day 5
                     // turns the "ngày 5" option into one with the selected attribute. The labels
                     // differ per select, so a 5 in the day list never hits the month list. A
                     // value with no matching option, such as "05", leaves that list unselected.
                     stringToReplace = stringToReplace.replace("<option value=\"" + separated[1] + "\">ngày " + separated[1] + "</option>", "<option selected value=\"" + separated[1] + "\">ngày " + separated[1] + "</option>");
                     stringToReplace = stringToReplace.replace("<option value=\"" + separated[2] + "\">tháng " + separated[2] + "</option>", "<option selected value=\"" + separated[2] + "\">tháng " + separated[2] + "</option>");
                     stringToReplace = stringToReplace.replace("<option value=\"" + separated[3] + "\">năm " + separated[3] + "</option>", "<option selected value=\"" + separated[3] + "\">năm " + separated[3] + "</option>");
                     // The form is handed to loadFullHtml through this map under the key "#head".
                     iMap.put("#head", stringToReplace);
                 }
                 Config config = new Config();
                 // Runs on the worker thread, so the asset reading and string work inside
                 // loadFullHtml stay off the UI thread.
                 final String head = config.loadFullHtml(BaseMainActivity.this, new String[]{finalFileName},true, iMap, null);
                 Log.d(TAG, "head= " + head);
                 // An empty result loads nothing, so the web view keeps whatever page it was
                 // showing.
                 if (head.length() > 0) {
                     BaseMainActivity.this.runOnUiThread(new Runnable() {
                         public void run() {
                             mWebViewEnd.loadDataWithBaseURL("file:///android_asset/", head, "text/html", "utf-8", null);
                         }
                     });
                 }
             }
        };
        thread.start();
    }
    /**
     * Accepts only real dates from 2018 through 2023. For example, 29/2/2020 passes because 2020
     * is divisible by 4 and not by 100, while 29/2/2019 fails. The mm range tests come before
     * numOfDays[mm] in the || chain, so an out-of-range month never indexes the array.
     */
    private boolean isCorrectDay(int dd, int mm, int yy){
        // Slot 0 is a placeholder so that months 1 to 12 index the table directly. February has
        // 29 days only in leap years.
        int[] numOfDays = new int[]{
                -1, // invalid month
                31, (yy % 4 == 0 && yy % 100 != 0) || yy % 400 == 0 ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
        };
        if(yy < 2018 || yy > 2023 ||  mm > 12 || mm < 1 || dd < 1 || dd > numOfDays[mm]) return false;
        return true;
    }
    /**
     * Page scripts call these methods through the web view bridge. Such calls arrive on a
     * background bridge thread, not the UI thread, so each body that touches views posts its work
     * to the UI thread first.
     */
    public class WebAppInterface {
        /**
         * Used only as the context passed to Config.insertAds.
         */
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void insertMolAds() {
            Log.d(TAG, "insertMolAds: start");
            // Posting to the web view runs the ad building and script call on the UI thread, where
            // web view calls must be made.
            mWebViewEnd.post(new Runnable() {
                public void run() {
                    Config config = new Config();
                    String head = "<div></div>";
                    head = config.insertAds(head, mContext);
                    String headClean = head.replace("'", "\\'");
                    Log.d(TAG, "run: "+ headClean);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebViewEnd.evaluateJavascript("insertMolAds('" + headClean + "');", null);
                    }
                    else {
                        mWebViewEnd.loadUrl("javascript:insertMolAds('" + headClean + "');");
                    }
                }
            });
        }

        @JavascriptInterface
        public void molDiv(int dd, int mm, int yy, boolean isHarvest) {
           // Goes straight to the ad-then-load path; a dd of -1 means today, as handled in doIt.
           showInterstitialAds(dd,mm,yy);
        }
        @JavascriptInterface
        public void molSubmit(String str_dd, String str_mm, String str_yy, String str_isSolar) {
            Log.d(TAG, "molSubmit: " + str_dd + str_mm + str_yy + str_isSolar);
            int dd   = Integer.parseInt(str_dd);
            int mm   = Integer.parseInt(str_mm);
            int yy   = Integer.parseInt(str_yy);
            Log.d(TAG, "molSubmit: duong lich: " + dd + mm + yy);
            showInterstitialAds(dd,mm,yy);
        }

        @JavascriptInterface
        public void showInterstitialAds(final int dd, final int mm, final int yy) {
            Log.d(TAG, "showInterstitialAds: Start with ");
            BaseMainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    MainActivity.mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            try {
                                MainActivity.mInterstitialAd.loadAd(MainActivity.adRequest);
                            }

                            catch (Exception e) {
                                e.printStackTrace();
                            }

                            doIt();
                        }
                    });

                    // The non-short-circuit & evaluates all three operands on every call,
                    // including the resource lookup; the result is the same as with &&.
                    if (MainActivity.mInterstitialAd.isLoaded()  & MainActivity.isShowInterstitialAd & getResources().getBoolean(R.bool.enable_ad)) {
                        MainActivity.mInterstitialAd.show();
                        // The flag is static, so closing it blocks interstitials from any
                        // instance. The Handler posts the reopening to this thread's looper 20,000
                        // ms later.
                        MainActivity.isShowInterstitialAd = false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.isShowInterstitialAd = true;
                            }
                        }, 20000);
                    } else {
                        try {
                            // A new ad is requested even when none was shown; any exception from
                            // loadAd is printed, and the page still loads.
                            MainActivity.mInterstitialAd.loadAd(MainActivity.adRequest);
                        }

                        catch (Exception e) {
                            e.printStackTrace();
                        }

                         doIt();
                    }
                }
                // A dd of -1 means today. Otherwise an invalid date shows a "no data" toast and
                // keeps the current page, and a valid one such as 5/3/2019 loads mol/mol_5_3_2019.
                private void doIt(){
                    if(dd == -1){
                        loadDataWithCurrentCalendar(null);
                    }else {
                        if (!isCorrectDay(dd, mm, yy)) {
                            Toast.makeText(getApplicationContext(), "Không có dữ liệu!", Toast.LENGTH_LONG).show();
                        } else {
                            String fileName = "mol/mol_" + dd + "_" + mm + "_" + yy;
                            loadDataWithCurrentCalendar(fileName);
                        }
                    }
                }
            });
            // This is logged as soon as the runnable is queued, before any ad is shown or any page
            // is loaded.
            Log.d(TAG, "showInterstitialAds: end");
        }
    }
}
