/*
 * Shows a live match scoreboard (runs, wickets, overs of six balls, batsmen, bowler, rates and
 * sessions) inside a Fragment, reads ball events aloud with TextToSpeech, and fills three offer
 * panels fetched over HTTP each time the view is built. refreshKey selects a match: it clears the
 * score fields, points dr at scoreboards/<key> through refreshMatch, fires a one-shot Volley JSON
 * fetch for the same key, and attaches a ValueEventListener whose onDataChange copies each child
 * into the String fields and then calls loadScoreboard or loadScoreboardTest to repaint. Those
 * render methods keep the previous ball and session values (lastball, old_ss1) so speech and the
 * ad timer fire only when a value changes. type chooses the variant: 1 uses the test listener and
 * renderer with extra rate rows, any other value the live pair. onResume builds a fresh speech
 * engine and attaches the listener; onPause detaches it and shuts speech down, with listnersOn
 * recording whether the listener is attached.
 */
package raja.com.line;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import raja.com.line.BannerOffers.BannerOffers;
import raja.com.line.offersPkg.Offers;
import raja.com.line.textOffers.TextOffers;

/**
 * Keeps every match value as a String exactly as received; numbers are parsed only where a derived
 * figure is shown, and those parses sit inside try blocks so bad text skips the figure instead of
 * the whole repaint.
 */
public class scoreBoard extends Fragment {

    String TAG = "scoreBoard.java";

    /**
     * Match key appended to both the database path and the REST link; onCreate sets it to an empty
     * string and refreshKey replaces it.
     */
    String currentKey = null;
    boolean flag = true;
    /**
     * Holds the thisball value from the render before, copied at the start of each render, so a
     * ball label is announced only when it differs from the previous one.
     */
    String lastball = "";
    /**
     * Database node for the current match, assigned only in refreshMatch; while it is still null,
     * the attach step in onResume throws into its catch and nothing is attached.
     */
    DatabaseReference dr;
    /**
     * True while vel is attached to dr; onResume and refreshKey check it so the listener is not
     * added twice, and refreshKey and onPause clear it when they detach.
     */
    boolean listnersOn = false;
    /**
     * Speech engine; onResume and the language toggle replace it and onPause shuts it down, so
     * each speak call relies on onResume having run since the last pause.
     */
    TextToSpeech tts;
    /**
     * Built by initVEL for the live variant or initVELTEST for type 1, then attached to dr.
     */
    ValueEventListener vel;

    /**
     * Session values from the current render (session and session2); the old_ pair holds the ones
     * from the render before, so the session line is spoken only when session changes.
     */
    String new_ss1 = "";
    String new_ss2 = "";
    String old_ss1 = "";
    String old_ss2 = "";

    /**
     * currentball trimmed and upper-cased at the end of each render, for example " over " becomes
     * "OVER", so the comparisons against lastball ignore case and outer spaces.
     */
    String thisball = "";

    /**
     * 1 selects the test listener and loadScoreboardTest with the draw and second-team rate rows;
     * the default 2, like any other value, selects the live listener and loadScoreboard. Set by
     * refreshKey.
     */
    int type = 2;

    /**
     * Reset to false in loadScoreboardTest after each showad call and printed by the ad runnable's
     * log line.
     */
    boolean adClicked = false;
    int offerCount = 0;


    //Values

    String comment, rate, rate2, rate_team;
    /**
     * Filled from the database snapshot or the JSON response; all are Strings, and ballsdone,
     * score, session2, needrun and remaining_balls are parsed later for derived figures.
     */
    String player1, player2, active_player, player1_run, player2_run, player1_balls, player2_balls, bowler, lastballs, comment2;
    String session_team, session_over, session2;
    String session;
    /**
     * refreshKey seeds these with "0" so the integer parses in the render methods succeed on the
     * placeholder screen.
     */
    String ballsdone, currentball, inning, needrun, score, remaining_balls, wicket,lastWicket;
    /**
     * Filled only by the test listener and shown only by loadScoreboardTest.
     */
    String rateD, rateD2, rateT, rateT2, rate_team2;
    String matchTitle;

    /**
     * Volley queue created in onCreate; each request is tagged with the context so refreshKey can
     * drop pending ones with cancelAll before asking for a new match.
     */
    RequestQueue queue;

    //Speech Settings

    boolean ballupdateSpeechOn, SessionSpeechOn, langHindi;

    //OFFERS
    FrameLayout flAdsVComm;
    ImageView ivAds;

    /**
     * Made visible only when fetchTextOffers receives an active first text offer.
     */
    LinearLayout llTextOffers;

    Button btnPlayNow;
    TextView textLinkOffers;
    /**
     * Shown with the first active banner image, or set to GONE when there is none.
     */
    private ImageView IvBannerAdView;


    /**
     * Written by fetchTextOffers on its worker thread, then read in onPostExecute and in the click
     * listener on the UI thread.
     */
    TextOffers textOffers;

    /**
     * Runs before onCreateView, so queue exists before refreshMatch can add a request to it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentKey = "";
        queue = Volley.newRequestQueue(getActivity());
    }

    /**
     * Filled by fetchOffers on its worker thread.
     */
    Offers offers;


