/*
 * Holds one live match as read from the match list and orders matches by their numeric order
 * field. Tests read its package-private fields directly.
 */
package raja.com.line;

public class LiveMatchDetails implements Comparable<LiveMatchDetails> {
    /**
     * All fields are Strings exactly as the data gives them, so numbers such as score, wicket and
     * order stay text and are parsed only where used.
     */
    String key, ballsdone, ballsdone2, comment, date, flag1, flag2, inning, match_number, rate, rate2, rate_team;
    String score, score2, series_name, status, t1, t2, team1, team2, title, type, venue, wicket, wicket2;
    String target, total_balls, order;

    /**
     * All 28 parameters are Strings and are stored by position. Two swapped arguments would
     * compile and silently fill the wrong fields.
     */
    public LiveMatchDetails(String key, String ballsdone, String ballsdone2, String comment, String date, String flag1,
                            String flag2, String inning, String match_number, String rate, String rate2, String rate_team,
                            String score, String score2, String series_name, String status, String t1, String t2,
                            String team1, String team2, String title, String type, String venue, String wicket,
                            String wicket2, String target, String total_balls, String order) {
        this.key = key;
        this.ballsdone = ballsdone;
        this.ballsdone2 = ballsdone2;
        this.comment = comment;
        this.date = date;
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.inning = inning;
        this.match_number = match_number;
        this.rate = rate;
        this.rate2 = rate2;
        this.rate_team = rate_team;
        this.score = score;
        this.score2 = score2;
        this.series_name = series_name;
        this.status = status;
        this.t1 = t1;
        this.t2 = t2;
        this.team1 = team1;
        this.team2 = team2;
        this.title = title;
        this.type = type;
        this.venue = venue;
        this.wicket = wicket;
        this.wicket2 = wicket2;
        this.target = target;
        this.total_balls = total_balls;
        this.order = order;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    // matches are listed by their order, "0" first
    @Override
    public int compareTo(LiveMatchDetails other) {
        // Each order is trimmed and parsed, so " 1" works. Text that is not a number throws
        // NumberFormatException, and a null order throws NullPointerException. For orders "1" and
        // "0" the result is positive, so the "0" match sorts first. Integer.compare avoids the
        // overflow that subtracting the two values could cause.
        return Integer.compare(Integer.parseInt(order.trim()), Integer.parseInt(other.order.trim()));
    }
}
