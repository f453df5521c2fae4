/*
 * Shows live cricket match scores in two swipeable pages, a live scoreboard and a full scorecard,
 * fed by a JSON feed fetched with Volley. On first use a dialog gates the app behind a WhatsApp
 * share; once a "checkId" preference is set to 3, each resume shows a loading dialog and fetches
 * the match list. The response is parsed into a sorted list, the selected match index is kept in a
 * static field, and its key is pushed into both page fragments, which the pager adapter stores in
 * static fields. Users can switch matches from a single-choice dialog.
 */
package raja.com.line;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Static so the static pager adapter can assign it; it is refreshed whenever the pager creates
     * or restores the fragment.
     */
    public static fullScore fullscore;
    public static scoreBoard scoreboard;
    public static Context context;
    static boolean adLoad;
    static ArrayList<LiveMatchDetails> liveMatchDetailsArrayList;
    /**
     * Index into the sorted match list of the shown match; -1 means nothing chosen yet. Being
     * static, it survives activity recreation within the same process.
     */
    static int this_match = -1;
    AppSectionsPagerAdapter mAppSectionsPagerAdapter;
    ViewPager mViewPager;
    TextView matchTitle;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Initializes Crashlytics through Fabric before anything else can fail.
        Fabric.with(this, new Crashlytics());
        // Set before shareonwhatsapp, whose dialog builder uses this context.
        context = this;

        requestNewInterstitial();
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        setContentView(R.layout.activity_main);


        //highlight text in match title
        matchTitle = findViewById(R.id.match_title);

        //arraylist to store match details
        liveMatchDetailsArrayList = new ArrayList<LiveMatchDetails>();

        //check shared preference(if checkId==3 then continue otherwise shareonwhatsapp,shareonwhatsapp is executed even though there is no internet)
        SharedPreferences pref = getSharedPreferences("check", Context.MODE_PRIVATE);
        // Any stored value other than 3, including the default -1 on first launch, shows the share
        // gate.
        if (pref.getInt("checkId", -1) != 3)
            shareonwhatsapp();


        // Create the adapter that will return a fragment for each of the two sections of the activity.
        mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager, attaching the adapter and setting up a listener for when the user swipes between sections.
        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(mAppSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(new PageChangeListener());

        //set tab background color and text color
        PagerTabStrip pagerTabStrip = findViewById(R.id.pager_tab_strip);
        // An alpha of 1 out of 255 makes the strip nearly transparent black.
        pagerTabStrip.setBackgroundColor(Color.argb(1, 0, 0, 0));
        pagerTabStrip.setTextColor(getResources().getColor(R.color.white));

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetches only when the share gate has been passed. After tapping Okay, checkId becomes 3
        // and the share screen opens, so returning to this activity triggers the first fetch here.
        if (!adLoad) {
            SharedPreferences pref = this.getSharedPreferences("check", Context.MODE_PRIVATE);
            if (pref.getInt("checkId", -1) == 3) {
                progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                getMatches();
            }
        }

        // Reset on every resume, so the skip above applies to one resume at most.
        adLoad = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (requestQueue != null) {
            // Cancels by the application-context tag that getMatches puts on its request, so no
            // response arrives after pause.
            requestQueue.cancelAll(this.getApplicationContext());
        }
        if (progressDialog != null)
            if (progressDialog.isShowing())
                progressDialog.cancel();
    }

    /**
     * Titles are collected in list order, so the dialog's item index equals the index into
     * liveMatchDetailsArrayList used by MatchChoiceListener.
     */
    public void showMatches(View view) {

        ArrayList<String> temp = new ArrayList<>();
        for (LiveMatchDetails liveMatchDetails : liveMatchDetailsArrayList) {
            temp.add(liveMatchDetails.getTitle());
        }

        String[] matchTitles = temp.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose match");
        // Preselects the current match; with this_match at -1, no item is checked.
        builder.setSingleChoiceItems(matchTitles, this_match, new MatchChoiceListener());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void getMatches() {
        // Instantiate the RequestQueue.
        requestQueue = Volley.newRequestQueue(this.getApplicationContext());

        JsonObjectRequest myRequest = new JsonObjectRequest("https://live-scores.example/liveMatches.json", null,
                new MatchesResponseListener(), new MatchesErrorListener());

        // This tag must match the one onPause cancels with.
        myRequest.setTag(this.getApplicationContext());
        requestQueue.add(myRequest);
    }

    public void shareonwhatsapp() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage("You're first time user, you need to share app with 5 whatsapp contacts to continue").setTitle("Message");
        dialog.setCancelable(false);
        dialog.setPositiveButton("Okay", new ShareClickListener());

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    private void requestNewInterstitial() {
    }

    /**
     * Applies a chosen match to both fragments and the title. If anything throws, such as a
     * non-numeric type or a fragment not yet created, it is only logged. The dialog then stays
     * open and this_match is unchanged, though the scoreboard may already have been refreshed.
     */
    class MatchChoiceListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                String key = liveMatchDetailsArrayList.get(which).key;
                scoreboard.refreshKey(key, Integer.parseInt(liveMatchDetailsArrayList.get(which).type));
                fullscore.refreshKey(key);
                this_match = which;
                matchTitle.setText(liveMatchDetailsArrayList.get(this_match).getTitle());
                dialog.dismiss();
            } catch (Exception e) {
                Log.d("TAG", "Crasheddddd");
            }
        }
    }

    class ShareClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent();
            SharedPreferences pref = getSharedPreferences("check", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // Stored before the share screen opens, so the gate is passed even if the user backs
            // out of the share.
            editor.putInt("checkId", 3);
            editor.commit();
            intent.setPackage("com.whatsapp");
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "Wow I found Cricket Line App.\n Fastest ball,session and rate update.\n" +
                    " Download now. \n" +
                    " फास्ट बॉल, सेशन, भाव अपडेट\n" +
                    "डाउनलोड करे\n" +
                    "https://play.google.com/store/apps/details?id=raja.com.line");
            intent.setType("text/plain");
            // If no app can handle the WhatsApp intent, startActivity throws. The activity never
            // pauses, so the fetch is started here instead of in onResume.
            try {
                startActivity(intent);
            } catch (Throwable e) {
                Toast.makeText(getApplicationContext(), "Whatsapp not installed", Toast.LENGTH_SHORT).show();
                progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                getMatches();
            }
        }
    }

    class MatchesErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            // progressDialog is always created before getMatches is called, so it is non-null
            // here.
            if (progressDialog.isShowing()) {
                progressDialog.hide();
            }
            Toast.makeText(getApplicationContext(), "Error Loading", Toast.LENGTH_SHORT).show();
        }
    }

    class MatchesResponseListener implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject response) {
            Iterator<String> keys = response.keys();
            JSONObject temp;
            // Cleared before parsing so a refresh replaces the list instead of appending to it.
            liveMatchDetailsArrayList.clear();

            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // Each top-level key must map to a JSON object; otherwise the entry is skipped
                    // and the loop goes on.
                    temp = response.getJSONObject(key);
                    try {
                        // Each getString below is required: a missing field throws JSONException
                        // and drops just that match.
                        String balls_done = temp.getString("ballsdone");
                        String balls_done2 = temp.getString("ballsdone2");
                        String comment = temp.getString("comment");
                        String date = temp.getString("date");
                        String flag1 = "";
                        String flag2 = "";

                        String target = "";
                        String target_ball = "";
                        // target is only read when both flags are present
                        try {
                            // flag1 and flag2 are optional and default to an empty string. If
                            // flag1 is missing, flag2 and the target fields are not read at all.
                            flag1 = temp.getString("flag1");
                            flag2 = temp.getString("flag2");
                            try {
                                // target and total_balls are optional as well. If only total_balls
                                // is missing, target keeps the value already read.
                                target = temp.getString("target");
                                target_ball = temp.getString("total_balls");
                            } catch (JSONException jsonE) {

                            }
                        } catch (JSONException e) {
                        }
                        String inning = temp.getString("inning");
                        String match_num = temp.getString("match_number");
                        String rate = temp.getString("rate");
                        String rate2 = temp.getString("rate2");
                        String rate_team = temp.getString("rate_team");
                        String score = temp.getString("score");
                        String score2 = temp.getString("score2");
                        String series_name = temp.getString("series_name");
                        String status = temp.getString("status");
                        String t1 = temp.getString("t1");
                        String t2 = temp.getString("t2");
                        String team1 = temp.getString("team1");
                        String team2 = temp.getString("team2");
                        String title = temp.getString("title");
                        String type = temp.getString("type");
                        String venue = temp.getString("venue");
                        String wicket = temp.getString("wicket");
                        String wicket2 = temp.getString("wicket2");
                        String matchOrder = temp.getString("order");


                        // In the second innings the paired fields are swapped. For example, with
                        // inning " 2 ", score "150" and score2 "80", the details receive score
                        // "80" and score2 "150"; wickets and balls done swap the same way.
                        if ((inning.trim()).equals("2")) {
                            String temp2 = score;
                            score = score2;
                            score2 = temp2;

                            temp2 = wicket;
                            wicket = wicket2;
                            wicket2 = temp2;

                            temp2 = balls_done;
                            balls_done = balls_done2;
                            balls_done2 = temp2;
                        }

                        LiveMatchDetails liveMatchDetails = new LiveMatchDetails(key, balls_done, balls_done2, comment, date, flag1, flag2,
                                inning, match_num, rate, rate2, rate_team, score, score2,
                                series_name, status, t1, t2, team1, team2, title, type, venue,
                                wicket, wicket2, target, target_ball, matchOrder);
                        // Sets the index to 0 only when no match was chosen yet and this entry's
                        // order is "0". The clamp below also turns -1 into 0, so either way the
                        // first entry of the sorted list is shown.
                        if (this_match == -1 && matchOrder.trim().equals("0")) {
                            this_match = 0; // the order "0" match is first once the list is sorted
                        }
                        liveMatchDetailsArrayList.add(liveMatchDetails);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }
            // Sorting uses LiveMatchDetails' natural ordering, so this_match refers to positions
            // after the sort.
            Collections.sort(liveMatchDetailsArrayList);
            // Resets a stale index. For example, if match 3 was chosen and the new feed has 2
            // matches, 3 >= 2 and the index becomes 0.
            if (this_match == -1 || this_match >= liveMatchDetailsArrayList.size())
                this_match = 0;
            if (progressDialog.isShowing()) {
                progressDialog.hide();
            }
            // With no matches the loading dialog is hidden but the fragments and title keep their
            // old content.
            if (liveMatchDetailsArrayList.isEmpty())
                return;
            // Requires the type field to be integer text and both fragments to exist; neither case
            // is guarded here.
            scoreboard.refreshKey(liveMatchDetailsArrayList.get(this_match).getKey(), Integer.parseInt(liveMatchDetailsArrayList.get(this_match).type));
            fullscore.refreshKey(liveMatchDetailsArrayList.get(this_match).getKey());

            matchTitle.setText(liveMatchDetailsArrayList.get(this_match).getTitle());
            // Notifies the pager adapter that the data has changed.
            mAppSectionsPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Static, so it cannot reach the activity instance; it writes to the static fragment fields
     * instead.
     */
    public static class AppSectionsPagerAdapter extends FragmentStatePagerAdapter {


        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The state adapter can restore saved fragments without calling getItem, so the
            // returned fragment is captured here to keep the static fields current.
            Object ret = super.instantiateItem(container, position);
            // getCount is 2, so any position other than 0 is 1, the full scorecard.
            if (position == 0) {
                scoreboard = (scoreBoard) ret;
            } else {
                fullscore = (fullScore) ret;
            }

            return ret;
        }

        @Override
        public Fragment getItem(int i) {

            switch (i) {
                case 0: {

                    scoreBoard fragment = new scoreBoard();
                    scoreboard = fragment;
                    return fragment;


                }

                // Also covers position 1, the only other position getCount allows.
                default: {

                    fullScore fragment = new fullScore();
                    fullscore = fragment;
                    return fragment;
                }
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title for position 0 is "Live Match"; every other position is the scorecard.
            if (position == 0) {
                return "Live Match";
            }

            return "Full Scorecard";

        }
    }

    /**
     * Registered in onCreate, but every callback here does nothing.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {


        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