    /**
     * GETs the offers JSON on a pool thread, joins the lines, and maps them with Gson into offers;
     * a network error, null stream or empty body leaves offers as it was and the task returns
     * null. onPostExecute does nothing beyond the superclass call.
     */
    private void fetchOffers() {
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this and the other two offer fetches
        // run in parallel instead of queuing on AsyncTask's serial default executor.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {

                // These two need to be declared outside the try/catch
                // so that they can be closed in the finally block.
                HttpURLConnection urlConnection = null;
                BufferedReader reader = null;

                // Will contain the raw JSON response as a string.
                String offersJsonStr = null;

                try {

                    URL url = new URL("https://alpha-functions.example/offers");

                    // Open the connection
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();

                    // Read the input stream into a String
                    urlConnection.getContentLength();
                    InputStream inputStream = urlConnection.getInputStream();
                    StringBuffer buffer = new StringBuffer();

                    if (inputStream == null) {
                        // Nothing to do.
                        return null;
                    }

                    reader = new BufferedReader(new InputStreamReader(inputStream));

                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line terminators, so each line gets "\n" back; the JSON
                        // parses the same with or without them.
                        buffer.append(line + "\n");
                    }

                    if (buffer.length() == 0) {
                        // Stream was empty.  No point in parsing.
                        return null;
                    }

                    offersJsonStr = buffer.toString();
                    Log.e("offersJson : ", offersJsonStr);

                    // Gson copies JSON fields whose names match onto an Offers object; this
                    // assignment happens off the UI thread.
                    offers = new Gson().fromJson(offersJsonStr, Offers.class);

                    Log.d(TAG, "offers 1 : " + offers.getOffers().size());

                } catch (IOException e) {
                    // Any IOException from connecting or reading ends here with a null result; the
                    // finally block below still runs.
                    Log.e("PlaceholderFragment", "Error ", e);
                    return null;
                } finally {
                    // finally also runs on the early returns above, so the connection is
                    // disconnected and the reader closed on every path.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (final IOException e) {
                            Log.e("PlaceholderFragment", "Error closing stream", e);
                        }
                    }
                }

                return offersJsonStr;


            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Same fetch-and-parse sequence as fetchOffers against the text offers endpoint, but
     * onPostExecute then shows the first text offer as an HTML link that opens the browser.
     */
    private void fetchTextOffers() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {

                // These two need to be declared outside the try/catch
                // so that they can be closed in the finally block.
                HttpURLConnection urlConnection = null;
                BufferedReader reader = null;

                // Will contain the raw JSON response as a string.
                String offersJsonStr = null;

                try {

                    URL url = new URL("https://beta-functions.example/textOffers");

                    // Open the connection
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();

                    // Read the input stream into a String
                    urlConnection.getContentLength();
                    InputStream inputStream = urlConnection.getInputStream();
                    StringBuffer buffer = new StringBuffer();

                    if (inputStream == null) {
                        // Nothing to do.
                        return null;
                    }

                    reader = new BufferedReader(new InputStreamReader(inputStream));

                    String line;
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line + "\n");
                    }

                    if (buffer.length() == 0) {
                        // Stream was empty.  No point in parsing.
                        return null;
                    }

                    offersJsonStr = buffer.toString();
                    Log.e("TextoffersJson : ", offersJsonStr);

                    // Written on the worker thread; AsyncTask runs onPostExecute only after
                    // doInBackground returns, so the read there sees this value.
                    textOffers = new Gson().fromJson(offersJsonStr, TextOffers.class);

                    Log.d(TAG, "Textoffers 1 : " + textOffers.getTextOffers().size());

                } catch (IOException e) {
                    Log.e("PlaceholderFragment", "Error ", e);
                    return null;
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (final IOException e) {
                            Log.e("PlaceholderFragment", "Error closing stream", e);
                        }
                    }
                }

                return offersJsonStr;


            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // Null when the fetch failed before parsing; the text offer row then keeps the
                // visibility it has in the layout.
                if (textOffers != null) {

                    // Only the first entry is used; an empty list or an inactive first entry
                    // leaves the row untouched.
                    if (textOffers.getTextOffers().isEmpty() || !textOffers.getTextOffers().get(0).getData().getIsActive()) {
                        return;
                    }

                    // The offer text is HTML markup and is turned into styled text by
                    // Html.fromHtml below.
                    String textLink = textOffers.getTextOffers().get(0).getData().getText();

                    llTextOffers.setVisibility(View.VISIBLE);
                    // From API 24 (N) the single-argument fromHtml is deprecated; the flag version
                    // with legacy mode is used there and the old call below it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        textLinkOffers.setText(Html.fromHtml(textLink,Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        textLinkOffers.setText(Html.fromHtml(textLink));
                    }
                    textLinkOffers.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The link is read when the user taps, from whatever textOffers holds
                            // at that time.
                            String url = textOffers.getTextOffers().get(0).getData().getLink();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // startActivity throws when no app can handle ACTION_VIEW for the
                            // link; the exception is logged and the tap does nothing.
                            try {
                                startActivity(browserIntent);
                            } catch (Exception e) {
                                Log.d(TAG, "No Activity foiundd" + e.getMessage());
                            }
                        }
                    });

                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Written by fetchBannerOffers on its worker thread and read on the UI thread in onPostExecute
     * and the click listener.
     */
    BannerOffers bannerOffers;

    /**
     * Same fetch-and-parse sequence as the other two against the banner endpoint; onPostExecute
     * then loads the first active banner image into IvBannerAdView and makes it open its link on
     * tap.
     */
    private void fetchBannerOffers() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {

                // These two need to be declared outside the try/catch
                // so that they can be closed in the finally block.
                HttpURLConnection urlConnection = null;
                BufferedReader reader = null;

                // Will contain the raw JSON response as a string.
                String offersJsonStr = null;

                try {

                    URL url = new URL("https://beta-functions.example/bannerOffers");

                    // Open the connection
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();

                    // Read the input stream into a String
                    urlConnection.getContentLength();
                    InputStream inputStream = urlConnection.getInputStream();
                    StringBuffer buffer = new StringBuffer();

                    if (inputStream == null) {
                        // Nothing to do.
                        return null;
                    }

                    reader = new BufferedReader(new InputStreamReader(inputStream));

                    String line;
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line + "\n");
                    }

                    if (buffer.length() == 0) {
                        // Stream was empty.  No point in parsing.
                        return null;
                    }

                    offersJsonStr = buffer.toString(); //response data
                    Log.e("BannerOffersJson : ", offersJsonStr);

                    bannerOffers = new Gson().fromJson(offersJsonStr, BannerOffers.class);

                    Log.d(TAG, "BannerOffers 1 : " + bannerOffers.getBannerOffers().size());

                } catch (IOException e) {
                    Log.e("PlaceholderFragment", "Error ", e);
                    return null;
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (final IOException e) {
                            Log.e("PlaceholderFragment", "Error closing stream", e);
                        }
                    }
                }

                return offersJsonStr;


            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                if (bannerOffers != null) {

                    // Unlike the text offer, the banner is set to GONE when the list is empty or
                    // its first entry is inactive.
                    if (bannerOffers.getBannerOffers().isEmpty() || !bannerOffers.getBannerOffers().get(0).getData().getIsActive()) {

                        IvBannerAdView.setVisibility(View.GONE);
                        return;
                    }

                    String bannerImage = bannerOffers.getBannerOffers().get(0).getData().getImage();
                    // Picasso downloads the image in the background; fit() scales it to the
                    // ImageView's laid-out size.
                    Picasso.with(getContext()).load(bannerImage).fit().into(IvBannerAdView);
                    IvBannerAdView.setVisibility(View.VISIBLE);
                    IvBannerAdView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = bannerOffers.getBannerOffers().get(0).getData().getLink();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            try {
                                startActivity(browserIntent);
                            } catch (Exception e) {
                                Log.d(TAG, "No Activity foiundd" + e.getMessage());
                            }
                        }
                    });

                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Binds the offer views and starts the three offer fetches each time the view is created; the
     * score views are found later through the activity, not through this inflated view.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_score_board, container, false);

        flag = true;
        flAdsVComm = v.findViewById(R.id.flAdsVComm);
        ivAds = v.findViewById(R.id.ivAds);
        btnPlayNow = v.findViewById(R.id.btnPlayNow);
        llTextOffers = v.findViewById(R.id.llTextOffers);
        textLinkOffers = v.findViewById(R.id.textLinkOffers);
        IvBannerAdView = v.findViewById(R.id.IvBannerAdView);

        fetchOffers();
        fetchTextOffers();
        fetchBannerOffers();

        return v;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the "speech" preferences into ballupdateSpeechOn, SessionSpeechOn and langHindi,
     * copies them onto the switches and language toggle, and installs listeners that save each
     * change. The views are looked up through the activity, so this must run once the activity
     * layout holding them exists.
     */
    private void initSpeech() {
        // Creates an engine only when none exists; after onPause's shutdown the old object is
        // still non-null, so onResume builds the replacement itself.
        if (tts == null)
            tts = new TextToSpeech(getActivity(), new InitialSpeechListener());

        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("speech", Context.MODE_PRIVATE);
        // Both speech kinds default to on, and Hindi is the default language, when nothing has
        // been saved yet.
        this.ballupdateSpeechOn = sharedPreferences.getBoolean("ballUpdateSpeechOn", true);
        this.SessionSpeechOn = sharedPreferences.getBoolean("sessionSpeechOn", true);

        langHindi = sharedPreferences.getBoolean("lang", true);

        // A true preference checks the switch; a false one leaves the switch in whatever state the
        // layout gave it.
        if (ballupdateSpeechOn)
            ((Switch) getActivity().findViewById(R.id.ballUpdateSpeechSwitch)).setChecked(true);

        if (SessionSpeechOn)
            ((Switch) getActivity().findViewById(R.id.sessionUpdateSpeechSwitch)).setChecked(true);

        ToggleButton btnLangHindi = getActivity().findViewById(R.id.langToggle);
        if (langHindi)
            btnLangHindi.setChecked(true);
        else
            btnLangHindi.setChecked(false);

        // The listener is set after setChecked above, so loading the saved state does not trigger
        // a save and an engine rebuild.
        btnLangHindi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("lang", check);
                langHindi = check;
                // commit writes the preference synchronously before the engine is rebuilt.
                editor.commit();
                // A new engine is built so the chosen language is applied in its onInit, which
                // runs the same steps as SpeechInitListener.
                tts = new TextToSpeech(getContext(), new SpeechInitListener() {
                    @Override
                    public void onInit(int status) {

                        if (status == TextToSpeech.ERROR) {

                        } else {
                            if (langHindi) {
                                // Locale "hi" is Hindi; speech rate 0.85 is a little slower than
                                // the normal 1.0, and the engine falls back to English when Hindi
                                // data is missing or not supported.
                                int result = tts.setLanguage(new Locale("hi"));
                                tts.setSpeechRate(0.85f);
                                if (result == TextToSpeech.LANG_MISSING_DATA
                                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                    tts.setLanguage(Locale.ENGLISH);
                                }
                            } else {
                                tts.setLanguage(Locale.ENGLISH);
                            }

                        }
                    }
                });

            }
        });

        // Registered after the checked state is loaded, like the language toggle, so loading does
        // not write the preference back.
        Switch swBallUpdateONOF = getActivity().findViewById(R.id.ballUpdateSpeechSwitch);
        swBallUpdateONOF.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Both branches save the new state and mirror it in ballupdateSpeechOn, which the
                // render methods check before announcing a ball.
                if (b) {
                    editor.putBoolean("ballUpdateSpeechOn", true);
                    ballupdateSpeechOn = true;
                    editor.commit();

                } else {
                    editor = sharedPreferences.edit();
                    editor.putBoolean("ballUpdateSpeechOn", false);
                    ballupdateSpeechOn = false;
                    editor.commit();
                }
            }
        });

        // Same pattern as the ball switch, but for sessionSpeechOn and SessionSpeechOn, which gate
        // the spoken session line.
        Switch swSessionUpdateONOF = getActivity().findViewById(R.id.sessionUpdateSpeechSwitch);
        swSessionUpdateONOF.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (b) {
                    editor.putBoolean("sessionSpeechOn", true);
                    SessionSpeechOn = true;
                    editor.commit();

                } else {
                    editor = sharedPreferences.edit();
                    editor.putBoolean("sessionSpeechOn", false);
                    SessionSpeechOn = false;
                    editor.commit();
                }
            }
        });
    }


    /**
     * Reloads speech settings, creates adHandler for showad, and builds a new engine because
     * onPause shut the previous one down; then, if nothing is attached, repaints and attaches the
     * listener.
     */
    @Override
    public void onResume() {
        initSpeech();
        // showad posts to this handler, so showad relies on onResume having run first.
        adHandler = new Handler();
        tts = new TextToSpeech(getContext(), new SpeechInitListener());
        if (!listnersOn) {
            try {
                if (type == 1) {
                    initVELTEST();
                    loadScoreboardTest();
                } else {
                    loadScoreboard();
                    initVEL();
                }
                // dr is null until refreshMatch has run, so before the first refreshKey with an
                // activity this throws; the empty catch swallows it and listnersOn stays false. A
                // repaint failing on fields that are still null ends the same way.
                dr.addValueEventListener(vel);
                listnersOn = true;
            } catch (Exception e) {
            }
        }

        // super.onResume is called last, after the speech and listener setup.
        super.onResume();
    }

    /**
     * Switches the fragment to another match key and variant: detaches the old listener, resets
     * the fields to placeholders, repaints, restarts speech settings, cancels pending requests,
     * then points dr at the new key and attaches a fresh listener.
     */
    public void refreshKey(String key, int i) {
        this.currentKey = key;
        this.type = i;


        // Without an activity only key and type are stored; in this file only this method calls
        // refreshMatch, so dr keeps its old value until a later call with an activity.
        if (getActivity() == null) {

        } else {
            // The old listener must come off before dr is reassigned, or it would keep firing for
            // the previous match.
            if (dr != null && vel != null) {
                listnersOn = false;
                dr.removeEventListener(vel);
            }

            // Placeholders: the comment shows "Loading" between blank lines, and numeric fields
            // are "0" so the parses and the remaining_balls check in the render methods succeed.
            comment = "\n\nLoading \n\n\n";
            comment2 = "";
            rate = "";
            rate2 = "";
            rate_team = "";
            active_player = "";
            player1 = "";
            player2 = "";
            player1_run = "";
            player2_run = "";
            player1_balls = "";
            player2_balls = "";
            bowler = "";
            lastballs = "";
            session_team = "";
            session_over = "0";
            session = "0";
            session2 = "0";
            ballsdone = "0";
            inning = "0";
            needrun = "0";
            score = "0";
            currentball = "0";
            remaining_balls = "0";
            wicket = "0";
            lastWicket = "";
            // Repaints the placeholders at once; this also moves the current ball and session
            // values into lastball and the old_ pair.
            loadScoreboard();
            // Drops speech still queued from the previous match.
            tts.stop();
            initSpeech();
            // Cancels JSON requests still pending under this context's tag, so a late response for
            // the old key is not delivered.
            queue.cancelAll(getContext());
            // Must come before addValueEventListener below, because it assigns dr for the new key.
            refreshMatch();
            if (!listnersOn) {
                // For type 1 a failure in setup returns without attaching, leaving listnersOn
                // false; the other branch has no catch, so its exceptions reach the caller.
                if (type == 1) {
                    try {
                        initVELTEST();
                        loadScoreboardTest();
                    } catch (Exception e) {
                        return;
                    }
                } else {
                    loadScoreboard();
                    initVEL();
                }

                dr.addValueEventListener(vel);
                listnersOn = true;
            }
        }

    }

    /**
     * Points dr at scoreboards/<currentKey> and queues a one-shot GET of the same key's JSON; the
     * response only fills fields and does not repaint.
     */
    public void refreshMatch() {

        dr = FirebaseDatabase.getInstance().getReference().child("scoreboards").child(currentKey);

        String fetchLink = "https://scoreboard-data.example/scoreboards/" + currentKey + ".json";


        // With a null request body, this Volley constructor issues a GET; responses and errors
        // come back on the main thread.
        JsonObjectRequest jor = new JsonObjectRequest(fetchLink, null, new ScoreResponseListener(), new VolleyErrorListener());
        // The tag is what cancelAll in refreshKey matches against.
        jor.setTag(getContext());
        queue.add(jor);

    }

    /**
     * Copies the JSON values into the score fields without repainting; the screen shows them on
     * the next render call. A missing key throws JSONException at that point, so fields before it
     * take the new values and the rest keep their old ones.
     */
    class ScoreResponseListener implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(final JSONObject response) {
            try {
                comment = response.getString("comment");
                rate = response.getString("rate");
                rate2 = response.getString("rate2");
                rate_team = response.getString("rate_team");
                active_player = response.getString("active_player");
                player1 = response.getString("player1");
                player2 = response.getString("player2");
                player1_run = response.getString("player1_run");
                player2_run = response.getString("player2_run");
                player1_balls = response.getString("player1_balls");
                player2_balls = response.getString("player2_balls");
                bowler = response.getString("bowler");
                lastballs = response.getString("lastballs");
                // comment2 comes from the "comment2_new" key, both here and in the database
                // listeners.
                comment2 = response.getString("comment2_new");
                comment = response.getString("comment");
                session_team = response.getString("session_team");
                session_over = response.getString("session_overs");
                session = response.getString("session");
                session2 = response.getString("session2");
                ballsdone = response.getString("ballsdone");
                currentball = response.getString("currentball");
                inning = response.getString("inning");
                needrun = response.getString("needrun");
                score = response.getString("score");
                remaining_balls = response.getString("remainingballs");
                wicket = response.getString("wicket");
                lastWicket = response.getString("lastWicket");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Any Volley failure, including timeouts and HTTP errors, shows the same short toast.
     */
    class VolleyErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(getContext(), "Internet Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Selects the live listener; it is attached only later, by onResume or refreshKey.
     */
    public void initVEL() {
        vel = new LiveScoreListener();
    }

    /**
     * Selects the test listener, which reads the live fields plus the draw and second-team rates
     * and then repaints with loadScoreboardTest.
     */
    public void initVELTEST() {

        vel = new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {

                // getValue() is dereferenced directly, so each listed child must exist in the
                // snapshot for the update to complete.
                comment = dataSnapshot.child("comment").getValue().toString();
                rate = dataSnapshot.child("rate").getValue().toString();
                rate2 = dataSnapshot.child("rate2").getValue().toString();
                rate_team = dataSnapshot.child("rate_team").getValue().toString();
                active_player = dataSnapshot.child("active_player").getValue().toString();
                player1 = dataSnapshot.child("player1").getValue().toString();
                player2 = dataSnapshot.child("player2").getValue().toString();
                player1_run = dataSnapshot.child("player1_run").getValue().toString();
                player2_run = dataSnapshot.child("player2_run").getValue().toString();
                player1_balls = dataSnapshot.child("player1_balls").getValue().toString();
                player2_balls = dataSnapshot.child("player2_balls").getValue().toString();
                bowler = dataSnapshot.child("bowler").getValue().toString();
                lastballs = dataSnapshot.child("lastballs").getValue().toString();
                comment2 = dataSnapshot.child("comment2_new").getValue().toString();
                comment = dataSnapshot.child("comment").getValue().toString();
                session_team = dataSnapshot.child("session_team").getValue().toString();
                session_over = dataSnapshot.child("session_overs").getValue().toString();
                session = dataSnapshot.child("session").getValue().toString();
                session2 = dataSnapshot.child("session2").getValue().toString();
                ballsdone = dataSnapshot.child("ballsdone").getValue().toString();
                currentball = dataSnapshot.child("currentball").getValue().toString();
                inning = dataSnapshot.child("inning").getValue().toString();
                needrun = dataSnapshot.child("needrun").getValue().toString();
                score = dataSnapshot.child("score").getValue().toString();
                remaining_balls = dataSnapshot.child("remainingballs").getValue().toString();
                wicket = dataSnapshot.child("wicket").getValue().toString();
                lastWicket = dataSnapshot.child("lastWicket").getValue().toString();
                // These five extra rate children are read only in the test variant.
                rateT = dataSnapshot.child("rateT").getValue().toString();
                rateT2 = dataSnapshot.child("rateT2").getValue().toString();
                rateD = dataSnapshot.child("rateD").getValue().toString();
                rateD2 = dataSnapshot.child("rateD2").getValue().toString();
                rate_team2 = dataSnapshot.child("rate_team2").getValue().toString();

                // Repaints after every field is assigned; Firebase delivers onDataChange on the
                // main thread, so touching views here is allowed.
                loadScoreboardTest();
            }

            // Cancellation, such as a permission denial, is ignored; the screen keeps its last
            // values.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

    }

    /**
     * Live-variant listener: copies each child of the match node into the score fields and
     * repaints with loadScoreboard on every change.
     */
    class LiveScoreListener implements ValueEventListener {
        @Override
        public void onDataChange(final DataSnapshot dataSnapshot) {

            comment = dataSnapshot.child("comment").getValue().toString();
            rate = dataSnapshot.child("rate").getValue().toString();
            rate2 = dataSnapshot.child("rate2").getValue().toString();
            rate_team = dataSnapshot.child("rate_team").getValue().toString();
            active_player = dataSnapshot.child("active_player").getValue().toString();
            player1 = dataSnapshot.child("player1").getValue().toString();
            player2 = dataSnapshot.child("player2").getValue().toString();
            player1_run = dataSnapshot.child("player1_run").getValue().toString();
            player2_run = dataSnapshot.child("player2_run").getValue().toString();
            player1_balls = dataSnapshot.child("player1_balls").getValue().toString();
            player2_balls = dataSnapshot.child("player2_balls").getValue().toString();
            bowler = dataSnapshot.child("bowler").getValue().toString();
            lastballs = dataSnapshot.child("lastballs").getValue().toString();
            comment2 = dataSnapshot.child("comment2_new").getValue().toString();
            comment = dataSnapshot.child("comment").getValue().toString();
            session_team = dataSnapshot.child("session_team").getValue().toString();
            session_over = dataSnapshot.child("session_overs").getValue().toString();
            session = dataSnapshot.child("session").getValue().toString();
            session2 = dataSnapshot.child("session2").getValue().toString();
            ballsdone = dataSnapshot.child("ballsdone").getValue().toString();
            currentball = dataSnapshot.child("currentball").getValue().toString();
            inning = dataSnapshot.child("inning").getValue().toString();
            needrun = dataSnapshot.child("needrun").getValue().toString();
            score = dataSnapshot.child("score").getValue().toString();
            remaining_balls = dataSnapshot.child("remainingballs").getValue().toString();
            wicket = dataSnapshot.child("wicket").getValue().toString();
            lastWicket = dataSnapshot.child("lastWicket").getValue().toString();

            // Repaints only after all fields are set, so the screen never mixes values from two
            // snapshots.
            loadScoreboard();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    }


    /**
     * Pushes the score fields into the activity's views, computes overs, run rates and the session
     * figures, and triggers speech and ads. It first saves the previous ball and session values so
     * the speech conditions below compare this render with the one before.
     */
    public void loadScoreboard() {


        // These copies must happen before thisball, new_ss1 and new_ss2 are overwritten further
        // down.
        lastball = thisball;
        old_ss1 = new_ss1;
        old_ss2 = new_ss2;

        // The draw and second-team rate rows are shown only for type 1; the live variant hides
        // them, since only loadScoreboardTest fills them.
        if (type == 1) {
            getActivity().findViewById(R.id.bhavDrawLayout).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.bhavTeam2Layout).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.bhavTeam2LayoutView).setVisibility(View.VISIBLE);

        } else {
            getActivity().findViewById(R.id.bhavDrawLayout).setVisibility(View.GONE);
            getActivity().findViewById(R.id.bhavTeam2Layout).setVisibility(View.GONE);
            getActivity().findViewById(R.id.bhavTeam2LayoutView).setVisibility(View.GONE);

        }

        ((TextView) getActivity().findViewById(R.id.comment)).setText(comment);
        ((TextView) getActivity().findViewById(R.id.bhavLeft)).setText(rate);
        ((TextView) getActivity().findViewById(R.id.bhavRight)).setText(rate2);
        ((TextView) getActivity().findViewById(R.id.rateTeam)).setText(rate_team);

        // The active player always goes in the top row with " *" added; when player2 is active the
        // names, runs and balls are swapped into the rows.
        if (active_player.equals(player1)) {
            ((TextView) getActivity().findViewById(R.id.player1)).setText(player1 + " *");
            ((TextView) getActivity().findViewById(R.id.player2)).setText(player2);
            ((TextView) getActivity().findViewById(R.id.player1_run)).setText(player1_run);
            ((TextView) getActivity().findViewById(R.id.player2_run)).setText(player2_run);
            ((TextView) getActivity().findViewById(R.id.player1_balls)).setText(player1_balls);
            ((TextView) getActivity().findViewById(R.id.player2_balls)).setText(player2_balls);
        } else {
            ((TextView) getActivity().findViewById(R.id.player2)).setText(player1);
            ((TextView) getActivity().findViewById(R.id.player1)).setText(player2 + " *");
            ((TextView) getActivity().findViewById(R.id.player1_run)).setText(player2_run);
            ((TextView) getActivity().findViewById(R.id.player2_run)).setText(player1_run);
            ((TextView) getActivity().findViewById(R.id.player1_balls)).setText(player2_balls);
            ((TextView) getActivity().findViewById(R.id.player2_balls)).setText(player1_balls);
        }

        ((TextView) getActivity().findViewById(R.id.bowler)).setText(bowler);
        ((TextView) getActivity().findViewById(R.id.thisover)).setText(lastballs);
        ((TextView) getActivity().findViewById(R.id.comment2)).setText(comment2);

        ((TextView) getActivity().findViewById(R.id.scorelabel)).setText(session_team);

        try {
            // A session2 of 0 hides the session block; non-numeric text throws into the catch and
            // leaves the block as it was.
            if (Integer.parseInt(session2) == 0) {
                getActivity().findViewById(R.id.overLayout).setVisibility(View.GONE);
            } else {
                getActivity().findViewById(R.id.overLayout).setVisibility(View.VISIBLE);
                ((TextView) getActivity().findViewById(R.id.session_overs)).setText(session_over);
                ((TextView) getActivity().findViewById(R.id.sessionLeft)).setText(session);
                ((TextView) getActivity().findViewById(R.id.overRight)).setText(session2);
                // Runs still needed for the session: session2 80 and score 70 give 10.
                int sessionPass = Integer.parseInt(session2) - Integer.parseInt(score);
                // keep only the digits of the session overs text
                String sessionOversDigits = "";
                for (int i = 0; i < session_over.length(); i++) {
                    // Characters above '/' and below ':' are exactly the ASCII digits, so "20
                    // overs" yields "20".
                    if (session_over.charAt(i) > '/' && session_over.charAt(i) < ':')
                        sessionOversDigits = sessionOversDigits + session_over.charAt(i);
                }
                // Text with no digits gives an empty string, parseInt throws, and the catch leaves
                // the pass figures unchanged.
                int sessionOvers = Integer.parseInt(sessionOversDigits);
                int sessionBalls = sessionOvers * 6;
                // Balls left in the session: 20 overs are 120 balls, and with 95 done 25 remain.
                int ballsLeft = sessionBalls - Integer.parseInt(ballsdone);
                ((TextView) getActivity().findViewById(R.id.sessionPassLeft)).setText("" + ballsLeft);
                ((TextView) getActivity().findViewById(R.id.sessionPassRight)).setText("" + sessionPass);
            }
        } catch (Exception e) {
            Log.d(TAG, "Crashedddddd");
        }
        ((TextView) getActivity().findViewById(R.id.lastWicket)).setText(lastWicket);

        // Saved for the comparison at the start of the next render.
        new_ss1 = session;
        new_ss2 = session2;

        try {
            int ballsDone = Integer.parseInt(ballsdone);

            // Overs in overs.balls form: 27 balls give "4.3".
            String oversDoneActual = (ballsDone / 6) + "." + (ballsDone % 6);
            // Current run rate per six-ball over: score 40 after 27 balls is 40 / 4.5 = 8.888...,
            // rounded on the next line to 8.89.
            double crr = Double.valueOf(score) / (ballsDone / 6.0);
            // Math.round of the value times 100, divided by 100, keeps two decimals.
            crr = (double) Math.round(crr * 100) / 100;
            ((TextView) getActivity().findViewById(R.id.crr)).setText(crr + "");
            ((TextView) getActivity().findViewById(R.id.overs)).setText("" + oversDoneActual);
        } catch (Exception e) {

        }

        // A one-character ball value such as "4" is drawn at size 40; longer labels such as "WIDE"
        // at size 18 so they fit.
        if (currentball.trim().length() == 1) {
            ((TextView) getActivity().findViewById(R.id.ball)).setTextSize(40);
        } else {
            ((TextView) getActivity().findViewById(R.id.ball)).setTextSize(18);
        }
        ((TextView) getActivity().findViewById(R.id.ball)).setText(currentball);

        // Inning "1" has no target, so need shows "-" and the required-rate row is hidden but
        // keeps its space.
        if (inning.equals("1")) {
            ((TextView) getActivity().findViewById(R.id.need)).setText("-");
            getActivity().findViewById(R.id.rrLayout).setVisibility(View.INVISIBLE);
        } else {
            getActivity().findViewById(R.id.rrLayout).setVisibility(View.VISIBLE);
            ((TextView) getActivity().findViewById(R.id.need)).setText(needrun + "/" + remaining_balls);
            // With no balls left the required rate is blank instead of dividing by zero.
            if (remaining_balls.equals("0")) {
                ((TextView) getActivity().findViewById(R.id.rr)).setText("");
            } else {
                // Required rate per over: 50 needed from 30 balls is 50 / 5.0 = 10.0.
                double rr = Double.valueOf(needrun) / (Double.valueOf(remaining_balls) / 6.0);
                rr = (double) Math.round(rr * 100) / 100;
                ((TextView) getActivity().findViewById(R.id.rr)).setText("" + rr);
            }
        }

        ((TextView) getActivity().findViewById(R.id.score)).setText(score + "/" + wicket);
        // Stored for the next render's lastball.
        thisball = currentball.trim().toUpperCase();

        // An over end is announced once, when OVER first appears, not on each repeat update that
        // still shows OVER.
        if (thisball.equals("OVER") && !lastball.equals("OVER")) {
            if (langHindi) {
                tts.speak(score + " रन पर " + wicket + " विकेट ", TextToSpeech.QUEUE_ADD, null);
            } else {
                tts.speak(score + " runs for " + wicket + "wickets", TextToSpeech.QUEUE_ADD, null);
            }

            // The ad hook runs 3 seconds after the over announcement; showad adds its own 2-second
            // delay.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            showad();
                        }
                    },
                    3000
            );
        }

        // A wicket calls the ad hook at once, again only on the first update that shows it.
        if (thisball.equals("WICKET") && !lastball.equals("WICKET")) {
            showad();
        }

        if (langHindi) {

            // A ball is announced only when the label changes and ball speech is on; known labels
            // map to fixed Hindi phrases, and any other text is spoken as it came.
            if (!lastball.equals(thisball) && ballupdateSpeechOn) {
                Log.d(TAG, "onResponse: Ball Update Speech ON");

                // Matching upper-cases the value, but trims only for WICKET and the digits, and
                // the last three labels are compared with exact case.
                if (currentball.toUpperCase().equals("WIDE"))
                    tts.speak("वाइड आया वाइड", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().equals("BALL"))
                    tts.speak("बॉल चालु बॉल", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().trim().equals("WICKET"))
                    tts.speak("विकेट गया विकेट", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().equals("NO BALL"))
                    tts.speak("नो बॉल है नो बॉल", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.trim().equals("4"))
                    tts.speak("चोका आया चोका", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.trim().equals("1"))
                    tts.speak("सिंगल आया सिंगल", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.trim().equals("2"))
                    tts.speak("डबल आया डबल", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.trim().equals("3"))
                    tts.speak("3 रन आया 3 रन", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.trim().equals("6"))
                    tts.speak("छक्का आया छक्का", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().equals("RUKA"))
                    tts.speak("बॉलर रुका है बॉलर रुका है", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().equals("FASTER AAYA"))
                    tts.speak("फास्टर आया फास्टर", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().equals("SPINNER AAYA"))
                    tts.speak("स्पिनर आया स्पिनर", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().equals("0"))
                    tts.speak("खाली खाली खाली", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.equals("Player Injured"))
                    tts.speak("प्लेयर injured हुआ है प्लेयर injured हुआ है", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.equals("Players Entering"))
                    tts.speak("प्लेयर्स एंटर हो रहे है प्लेयर्स एंटर हो रहे है", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.equals("Drizzle"))
                    tts.speak("बूंदा बांदी हो रही है हल्की हल्की बारिश हो रही है", TextToSpeech.QUEUE_ADD, null);
                else tts.speak(currentball, TextToSpeech.QUEUE_ADD, null);

            }

            // The session line is spoken when session changes to a value other than "0", followed
            // by session2 after a short pause.
            if (!new_ss1.equals(old_ss1)) {
                if (!new_ss1.equals("0")) {
                    if (SessionSpeechOn) {
                        Log.d(TAG, "onResponse: Session Speech ON");
                        tts.speak(new_ss1, TextToSpeech.QUEUE_ADD, null);
                        // Inserts 300 ms of silence between the two session values.
                        tts.playSilence(300, TextToSpeech.QUEUE_ADD, null);
                        tts.speak(new_ss2, TextToSpeech.QUEUE_ADD, null);
                    }
                }
            }

        } else {
            // Same ball announcement as the Hindi branch with English phrases; the last three
            // Hindi-only labels fall to the default and are spoken as they came.
            if (!lastball.equals(thisball) && ballupdateSpeechOn) {

                if (currentball.toUpperCase().equals("WIDE"))
                    tts.speak("Wide Wide Wide", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().equals("BALL"))
                    tts.speak("Ball Start Ball", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().trim().equals("WICKET"))
                    tts.speak("Wicket Wicket Wicket", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().equals("NO BALL"))
                    tts.speak("No Ball No Ball", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.trim().equals("4"))
                    tts.speak("Four Four Four", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.trim().equals("1"))
                    tts.speak("Single Single Single", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.trim().equals("2"))
                    tts.speak("Double Double Double", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.trim().equals("3"))
                    tts.speak("Triple Triple Triple", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.trim().equals("6"))
                    tts.speak("Six Six Six", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().equals("RUKA"))
                    tts.speak("Bowler Stopped", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().equals("FASTER AAYA"))
                    tts.speak("Fast Bowler", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().equals("SPINNER AAYA"))
                    tts.speak("Spinner", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().equals("0"))
                    tts.speak("Dot Ball Dot Ball", TextToSpeech.QUEUE_ADD, null);
                else tts.speak(currentball, TextToSpeech.QUEUE_ADD, null);

            }

            // Same session announcement as the Hindi branch.
            if (!new_ss1.equals(old_ss1)) {
                if (!new_ss1.equals("0")) {
                    if (SessionSpeechOn) {
                        Log.d(TAG, "onResponse: Session Speech ON");
                        tts.speak(new_ss1, TextToSpeech.QUEUE_ADD, null);
                        tts.playSilence(300, TextToSpeech.QUEUE_ADD, null);
                        tts.speak(new_ss2, TextToSpeech.QUEUE_ADD, null);
                    }
                }
            }
        }


    }


    /**
     * Sets the engine language once TextToSpeech is ready: Hindi at rate 0.85 when langHindi is
     * set, falling back to English when Hindi is missing or unsupported, otherwise English. An
     * init error leaves the engine as it is.
     */
    class SpeechInitListener implements TextToSpeech.OnInitListener {

        @Override
        public void onInit(int status) {

            if (status == TextToSpeech.ERROR) {

            } else {
                if (langHindi) {
                    // Reads the tts field, which by the time onInit runs holds the engine this
                    // listener was built for.
                    int result = tts.setLanguage(new Locale("hi"));
                    tts.setSpeechRate(0.85f);
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        tts.setLanguage(Locale.ENGLISH);
                    }
                } else {
                    tts.setLanguage(Locale.ENGLISH);
                }


            }
        }
    }

    /**
     * Same language setup as SpeechInitListener, but an init error schedules initSpeech again
     * after 2 seconds.
     */
    class InitialSpeechListener implements TextToSpeech.OnInitListener {

        @Override
        public void onInit(int status) {

            if (status == TextToSpeech.ERROR) {
                // The Handler is created on the thread running onInit and posts the retry to that
                // thread's Looper.
                new Handler().postDelayed(new RetrySpeechInit(), 2000);

            } else {
                if (langHindi) {
                    int result = tts.setLanguage(new Locale("hi"));
                    tts.setSpeechRate(0.85f);
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        tts.setLanguage(Locale.ENGLISH);
                    }
                } else {
                    tts.setLanguage(Locale.ENGLISH);
                }

            }
        }

        /**
         * Runs initSpeech again; that also reloads the preferences and sets the switch listeners
         * again.
         */
        class RetrySpeechInit implements Runnable {

            @Override
            public void run() {
                initSpeech();
            }
        }
    }


    /**
     * Test-variant renderer: the same steps as loadScoreboard plus the draw and second-team rate
     * rows. It differs in two ways: the over-end score is spoken only when ball speech is on, and
     * adClicked is reset after each ad hook.
     */
    public void loadScoreboardTest() {


        // Saved before being overwritten, so the speech checks compare with the render before.
        lastball = thisball;
        old_ss1 = new_ss1;
        old_ss2 = new_ss2;

        ((TextView) getActivity().findViewById(R.id.comment)).setText(comment);
        ((TextView) getActivity().findViewById(R.id.bhavLeft)).setText(rate);
        ((TextView) getActivity().findViewById(R.id.bhavRight)).setText(rate2);
        ((TextView) getActivity().findViewById(R.id.rateTeam)).setText(rate_team);

        ((TextView) getActivity().findViewById(R.id.bhavTeam2Left)).setText(rateT);
        ((TextView) getActivity().findViewById(R.id.bhavTeam2Right)).setText(rateT2);
        ((TextView) getActivity().findViewById(R.id.rateTeam2)).setText(rate_team2);

        ((TextView) getActivity().findViewById(R.id.bhavDrawLeft)).setText(rateD);
        ((TextView) getActivity().findViewById(R.id.bhavDrawRight)).setText(rateD2);

        // The active player always goes in the top row with " *"; the row values are swapped when
        // player2 is active.
        if (active_player.equals(player1)) {
            ((TextView) getActivity().findViewById(R.id.player1)).setText(player1 + " *");
            ((TextView) getActivity().findViewById(R.id.player2)).setText(player2);
            ((TextView) getActivity().findViewById(R.id.player1_run)).setText(player1_run);
            ((TextView) getActivity().findViewById(R.id.player2_run)).setText(player2_run);
            ((TextView) getActivity().findViewById(R.id.player1_balls)).setText(player1_balls);
            ((TextView) getActivity().findViewById(R.id.player2_balls)).setText(player2_balls);
        } else {
            ((TextView) getActivity().findViewById(R.id.player2)).setText(player1);
            ((TextView) getActivity().findViewById(R.id.player1)).setText(player2 + " *");
            ((TextView) getActivity().findViewById(R.id.player1_run)).setText(player2_run);
            ((TextView) getActivity().findViewById(R.id.player2_run)).setText(player1_run);
            ((TextView) getActivity().findViewById(R.id.player1_balls)).setText(player2_balls);
            ((TextView) getActivity().findViewById(R.id.player2_balls)).setText(player1_balls);
        }

        ((TextView) getActivity().findViewById(R.id.bowler)).setText(bowler);
        ((TextView) getActivity().findViewById(R.id.thisover)).setText(lastballs);
        ((TextView) getActivity().findViewById(R.id.comment2)).setText(comment2);

        ((TextView) getActivity().findViewById(R.id.scorelabel)).setText(session_team);

        try {
            // A session2 of 0 hides the session block; non-numeric text throws into the catch
            // below.
            if (Integer.parseInt(session2) == 0) {
                getActivity().findViewById(R.id.overLayout).setVisibility(View.GONE);
            } else {
                getActivity().findViewById(R.id.overLayout).setVisibility(View.VISIBLE);
                ((TextView) getActivity().findViewById(R.id.session_overs)).setText(session_over);
                ((TextView) getActivity().findViewById(R.id.sessionLeft)).setText(session);
                ((TextView) getActivity().findViewById(R.id.overRight)).setText(session2);
                // Runs still needed for the session, for example 80 - 70 = 10.
                int sessionPass = Integer.parseInt(session2) - Integer.parseInt(score);
                // keep only the digits of the session overs text
                String sessionOversDigits = "";
                for (int i = 0; i < session_over.length(); i++) {
                    // Keeps only the characters '0' to '9', so "20 overs" becomes "20".
                    if (session_over.charAt(i) > '/' && session_over.charAt(i) < ':')
                        sessionOversDigits = sessionOversDigits + session_over.charAt(i);
                }
                int sessionOvers = Integer.parseInt(sessionOversDigits);
                int sessionBalls = sessionOvers * 6;
                // Balls left in the session, for example 20 × 6 = 120 minus 95 done gives 25.
                int ballsLeft = sessionBalls - Integer.parseInt(ballsdone);
                ((TextView) getActivity().findViewById(R.id.sessionPassLeft)).setText("" + ballsLeft);
                ((TextView) getActivity().findViewById(R.id.sessionPassRight)).setText("" + sessionPass);
            }
        } catch (Exception e) {
            Log.d(TAG, "Crashedddd");
        }
        ((TextView) getActivity().findViewById(R.id.lastWicket)).setText(lastWicket);

        // Saved for the comparison in the next render.
        new_ss1 = session;
        new_ss2 = session2;

        try {
            int ballsDone = Integer.parseInt(ballsdone);

            // 27 balls give "4.3".
            String oversDoneActual = (ballsDone / 6) + "." + (ballsDone % 6);
            // Score 40 over 4.5 overs gives 8.888..., rounded below to 8.89.
            double crr = Double.valueOf(score) / (ballsDone / 6.0);
            crr = (double) Math.round(crr * 100) / 100;
            ((TextView) getActivity().findViewById(R.id.crr)).setText(crr + "");
            ((TextView) getActivity().findViewById(R.id.overs)).setText("" + oversDoneActual);
        } catch (Exception e) {

        }

        // One-character values are drawn large (40); longer labels at 18.
        if (currentball.trim().length() == 1) {
            ((TextView) getActivity().findViewById(R.id.ball)).setTextSize(40);
        } else {
            ((TextView) getActivity().findViewById(R.id.ball)).setTextSize(18);
        }
        ((TextView) getActivity().findViewById(R.id.ball)).setText(currentball);

        // First innings: no target, so need is "-" and the required-rate row is hidden.
        if (inning.equals("1")) {
            ((TextView) getActivity().findViewById(R.id.need)).setText("-");
            getActivity().findViewById(R.id.rrLayout).setVisibility(View.INVISIBLE);
        } else {
            getActivity().findViewById(R.id.rrLayout).setVisibility(View.VISIBLE);
            ((TextView) getActivity().findViewById(R.id.need)).setText(needrun + "/" + remaining_balls);
            // "0" balls remaining leaves the rate blank instead of dividing by zero.
            if (remaining_balls.equals("0")) {
                ((TextView) getActivity().findViewById(R.id.rr)).setText("");
            } else {
                // 50 needed from 30 balls gives 10.0 per over.
                double rr = Double.valueOf(needrun) / (Double.valueOf(remaining_balls) / 6.0);
                rr = (double) Math.round(rr * 100) / 100;
                ((TextView) getActivity().findViewById(R.id.rr)).setText("" + rr);
            }
        }

        ((TextView) getActivity().findViewById(R.id.score)).setText(score + "/" + wicket);
        // Stored as the next render's lastball.
        thisball = currentball.trim().toUpperCase();

        // Announces the over end once, on the first update that shows OVER.
        if (thisball.equals("OVER") && !lastball.equals("OVER")) {
            // Unlike loadScoreboard, the over-end score is spoken only when ball speech is
            // switched on.
            if (ballupdateSpeechOn) {
                if (langHindi)
                    tts.speak(score + " रन पर " + wicket + " विकेट ", TextToSpeech.QUEUE_ADD, null);
                else
                    tts.speak(score + " runs for " + wicket + "wickets", TextToSpeech.QUEUE_ADD, null);
            }
            // After 3 seconds the ad hook runs and adClicked is reset.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            showad();
                            adClicked = false;
                        }
                    },
                    3000
            );
        }

        // A new wicket calls the ad hook at once and resets adClicked.
        if (thisball.equals("WICKET") && !lastball.equals("WICKET")) {
            showad();
            adClicked = false;
        }

        if (langHindi) {
            // Announced only when the ball label changes and ball speech is on; the matching rules
            // are the same as in loadScoreboard.
            if (!lastball.equals(thisball) && ballupdateSpeechOn) {
                Log.d(TAG, "onResponse: Ball Update Speech ON");
                if (currentball.toUpperCase().equals("WIDE"))
                    tts.speak("वाइड आया वाइड", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().equals("BALL"))
                    tts.speak("बॉल चालु बॉल", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().trim().equals("WICKET"))
                    tts.speak("विकेट गया विकेट", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().equals("NO BALL"))
                    tts.speak("नो बॉल है नो बॉल", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.trim().equals("4"))
                    tts.speak("चोका आया चोका", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.trim().equals("1"))
                    tts.speak("सिंगल आया सिंगल", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.trim().equals("2"))
                    tts.speak("डबल आया डबल", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.trim().equals("3"))
                    tts.speak("3 रन आया 3 रन", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.trim().equals("6"))
                    tts.speak("छक्का आया छक्का", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().equals("RUKA"))
                    tts.speak("बॉलर रुका है बॉलर रुका है", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().equals("FASTER AAYA"))
                    tts.speak("फास्टर आया फास्टर", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().equals("SPINNER AAYA"))
                    tts.speak("स्पिनर आया स्पिनर", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().equals("0"))
                    tts.speak("खाली खाली खाली", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.equals("Player Injured"))
                    tts.speak("प्लेयर injured हुआ है प्लेयर injured हुआ है", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.equals("Players Entering"))
                    tts.speak("प्लेयर्स एंटर हो रहे है प्लेयर्स एंटर हो रहे है", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.equals("Drizzle"))
                    tts.speak("बूंदा बांदी हो रही है हल्की हल्की बारिश हो रही है", TextToSpeech.QUEUE_ADD, null);
                else tts.speak(currentball, TextToSpeech.QUEUE_ADD, null);
            }

            // Speaks session, a 300 ms pause, then session2 when session changes to a value other
            // than "0".
            if (!new_ss1.equals(old_ss1)) {
                if (!new_ss1.equals("0")) {
                    if (SessionSpeechOn) {
                        Log.d(TAG, "onResponse: Session Speech ON");
                        tts.speak(new_ss1, TextToSpeech.QUEUE_ADD, null);
                        tts.playSilence(300, TextToSpeech.QUEUE_ADD, null);
                        tts.speak(new_ss2, TextToSpeech.QUEUE_ADD, null);
                    }
                }
            }

        } else {
            // English version of the announcement; unmatched labels are spoken as they came.
            if (!lastball.equals(thisball) && ballupdateSpeechOn) {
                if (currentball.toUpperCase().equals("WIDE"))
                    tts.speak("Wide Wide Wide", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().equals("BALL"))
                    tts.speak("Ball Start Ball", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().trim().equals("WICKET"))
                    tts.speak("Wicket Wicket Wicket", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().equals("NO BALL"))
                    tts.speak("No Ball No Ball", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.trim().equals("4"))
                    tts.speak("Four Four Four", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.trim().equals("1"))
                    tts.speak("Single Single Single", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.trim().equals("2"))
                    tts.speak("Double Double Double", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.trim().equals("3"))
                    tts.speak("Triple Triple Triple", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.trim().equals("6"))
                    tts.speak("Six Six Six", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().equals("RUKA"))
                    tts.speak("Bowler Stopped", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().equals("FASTER AAYA"))
                    tts.speak("Fast Bowler", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().equals("SPINNER AAYA"))
                    tts.speak("Spinner", TextToSpeech.QUEUE_ADD, null);
                else if (currentball.toUpperCase().equals("0"))
                    tts.speak("Dot Ball Dot Ball", TextToSpeech.QUEUE_ADD, null);
                else tts.speak(currentball, TextToSpeech.QUEUE_ADD, null);
            }

            // Same session announcement as the Hindi branch.
            if (!new_ss1.equals(old_ss1)) {
                if (!new_ss1.equals("0")) {
                    if (SessionSpeechOn) {
                        Log.d(TAG, "onResponse: Session Speech ON");
                        tts.speak(new_ss1, TextToSpeech.QUEUE_ADD, null);
                        tts.playSilence(300, TextToSpeech.QUEUE_ADD, null);
                        tts.speak(new_ss2, TextToSpeech.QUEUE_ADD, null);
                    }
                }
            }
        }


    }

    /**
     * Created in onResume; showad posts to it, so showad relies on onResume having run.
     */
    Handler adHandler;
    Runnable runnable;
    Runnable adRunnable;

    /**
     * Creates a runnable that logs adClicked and an "ad is not loaded" line, and posts it 2
     * seconds later on adHandler; each call makes a new runnable and does not cancel the one
     * posted before.
     */
    private void showad() {

        adRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "adClicked : " + adClicked);
                Log.d(TAG, "showad: Ad is not loaded");
            }
        };
        adHandler.postDelayed(adRunnable, 2000);
    }

    private void requestNewInterstitial() {

    }

    /**
     * Detaches the database listener and stops speech so nothing updates or speaks while the
     * fragment is paused; onResume reverses both steps.
     */
    @Override
    public void onPause() {

        // Clearing listnersOn lets onResume attach again; dr and vel may still be null before the
        // first refreshKey.
        if (dr != null && vel != null) {
            dr.removeEventListener(vel);
            listnersOn = false;
        }
        // stop clears queued speech, and shutdown releases the engine, which is why onResume
        // builds a new one.
        tts.stop();

        tts.shutdown();
        super.onPause();
    }
}
