/*
 * Shows a scorecard for two innings, fetched as JSON with Volley and shown in an
 * ExpandableListView with one group per team. onActivityCreated sets up the queue, the adapter and
 * pull-to-refresh, then calls fetchData with the current key. A swipe, refreshKey or the fragment
 * becoming visible also calls fetchData. The response goes to jsonParser, which builds batsman and
 * bowler lists for each team, each starting with a column header row. makeListView then writes
 * those lists into the two Innings objects the adapter holds and notifies it. refreshKey replaces
 * both Innings objects and the adapter together, because the adapter keeps its own references to
 * them.
 */
package raja.com.line;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class fullScore extends Fragment {
    private static final String TAG = fullScore.class.getSimpleName();
    ExpandableListView expListView;
    Drawable greenBorder, whiteBorder;
    SwipeRefreshLayout swipeRefreshLayout;
    boolean adLoad = false;
    /**
     * Scorecard identifier that fetchData appends to the request path; refreshKey sets it and
     * onActivityCreated resets it.
     */
    String key;
    /**
     * Created in onActivityCreated together with swipeRefreshLayout, so a non-null queue also
     * means the refresh layout is ready to use.
     */
    RequestQueue queue;
    private String teamname1, teamname2;
    /**
     * Rebuilt by jsonParser; index 0 of each list is the column header row, and the lists stay
     * null until the first parse reaches them.
     */
    private ArrayList<Bowler> team1bowlers, team2bowlers;
    private ArrayList<Batsman> team1batsmen, team2batsmen;
    ExpandableScorecardAdapter listAdapter;
    /**
     * Starting with null lists lets the adapter be built before any data arrives, and
     * getChildrenCount then reports no children; makeListView later fills these same objects in
     * place.
     */
    Innings innings1 = new Innings(null, null, null), innings2 = new Innings(null, null, null);

    /**
     * Only inflates the layout; the view lookups happen in onActivityCreated, where getView()
     * returns this view.
     */
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fullscore, container, false);
        Log.d(TAG, "onCreateView FullScore");
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The queue, the list, the adapter and the refresh layout are all wired before fetchData
        // runs last, since fetchData needs the queue and the response handlers touch the list and
        // the spinner.
        queue = Volley.newRequestQueue(getActivity());
        key = "";

        expListView = getView().findViewById(R.id.scoreExpandableView);

        expListView.setChildDivider(null);
        expListView.setDivider(null);
        listAdapter = new ExpandableScorecardAdapter(getActivity(), innings1, innings2);
        expListView.setAdapter(listAdapter);

        greenBorder = getResources().getDrawable(R.drawable.border_green);
        whiteBorder = getResources().getDrawable(R.drawable.border_whi);
        expListView.setGroupIndicator(null);
        expListView.setChildDivider(null);

        swipeRefreshLayout = getView().findViewById(R.id.full_refresh_layout);
        // Shows the spinner for the first load; the response or error listener turns it off.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener());

        fetchData();


    }


    /**
     * Stores the new key, and only while the fragment has an activity does it discard the shown
     * data and reload. The adapter keeps the Innings passed to its constructor, and makeListView
     * writes into whatever innings1 and innings2 point to, so both Innings objects and the adapter
     * must be replaced together.
     */
    public void refreshKey(String s) {
        key = s;

        if(this.getActivity()!=null) {
            innings1 = new Innings(null, null, null);
            innings2 = new Innings(null, null, null);
            listAdapter = new ExpandableScorecardAdapter(getActivity(), innings1, innings2);
            expListView.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();

            swipeRefreshLayout.setRefreshing(true);

            fetchData();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before onActivityCreated has created the queue are ignored, because
        // swipeRefreshLayout is not set yet at that point.
        if (isVisibleToUser && queue != null) {
            Log.e("TAG", "setUserVisibleHint: ");
            fetchData();
            swipeRefreshLayout.setRefreshing(true);

        }
    }

    /**
     * Builds the four per-team lists from the response and ends in makeListView in every case. A
     * missing team1, team2 or teamName goes to the outer catch, so any field not reached keeps its
     * earlier value, which is null before the first parse. Each bowlers or players section has its
     * own catch, so one bad section only cuts that list short, and rows added before the failing
     * entry stay.
     */
    public void jsonParser(JSONObject response) {

        try {
            JSONObject team1score = response.getJSONObject("team1");
            teamname1 = team1score.getString("teamName");
            team1batsmen = new ArrayList<Batsman>();
            team2batsmen = new ArrayList<Batsman>();
            team1bowlers = new ArrayList<Bowler>();
            team2bowlers = new ArrayList<Bowler>();

            // The first entry of each list is the column header row
            team1bowlers.add(new Bowler("Bowler Name", "M", "O", "R", "W", "ER"));
            team1batsmen.add(new Batsman("Batsman Name", "B", "4s", "R", "6s", "SR"));

            // If team2 or its name is missing, the outer catch is reached while team2's lists are
            // still empty and have no header rows; getChildrenCount then gives 0 + 0 + 2 = 2
            // children, which are the two section headers only.
            JSONObject team2score = response.getJSONObject("team2");
            teamname2 = team2score.getString("teamName");

            team2batsmen.add(new Batsman("Batsman Name", "B", "4s", "R", "6s", "SR"));
            team2bowlers.add(new Bowler("Bowler Name", "M", "O", "R", "W", "ER"));

            try {
                jsonBowlerAdder(team1score.getJSONObject("bowlers"), team1bowlers);

            } catch (JSONException je1) {
            }

            try {
                jsonBatsmanAdder(team1score.getJSONObject("players"), team1batsmen);

            } catch (JSONException je2) {

            }

            try {
                jsonBowlerAdder(team2score.getJSONObject("bowlers"), team2bowlers);

            } catch (JSONException je3) {
            }

            try {
                jsonBatsmanAdder(team2score.getJSONObject("players"), team2batsmen);

            } catch (JSONException je4) {
            }

            makeListView();

        }
        catch (JSONException je) {
            makeListView();
        }
    }

    /**
     * Adds one Bowler for each entry of the object, read from the entry's nested bowler object, in
     * whatever order keys() yields. The values stay strings, and the Bowler constructor derives
     * the economy rate. A missing field throws out of the loop and leaves the earlier rows in the
     * list.
     */
    private void jsonBowlerAdder(JSONObject jsonObject, ArrayList<Bowler> bowlers) throws JSONException {
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String keyval = keys.next();
            JSONObject bowlerTeamList = jsonObject.getJSONObject(keyval);
            JSONObject bowlerlist = bowlerTeamList.getJSONObject("bowler");

            bowlers.add(new Bowler(bowlerlist.getString("bowlerName"), bowlerlist.getString("maiden"),
                    bowlerlist.getString("overs"), bowlerlist.getString("run"), bowlerlist.getString("wickets")));
        }
    }

    /**
     * Adds one Batsman for each entry, read from the entry's nested player object, in keys()
     * order. The Batsman constructor splits the out status from the name and derives the strike
     * rate. A missing field ends the loop with the earlier rows kept.
     */
    private void jsonBatsmanAdder(JSONObject jsonObject, ArrayList<Batsman> batsmen) throws JSONException {
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String keyval = keys.next();
            JSONObject batsmanTeamList = jsonObject.getJSONObject(keyval);
            JSONObject batsmanlist = batsmanTeamList.getJSONObject("player");
            batsmen.add(new Batsman(batsmanlist.getString("playerName"), batsmanlist.getString("balls"),
                    batsmanlist.getString("fours"), batsmanlist.getString("run"), batsmanlist.getString("sixes")));

        }
    }

    /**
     * Copies the parsed lists and team names into the existing Innings objects, which the adapter
     * reads by reference, and then notifies the adapter. Whether each group was expanded is read
     * before the change and applied again afterwards, so groups the user had open are expanded
     * again after the refresh.
     */
    private void makeListView() {
        boolean i1Exp = false, i2Exp = false;
        if(listAdapter!=null) {
            i1Exp = expListView.isGroupExpanded(0);
            i2Exp = expListView.isGroupExpanded(1);

        }

        innings1.batsmen = team1batsmen;
        innings1.bowlers = team1bowlers;
        innings1.team = teamname1;
        innings2.batsmen = team2batsmen;
        innings2.bowlers = team2bowlers;
        innings2.team = teamname2;

        listAdapter.notifyDataSetChanged();

        if(i1Exp) expListView.expandGroup(0);
        if(i2Exp) expListView.expandGroup(1);


    }

    /**
     * Cancels any queued request tagged with this context before adding the new one under the same
     * tag, so a response to an older request is not delivered after a newer one was made. The path
     * is built from key at call time.
     */
    private void fetchData() {
        queue.cancelAll(getContext());
        JsonObjectRequest req = new JsonObjectRequest("https://scoreboard-data.example/scorecards/" + key + ".json", null, new JsonResponseListener(), new ErrorResponseListener());
        req.setTag(getContext());
        queue.add(req);
    }

    /**
     * Reports a failed load and stops the spinner. Any exception thrown here, for example by a
     * toast after the fragment has lost its activity, is discarded.
     */
    class ErrorResponseListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                Toast.makeText(getActivity(), "Error Loading", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e) {
            }

        }
    }

    class JsonResponseListener implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject response) {
            // Parsing runs before the spinner stops, so the list is already updated when the
            // refresh indicator goes away.
            jsonParser(response);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * A swipe reloads with the current key; SwipeRefreshLayout shows its own spinner during the
     * gesture, and the listeners clear it.
     */
    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            fetchData();
        }
    }


    /**
     * View tag for the section header rows; getChildView checks the type of this tag to decide
     * whether a recycled view fits the position it is asked for.
     */
    static class TeamHolder {

        TextView teamname;

    }

    /**
     * View tag for player rows, shared by batsmen and bowlers. Each field name pairs the batsman
     * value with the bowler value shown in it: runs_overs shows runs or overs, balls_maidens balls
     * or maidens, fours_runs fours or bowler runs, sixes_wickets sixes or wickets,
     * strikerate_economy strike rate or economy.
     */
    static class PlayerHolder {


        TextView player, runs_overs, balls_maidens, fours_runs, sixes_wickets, strikerate_economy, outstatus;
        LinearLayout container;


    }

    /**
     * One batting row. The five-argument constructor derives strikeRate; the six-argument one
     * stores every value as given and is used for the column header row.
     */
    private class Batsman {
        String playerName;
        String balls;
        String fours;
        String run;
        String sixes;

        String strikeRate;

        /**
         * Stays empty unless the name string has a second line; getChildView hides the out-status
         * view when it is empty.
         */
        String outstatus = "";

        public Batsman(String playerName, String balls, String fours, String run, String sixes) {
            this.playerName = playerName;

            // A name such as "A\nB" gives playerName A and outstatus B; any lines after the second
            // are dropped, and a name with no newline keeps outstatus empty.
            String name[] = playerName.split("\n");
            if (name.length > 1) {
                this.playerName = name[0];
                this.outstatus = name[1];
            }

            this.balls = balls;
            this.fours = fours;
            this.run = run;
            this.sixes = sixes;
            try {
                // Zero balls, or a balls or runs value that is not a number, goes to the catch and
                // leaves strikeRate empty. Example: 45 runs off 30 balls gives 45 / 30 * 100 =
                // 150.00.
                if(Integer.parseInt(balls)==0) throw new Exception();
                    double srValue = (Double.parseDouble(run) / Integer.parseInt(balls)) * 100.0;
                    this.strikeRate = String.format("%.2f", srValue);
            } catch (Exception e) {
                strikeRate = "";
            }
        }

        public Batsman(String playerName, String balls, String fours, String run, String sixes, String strikeRate) {
            this.playerName = playerName;
            this.balls = balls;
            this.fours = fours;
            this.run = run;
            this.sixes = sixes;
            this.strikeRate = strikeRate;
        }
    }

    /**
     * One bowling row. The five-argument constructor derives economyRate from overs and runs; the
     * six-argument one stores the values as given and is used for the header row.
     */
    private class Bowler {
        String bowlerName, maiden, overs, run, wickets, economyRate;

        public Bowler(String bowlerName, String maiden, String overs, String run, String wickets) {
            this.bowlerName = bowlerName;
            this.maiden = maiden;
            this.overs = overs;
            this.run = run;
            this.wickets = wickets;
            try {
                double n = Double.parseDouble(overs);
                // overs such as 4.3 mean 4 overs and 3 balls; convert to total balls
                n=(int)(((int)n*6)+(((n*10)%10)));
                // Economy is runs per six balls. Example: overs 2.5 gives 2 * 6 + 5 = 17 balls,
                // and 34 runs then gives 34 * 6 / 17 = 12.00; overs 4 with 30 runs gives 30 * 6 /
                // 24 = 7.50. Overs or runs that are not numbers leave economyRate empty.
                double er = (Double.parseDouble(run) * 6.0) / n;
                this.economyRate = String.format("%2.2f", er);

            } catch (Exception e) {
                this.economyRate = "";
            }
        }

        public Bowler(String bowlerName, String maiden, String overs, String run, String wickets, String economyRate) {
            this.bowlerName = bowlerName;
            this.maiden = maiden;
            this.overs = overs;
            this.run = run;
            this.wickets = wickets;
            this.economyRate = economyRate;
        }

    }

    /**
     * Presents the two Innings as two fixed groups. For an innings with B batsman entries and W
     * bowler entries, each counting its header row, child 0 is the batting header, children 1 to B
     * are batsman rows, child B+1 is the bowling header, and children B+2 to B+W+1 are bowler
     * rows. That gives the B + W + 2 returned by getChildrenCount, for example 8 when B = 3 and W
     * = 3.
     */
    private class ExpandableScorecardAdapter extends BaseExpandableListAdapter {
        private Context context;
        private Innings[] inningses = new Innings[2];

        public ExpandableScorecardAdapter(Context c, Innings i1, Innings i2) {
            context = c;
            inningses[0] = i1;
            inningses[1] = i2;
        }

        @Override
        public int getGroupCount() {
            return 2;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns no children before any data (null list) or when the batting list holds only
            // its header row, so such an innings shows just the team name. bowlers is not checked
            // because jsonParser creates all four lists together, before anything can throw.
            if (inningses[groupPosition].batsmen == null || inningses[groupPosition].batsmen.size() == 1)
                return 0;
            else
                return inningses[groupPosition].batsmen.size() + inningses[groupPosition].bowlers.size() + 2;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return inningses[groupPosition].team;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Indexes batsmen first, then bowlers offset by the size of batsmen; getChildView does
            // its own position mapping and does not call this.
            Innings inn = inningses[groupPosition];
            if (childPosition < inn.batsmen.size())
                return inn.batsmen.get(childPosition);
            else
                return inn.bowlers.get(childPosition - inn.batsmen.size());
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.teamname, null);
            TextView team = convertView.findViewById(R.id.team);
            team.setTextSize(28);
            team.setText(inningses[groupPosition].team);
            if (groupPosition == 0)
                team.setBackground(greenBorder);
            else if (groupPosition == 1)
                team.setBackground(whiteBorder);
            team.setPadding(10, 10, 10, 10);
            convertView.setPadding(10, 10, 10, 10);
            if(groupPosition == 0)
            convertView.setPadding(10, 25, 10, 10);
            convertView.setBackgroundColor(Color.argb(0,0,0,0));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            Innings inn = inningses[groupPosition];
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Child 0 and the child after the batsmen are section headers; the rest are player rows
            if (convertView == null ||
                    (convertView.getTag() instanceof TeamHolder && !(childPosition == 0 || childPosition == inningses[groupPosition].batsmen.size() + 1)) ||
                    (convertView.getTag() instanceof PlayerHolder && (childPosition == 0 || childPosition == inningses[groupPosition].batsmen.size() + 1))
                    ) {
                if (childPosition == 0 || childPosition == inningses[groupPosition].batsmen.size() + 1) {
                    TeamHolder holder = new TeamHolder();
                    convertView = inflater.inflate(R.layout.teamname, null);
                    TextView teamname = convertView.findViewById(R.id.team);
                    teamname.setText(childPosition == 0 ? "Batting team" : "Bowling Team");
                    teamname.setGravity(Gravity.CENTER_HORIZONTAL);
                    convertView.setPadding(20, 15, 20, 0);
                    teamname.setBackground(getResources().getDrawable(R.drawable.topround));
                    teamname.setPadding(0, 8, 0, 8);
                    holder.teamname = teamname;
                    convertView.setTag(holder);
                } else if (childPosition <= inningses[groupPosition].batsmen.size()) {
                    PlayerHolder holder = new PlayerHolder();
                    convertView = inflater.inflate(R.layout.player_list, null);
                    TextView player_name = convertView.findViewById(R.id.player_name);
                    TextView outstatus = convertView.findViewById(R.id.outstatus);
                    TextView runs_overs = convertView.findViewById(R.id.runs_overs);
                    TextView balls_maidens = convertView.findViewById(R.id.balls_maidens);
                    TextView fours_runs = convertView.findViewById(R.id.fours_runs);
                    TextView sixes_wickets = convertView.findViewById(R.id.sixes_wickets);
                    TextView strikerate_economy = convertView.findViewById(R.id.strikerate_economy);
                    LinearLayout container = convertView.findViewById(R.id.player_container);
                    // Position 1 maps to index 0, the column header row, so the header and the
                    // players share this branch.
                    Batsman batsman = inn.batsmen.get(childPosition - 1);
                    if (batsman.outstatus.equals("")) {
                        outstatus.setVisibility(View.GONE);
                    }
                    container.setBackgroundColor(Color.argb(208,0,0,0));
                    convertView.setPadding(20, 0, 20, 0);

                    player_name.setText(batsman.playerName);
                    runs_overs.setText(batsman.run);
                    balls_maidens.setText(batsman.balls);
                    fours_runs.setText(batsman.fours);
                    sixes_wickets.setText(batsman.sixes);
                    outstatus.setText(batsman.outstatus);
                    strikerate_economy.setText(batsman.strikeRate);
                    // Only the column header row has the text R as its run value, so this gives
                    // the header an opaque background. Other rows take the lighter shade at even
                    // positions.
                    if(batsman.run.equals("R")) {
                        container.setBackgroundColor(Color.argb(255, 0, 0, 0));
                    } else if (childPosition%2==0) {
                            container.setBackgroundColor(Color.argb(208, 30, 30, 30));
                    }
                    // The last batsman row gets a drawable with a rounded bottom, chosen by the
                    // same parity test as the stripe; setBackground replaces the colour set above.
                    if (childPosition == inningses[groupPosition].batsmen.size()) {

                        if (childPosition%2==0) container.setBackground(getResources().getDrawable(R.drawable.bottomround2));
                        else container.setBackground(getResources().getDrawable(R.drawable.bottomround));
                    }
                    holder.balls_maidens = balls_maidens;
                    holder.player = player_name;
                    holder.runs_overs = runs_overs;
                    holder.fours_runs = fours_runs;
                    holder.sixes_wickets = sixes_wickets;
                    holder.strikerate_economy = strikerate_economy;
                    holder.outstatus = outstatus;
                    holder.container = container;
                    // Runs after any setBackground call above, since a new background drawable can
                    // change the view's padding; a view whose bottom padding is already 12 is left
                    // as is.
                    if (holder.container.getPaddingBottom()!=12) holder.container.setPadding(15,12,15,12);
                    convertView.setTag(holder);

                } else {
                    PlayerHolder holder = new PlayerHolder();
                    convertView = inflater.inflate(R.layout.player_list, null);
                    LinearLayout container = convertView.findViewById(R.id.player_container);
                    TextView player_name = convertView.findViewById(R.id.player_name);
                    TextView runs_overs = convertView.findViewById(R.id.runs_overs);
                    TextView balls_maidens = convertView.findViewById(R.id.balls_maidens);
                    TextView outstatus = convertView.findViewById(R.id.outstatus);
                    TextView fours_runs = convertView.findViewById(R.id.fours_runs);
                    TextView sixes_wickets = convertView.findViewById(R.id.sixes_wickets);
                    TextView strikerate_economy = convertView.findViewById(R.id.strikerate_economy);

                    outstatus.setVisibility(View.GONE);
                    // Bowler rows start two past the batsmen size: with B = 3, position 5 maps to
                    // index 0, the bowler column header row.
                    Bowler bowler = inn.bowlers.get(childPosition - 2 - inn.batsmen.size());
                    player_name.setText(bowler.bowlerName);
                    fours_runs.setText(bowler.run);
                    runs_overs.setText(bowler.overs);
                    balls_maidens.setText(bowler.maiden);
                    sixes_wickets.setText(bowler.wickets);
                    strikerate_economy.setText(bowler.economyRate);
                    container.setBackgroundColor(Color.argb(208,0,0,0));
                    if (bowler.run.equals("R")) {
                        container.setBackgroundColor(Color.argb(255, 0, 0, 0));
                    } else if ((childPosition-inn.batsmen.size())%2==1) {
                            container.setBackgroundColor(Color.argb(208, 30, 30, 30));
                        }
                    convertView.setPadding(20,0,20,0);
                    // isLastChild marks the final bowler, which takes the rounded bottom that
                    // matches its stripe parity.
                    if (isLastChild) {

                        if ((childPosition-inn.batsmen.size())%2==1) container.setBackground(getResources().getDrawable(R.drawable.bottomround2));
                        else container.setBackground(getResources().getDrawable(R.drawable.bottomround));
                    }
                    holder.player = player_name;
                    holder.container = container;
                    holder.strikerate_economy = strikerate_economy;
                    holder.balls_maidens = balls_maidens;
                    holder.runs_overs = runs_overs;
                    holder.fours_runs = fours_runs;
                    holder.sixes_wickets = sixes_wickets;
                    holder.outstatus = outstatus;
                    convertView.setTag(holder);
                    if (holder.container.getPaddingBottom()!=12) holder.container.setPadding(15,12,15,12);
                }
            } else {
                convertView.setPadding(20, 0, 20, 0);
                if (childPosition == 0 || childPosition == inningses[groupPosition].batsmen.size() + 1) {

                    TeamHolder th = (TeamHolder) convertView.getTag();
                    th.teamname.setText(childPosition == 0 ? "Batting team" : "Bowling Team");
                    th.teamname.setGravity(Gravity.CENTER_HORIZONTAL);
                    convertView.setPadding(20, 15, 20, 0);
                    th.teamname.setBackground(getResources().getDrawable(R.drawable.topround));
                    th.teamname.setPadding(0, 8, 0, 8);

                } else if (childPosition <= inningses[groupPosition].batsmen.size()) {
                    PlayerHolder ph = (PlayerHolder) convertView.getTag();
                    Batsman batsman = inn.batsmen.get(childPosition - 1);
                    // A recycled row may have hidden the out-status view for an earlier batsman,
                    // so visibility is set both ways here.
                    if (batsman.outstatus.equals("")) {
                        ph.outstatus.setVisibility(View.GONE);
                    }
                    else ph.outstatus.setVisibility(View.VISIBLE);
                    ph.container.setBackgroundColor(Color.argb(208, 0, 0, 0));
                    ph.player.setText(batsman.playerName);
                    ph.runs_overs.setText(batsman.run);
                    ph.balls_maidens.setText(batsman.balls);
                    ph.fours_runs.setText(batsman.fours);
                    ph.sixes_wickets.setText(batsman.sixes);
                    ph.outstatus.setText(batsman.outstatus);
                    ph.strikerate_economy.setText(batsman.strikeRate);
                    if(batsman.run.equals("R")) {
                        ph.container.setBackgroundColor(Color.argb(255, 0, 0, 0));
                    } else if (childPosition%2==0) {
                            ph.container.setBackgroundColor(Color.argb(208, 30, 30, 30));
                    }
                    if (childPosition == inningses[groupPosition].batsmen.size()) {
                        if (childPosition%2==0) ph.container.setBackground(getResources().getDrawable(R.drawable.bottomround2));
                        else ph.container.setBackground(getResources().getDrawable(R.drawable.bottomround));
                    }

                    if (ph.container.getPaddingBottom()!=12) ph.container.setPadding(15,12,15,12);
                } else {
                    // Rebinds a recycled player view as a bowler row, using the same index shift
                    // of two past the batsmen size as the inflating branch.
                    PlayerHolder ph = (PlayerHolder) convertView.getTag();
                    Bowler bowler = inn.bowlers.get(childPosition - 2 - inn.batsmen.size());
                    ph.player.setText(bowler.bowlerName);
                    ph.fours_runs.setText(bowler.run);
                    ph.runs_overs.setText(bowler.overs);
                    ph.balls_maidens.setText(bowler.maiden);
                    ph.sixes_wickets.setText(bowler.wickets);
                    ph.strikerate_economy.setText(bowler.economyRate);
                    ph.outstatus.setVisibility(View.GONE);
                    ph.container.setBackgroundColor(Color.argb(224,0,0,0));
                    if (bowler.run.equals("R")) {
                        ph.container.setBackgroundColor(Color.argb(255, 0, 0, 0));
                    } else if((childPosition-inn.batsmen.size())%2==1) {
                            ph.container.setBackgroundColor(Color.argb(224, 30, 30, 30));
                    }
                    convertView.setPadding(20,0,20,0);
                    if (isLastChild) {
                        if ((childPosition-inn.batsmen.size())%2==1) ph.container.setBackground(getResources().getDrawable(R.drawable.bottomround2));
                        else ph.container.setBackground(getResources().getDrawable(R.drawable.bottomround));
                    }
                    if (ph.container.getPaddingBottom()!=12) ph.container.setPadding(15,12,15,12);
                }


            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows cannot be selected, so tapping a player row selects nothing.
            return false;
        }
    }

    /**
     * Pairs one team's name with its batting and bowling lists. The adapter and makeListView share
     * the same instances, so assigning these fields changes what the list shows after
     * notifyDataSetChanged.
     */
    private class Innings {
        public ArrayList<Batsman> batsmen;
        public ArrayList<Bowler> bowlers;
        public String team;

        public Innings(ArrayList<Batsman> batsmen, ArrayList<Bowler> bowlers, String team) {
            this.batsmen = batsmen;
            this.bowlers = bowlers;
            this.team = team;
        }

    }
}
