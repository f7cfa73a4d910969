/*
 * Scrapes a football scores site's HTML pages by plain string searching into lists of Item (league
 * headers and match lines), Action (half-time score and match events) and Row (league table
 * lines). It also turns those lists into one string, each element's JSON joined by a separator,
 * and back again. It maps day-tab positions to dates using a tab count kept in default shared
 * preferences, and shifts listed kick-off times from GMT to local time. The rest starts browser,
 * email and app-store activities. The parsers share no state: each one reads its input by finding
 * a marker, handling the text after it, then slicing past it and searching again, so their
 * searches depend on the order of the markers in the page.
 */
package com.selravo.footlivescores.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import com.selravo.footlivescores.R;
import com.selravo.footlivescores.model.Action;
import com.selravo.footlivescores.model.Item;
import com.selravo.footlivescores.model.Row;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    public static final String ROOT = "https://www.livescores.com";
    public static final String SOCCER = "/soccer/";

    public static final String DST_KEY = "dst";
    /**
     * Preference key for the number of day tabs. The value is stored as a string, and nbTabs and
     * nbTabsSide parse it with "7" as the default.
     */
    public static final String NB_DAYS_KEY = "NB_DAYS";

    public static final boolean DST_DEFAULT_VALUE = false;

    public static final String SCORES_KEY = "Scores";
    public static final String RANKING_KEY = "Ranking";

    private final static int NB_TABS = 7;

    private final static int NB_TABS_SIDE = 3;

    /**
     * MIME type of an email message, so the send chooser built in contact offers email apps.
     */
    public static final String EMAIL_TYPE = "message/rfc822";

    /**
     * 24-hour hour:minute pattern used by fixLocalHourForItem. These formatter instances are
     * static and shared, and they format in the default time zone.
     */
    public static final SimpleDateFormat HOUR_MIN_FORMAT = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("dd/MM/yyyy");
    public static final SimpleDateFormat URL_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Joins element JSON strings in itemsToJson and rowRankingToJson, and splits them again in the
     * jsonTo methods. An element whose JSON contains this character would come back split into two
     * elements.
     */
    public static final String ELTS_SEPARATOR = "@";

    /**
     * Does nothing for a null context or a url that is empty or only whitespace.
     */
    public static void launchUrl(Context context, String url) {
        if(context != null) {
            if(url != null && !"".equals(url.trim())) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK lets the activity start from a context that is not an Activity, such as
                // an application or service context.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    }

    /**
     * Integer.valueOf throws NumberFormatException if the stored preference is not a number.
     */
    public static int nbTabs(Context context) {
        return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString(NB_DAYS_KEY, "7"));
    }

    /**
     * Integer division gives the number of tabs on each side of today: 7 tabs give (7-1)/2 = 3,
     * and 6 tabs give (6-1)/2 = 2.
     */
    public static int nbTabsSide(Context context) {
        return (Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString(NB_DAYS_KEY, "7")) - 1) / 2;
    }

    /**
     * Upper-cases only the first character, using the default locale. An empty string comes back
     * unchanged, and null throws.
     */
    public static String capitalize(String s) {
        if (s.length() == 0) return s;
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    /**
     * Keeps the current time of day, so neighbouring tabs differ by whole days from now, not from
     * midnight.
     */
    public static Date dateForPosition(Context context, int position) {

        Calendar now = Calendar.getInstance();
        Locale locale = Locale.getDefault();
        // With 7 tabs this is 7-3-1 = 3, so tabs 0 to 6 cover today-3 to today+3. With 6 tabs it
        // is 6-2-1 = 3, so tabs 0 to 5 cover today-3 to today+2.
        int todayPosition = nbTabs(context) - nbTabsSide(context) - 1;
        now.setTime(new Date());

        if (position == todayPosition) {
            return now.getTime();
        } else {
            // Position 5 with today at 3 gives an offset of 2, two days ahead. Calendar.add rolls
            // over months and years.
            int offset = position - todayPosition;
            now.add(Calendar.DAY_OF_MONTH, offset);
            return now.getTime();
        }

    }

    /**
     * Returns the whole stream as one string, or null if reading fails. The reader uses the
     * platform default charset.
     */
    public static String readStream(InputStream is) {
        String ret = null;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sbuf = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                // readLine strips line terminators and none are added back, so the lines are
                // joined with no separator.
                sbuf.append(line);
            }
            ret = sbuf.toString();
        } catch (IOException e) {
            // on read failure null is returned
        } finally {

            if (br != null) {
                try {
                    // Closing the reader also closes the stream passed in, so callers must not
                    // reuse it.
                    br.close();
                } catch (IOException e) {
                }
            }

        }
        return ret;
    }

    /**
     * Text before the first '<' is kept. A '>' that has no '<' before it is dropped but starts no
     * skipping.
     */
    public static String removeAllTags(String content) {
        StringBuilder res = new StringBuilder();
        boolean write = true;

        for(int i=0;i<content.length();i++) {
            char ch = content.charAt(i);
            // The '<' clears the write flag and the '>' sets it again. The test below also stops
            // the '>' itself from being written, so "<b>2</b> - 1" becomes "2 - 1".
            if (ch == '<') {
                write = false;
            } else {
                if (ch == '>') {
                    write = true;
                }
            }

            if(write && ch != '>') {
                res.append(ch);
            }
        }
        // After the tags are removed, this strips leftover `even"` fragments and every double
        // quote, decodes the apostrophe and ampersand entities, and rewrites "? - ?" as "-" and
        // "::" as " -".
        return res.toString().replace("even\"", "").replace("\"", "").replace("&#x27;", "'").replace("&amp;", "&").replace("? - ?", "-").replace("::", " -");
    }

    public static List<Item> parseDocument(String result) {
        List<Item> queue = new ArrayList<Item>();
        if(result != null) {
            // Parsing starts at the content div, which must be present: a missing marker makes
            // substring(-1) throw.
            result = result.substring(result.indexOf("<div class=\"content\">"));


            int start = 0;
            // The trailing space in the marker means match rows, whose class starts with
            // "row-gray", are never taken for league rows. The outer loop therefore steps from one
            // league row to the next.
            while ((start = result.indexOf("<div class=\"row ")) > 0) {

                String previousTitle = "";
                // 16 is the length of the league-row marker. Slicing past it means the next search
                // finds the following league row.
                result = result.substring(start+16);
                // The header text begins at the left div and ends at the first "</div>" in the
                // rest of the page.
                int first = result.indexOf("<div class=\"left");

                if(first > 0) {

                    String title = result.substring(first, result.indexOf("</div>"));
                    title = Utils.removeAllTags(title);
                    if(title != null && !"".equals(title.trim())) {
                        // A league header becomes a header item with no link.
                        Item item = new Item(title, true, null);
                        queue.add(item);
                    }

                    // Set even when the title is blank, so every match item below records the
                    // league it falls under.
                    previousTitle = title;

                    String tmpResult = result;
                    int indexNextRowGray;
                    int indexNextRow;
                    // Walks a separate copy of the text, so the outer loop's position is not moved
                    // by the match rows read here.
                    do {
                        int index = tmpResult.indexOf("<div class=\"row-gray ");
                        if(index <= 0) {
                            break;
                        }

                        String urlPlayers = "";

                        // 21 is the length of the match-row marker. The rest of the opening tag,
                        // such as `">`, stays at the front of the text.
                        tmpResult = tmpResult.substring(index+21);
                        // A match row's link runs from just after `<a href="` up to its closing
                        // quote. A row with no link gives an empty string.
                        int startUrlPlayers = tmpResult.indexOf("<a href=\"");

                        if(startUrlPlayers > 0) {
                            urlPlayers = tmpResult.substring(startUrlPlayers+9, tmpResult.indexOf("</a>"));
                            urlPlayers = urlPlayers.substring(0, urlPlayers.indexOf("\""));
                        }

                        // The match text runs up to the nearer of the next match row and the next
                        // league row. Only markers found at a positive position count.
                        indexNextRowGray = tmpResult.indexOf("<div class=\"row-gray ");
                        indexNextRow = tmpResult.indexOf("<div class=\"row ");

                        int indext = -1;
                        if(indexNextRow > 0) {
                            indext = indexNextRowGray > 0 ? Math.min(indexNextRowGray, indexNextRow) : indexNextRow;
                        } else {
                            indext = indexNextRowGray;
                        }

                        // When no row follows, the right bar ends the last match. If that marker
                        // is also missing, substring(0, -1) throws.
                        if(indext < 0){
                            indext = tmpResult.indexOf("<div class=\"right-bar");
                        }

                        // Putting '<' in front turns the rest of the opening tag into a tag, so
                        // removeAllTags drops it along with the real tags.
                        String value = "<"+tmpResult.substring(0, indext);

                        value = removeAllTags(value);


                        if(value != null && !"".equals(value.trim())) {
                            // Adds a non-header item that carries the link and its league title.
                            Item item = new Item(value, false, urlPlayers, previousTitle);
                            queue.add(item);
                        }

                    // stop once the next league row comes before the next match row
                    } while(indexNextRowGray <= indexNextRow || indexNextRow <= 0);

                }
            }
        }

        return queue;
    }

    /**
     * Reads one event block and returns an Action holding the minute, home player, score, away
     * player, type and own-goal flags. Any exception while slicing, for example from a missing
     * closing tag, is swallowed and null is returned.
     */
    public static Action getActionDetails(String block, String[] details) {
        Action action = null;

        if(block != null) {
            try {
                // The offsets added are the lengths of the markers: 17 for the minute and score
                // divs, 50 for the home player's nested span, and 19 for the away name span.
                String minBlock = block.substring(block.indexOf("<div class=\"min\">") + 17);
                String min = minBlock.substring(0, minBlock.indexOf("</div>"));

                String playerBlock1 = block.substring(block.indexOf("<div class=\"ply tright\"> <div> <span class=\"name\">") + 50);
                String playerName1 = playerBlock1.substring(0, playerBlock1.indexOf("</span>"));

                String scoreBlock = block.substring(block.indexOf("<div class=\"sco\">") + 17);
                String score = scoreBlock.substring(0, scoreBlock.indexOf("</div>"));

                String playerBlock2 = block.substring(block.indexOf("<div class=\"ply\">")+17);
                playerBlock2 = playerBlock2.substring(playerBlock2.indexOf("<span class=\"name\">")+19);
                String playerName2 = playerBlock2.substring(0, playerBlock2.indexOf("</span>"));

                Action.ActionType type = null;
                // "goal-miss" is tested before "goal" because it contains "goal" and would
                // otherwise count as a goal. If no keyword matches, the type stays null.
                if(block.contains("goal-miss")) {
                    type = Action.ActionType.GOAL_MISS;
                } else if(block.contains("goal")) {
                    type = Action.ActionType.GOAL;
                } else if(block.contains("yellowcard")) {
                    type = Action.ActionType.YELLOWCARD;
                } else if(block.contains("redcard")) {
                    type = Action.ActionType.REDCARD;
                }

                boolean isOG = false;
                boolean isOG2 = false;

                // Only the first "(o.g.)" is looked at. After the score div it marks the away
                // player's goal, and before the score div it marks the home player's goal.
                if(block.contains("(o.g.)")) {
                    int startScore = block.indexOf("<div class=\"sco\">");
                    int ogIdx = block.indexOf("(o.g.)");
                    if(ogIdx > startScore) {
                        isOG2 = true;
                    } else {
                        isOG = true;
                    }
                }

                playerName1 = playerName1.replace("&#x27;", "'");
                playerName2 = playerName2.replace("&#x27;", "'");
                // Decodes apostrophe entities in the names and removes non-breaking-space entities
                // from the score.
                score = score.replace("&nbsp;","");

                action = new Action(min, playerName1, score, playerName2, type, isOG, isOG2, details);

            } catch (Exception exp) {
            }
        }
        return action;
    }

    /**
     * Works like getActionDetails, but for a layout whose name spans use a "name name-large" class
     * or a "name " class. It also marks penalties.
     */
    public static Action getActionDetailsEuro2016(String block, String[] details) {
        Action action = null;

        if(block != null) {
            try {
                String minBlock = block.substring(block.indexOf("<div class=\"min\">") + 17);
                String min = minBlock.substring(0, minBlock.indexOf("</div>"));

                // The large-name marker is tried first, and the plain one is used when the large
                // one is absent from the block.
                String startDivPlayer = "<div class=\"ply tright\"> <div> <span class=\"name name-large\">";
                if(block.indexOf(startDivPlayer) == -1) {
                    startDivPlayer = "<div class=\"ply tright\"> <div> <span class=\"name \">";
                }

                String playerBlock1 = block.substring(block.indexOf(startDivPlayer) + startDivPlayer.length());
                String playerName1 = playerBlock1.substring(0, playerBlock1.indexOf("</span>"));
                // The search for "pen" runs from the home name to the end of the block. An empty
                // home name never gets the mark.
                if(!"".equals(playerName1) && playerBlock1.contains("pen")) {
                    playerName1 += " (pen)";
                }

                String scoreBlock = block.substring(block.indexOf("<div class=\"sco\">") + 17);
                String score = scoreBlock.substring(0, scoreBlock.indexOf("</div>"));

                String startDivPlayer2 = "<span class=\"name name-large\">";

                String playerBlock2 = block.substring(block.indexOf("<div class=\"ply\">")+17);
                if(playerBlock2.indexOf(startDivPlayer2) == -1) {
                    startDivPlayer2 = "<span class=\"name \">";
                }
                String nameBlock2 = playerBlock2.substring(playerBlock2.indexOf(startDivPlayer2)+startDivPlayer2.length());
                String playerName2 = nameBlock2.substring(0, nameBlock2.indexOf("</span>"));
                // The away test looks at everything after the away player div and does not check
                // for an empty name.
                if(playerBlock2.contains("pen")) {
                    playerName2 += " (pen)";
                }

                Action.ActionType type = null;
                if(block.contains("goal-miss")) {
                    type = Action.ActionType.GOAL_MISS;
                } else if(block.contains("goal")) {
                    type = Action.ActionType.GOAL;
                } else if(block.contains("yellowcard")) {
                    type = Action.ActionType.YELLOWCARD;
                } else if(block.contains("redcard")) {
                    type = Action.ActionType.REDCARD;
                }

                boolean isOG = false;
                boolean isOG2 = false;

                if(block.contains("(o.g.)")) {
                    int startScore = block.indexOf("<div class=\"sco\">");
                    int ogIdx = block.indexOf("(o.g.)");
                    if(ogIdx > startScore) {
                        isOG2 = true;
                    } else {
                        isOG = true;
                    }
                }

                playerName1 = playerName1.replace("&#x27;", "'");
                playerName2 = playerName2.replace("&#x27;", "'");
                score = score.replace("&nbsp;","");

                action = new Action(min, playerName1, score, playerName2, type, isOG, isOG2, details);

            } catch (Exception exp) {
            }
        }
        return action;
    }

    /**
     * Returns the half-time entry, if found, followed by the event actions in page order. A null
     * page or one without "match details" gives an empty list.
     */
    public static List<Action> parseDetailsDocument(String doc, String[] teams) {
        List<Action> result = new ArrayList<Action>();
        if(doc != null) {
            int firstIdx = doc.indexOf("match details");
            if(firstIdx >= 0) {
                String fullDoc = doc;
                doc = doc.substring(firstIdx);

                // The half-time score is searched in the whole page, not only after "match
                // details". The variant with a colon is tested first because "half-time" alone
                // would also match it.
                if(fullDoc.contains("half-time:")) {
                    String halftime = fullDoc.substring(fullDoc.indexOf("half-time:") + 10);
                    halftime = halftime.substring(halftime.indexOf("<div class=\"sco\">")+17);
                    halftime = halftime.substring(0, halftime.indexOf("</div>"));
                    halftime = " Half-Time : " + halftime;
                    result.add(new Action(halftime));

                } else if(fullDoc.contains("half-time")) {
                    String halftime = fullDoc.substring(fullDoc.indexOf("half-time") + 9);
                    halftime = halftime.substring(halftime.indexOf("<div class=\"sco\">")+17);
                    halftime = halftime.substring(0, halftime.indexOf("</div>"));
                    // This layout keeps an inner div inside the score, so its opening tag is
                    // removed.
                    halftime = halftime.replace("<div>","");
                    halftime = " Half-Time : " + halftime;
                    result.add(new Action(halftime));
                }

                // The events end at the first league row or tab2 div after "match details". If
                // neither is found, no events are read.
                int idx = doc.indexOf("<div class=\"row ");
                int idx2 = doc.indexOf("<div class=\"tab2");
                int end = -1;

                if(idx >= 0 && idx2 >= 0) {
                    end = Math.min(idx, idx2);
                } else if(idx > 0) {
                    end = idx;
                } else if(idx2 >= 0){
                    end = idx2;
                }

                if(end >= 0) {
                    doc = doc.substring(0, end);

                    int oddIdx = -1;
                    int evenIdx = -1;

                    boolean oddRowRead = false;

                    // First pass, for the layout whose rows are marked `<div class=" row-gray` and
                    // `<div class="even row-gray`. Each time round, the nearer of the two markers
                    // is handled.
                    do {

                        oddIdx = doc.indexOf("<div class=\" row-gray");
                        evenIdx = doc.indexOf("<div class=\"even row-gray");

                        // An odd row is taken when it comes before the even row, or when the even
                        // marker is absent or at position 0. Its block runs to the even row, or to
                        // the end of the text.
                        if(oddIdx >= 0 && (oddIdx < evenIdx || evenIdx <= 0)) {

                            oddRowRead = true;

                            // For example, an odd marker at 10 and an even marker at 50 give the
                            // block from 10 to 50. The text is then cut at 10+21 = 31, so the even
                            // row moves to position 19.
                            Action action = Utils.getActionDetails(doc.substring(oddIdx, evenIdx > 0 ? evenIdx : doc.length()), teams);
                            if(action != null) {
                                result.add(action);
                            }
                            // 21 and 25 are the lengths of the two markers, and slicing past them
                            // makes the next search find later rows. The loop ends once neither
                            // marker is found.
                            doc = doc.substring(oddIdx + 21);
                        } else {
                            oddRowRead = false;
                        }

                        // An even row is handled only when no odd row was read this time round, so
                        // each pass through the loop consumes one row.
                        if(evenIdx >= 0 && !oddRowRead) {

                            Action action = Utils.getActionDetails(doc.substring(evenIdx, oddIdx >= 0 ? oddIdx : doc.length()), teams);
                            if(action != null) {
                                result.add(action);
                            }
                            doc = doc.substring(evenIdx + 25);
                        }


                    } while((oddIdx >= 0) || (evenIdx >= 0));

                    // Second pass, for the layout with `<div class="row-gray "` and `<div
                    // class="row-gray even` markers, read with the Euro2016 extractor. If the page
                    // used the first layout, this pass searches only the text after the last row
                    // already read.
                    do {

                        oddIdx = doc.indexOf("<div class=\"row-gray \"");
                        evenIdx = doc.indexOf("<div class=\"row-gray even");

                        if(oddIdx >= 0 && (oddIdx < evenIdx || evenIdx <= 0)) {

                            oddRowRead = true;

                            Action action = Utils.getActionDetailsEuro2016(doc.substring(oddIdx, evenIdx > 0 ? evenIdx : doc.length()), teams);
                            if(action != null) {
                                result.add(action);
                            }
                            doc = doc.substring(oddIdx + 22);
                        } else {
                            oddRowRead = false;
                        }

                        if(evenIdx >= 0 && !oddRowRead) {

                            Action action = Utils.getActionDetailsEuro2016(doc.substring(evenIdx, oddIdx >= 0 ? oddIdx : doc.length()), teams);
                            if(action != null) {
                                result.add(action);
                            }
                            doc = doc.substring(evenIdx + 25);
                        }


                    } while((oddIdx >= 0) || (evenIdx >= 0));
                }
            }
        }
        return result;
    }

    /**
     * Opens an email chooser addressed to the app's email resource, with the given string resource
     * as subject. The context must not be null.
     */
    public static void contact(Context context, int id) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType(Utils.EMAIL_TYPE);
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.email)});
        i.putExtra(Intent.EXTRA_SUBJECT, context.getString(id));
        Intent chooser = Intent.createChooser(i, context.getString(R.string.choose_email));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Tries the store app's own URI scheme first. If starting it throws, for example because no
     * app handles the scheme, it falls back to the store's web page. That second start is not
     * guarded, so its failure reaches the caller.
     */
    public static void launchMarketLink(Context c, String packageId) {
        if(c != null && packageId != null) {
            try {
                // Play Store
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
            } catch (Exception notFound) {
                // Play URL -> Play Store opens !
                Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://play.google.com/store/apps/details?id=" + packageId));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
            }
        }
    }

    /**
     * Same two-step pattern, using a fixed developer search in the store app and then its web
     * search.
     */
    public static void searchMarketLink(Context c) {
        if(c != null) {
            try {
                // Play Store
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=Jane+Doe&c=apps"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
            } catch (Exception notFound) {
                // Play URL -> Play Store opens !
                Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://play.google.com/store/search?q=Jane+Doe&c=apps"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
            }
        }
    }

    /**
     * Uses the same fallback pattern as launchMarketLink, but the intent carries only data and no
     * action.
     */
    public static void launchSamsungLink(Context c, String packageId) {
        if(c != null && packageId != null) {
            try {
                // Samsung Apps
                Intent intent = new Intent();
                intent.setData(Uri.parse("samsungapps://ProductDetail/" + packageId));
                // FLAG_INCLUDE_STOPPED_PACKAGES exists only from API 12 on. It lets a stopped
                // store app be matched, so older devices get NEW_TASK and CLEAR_TOP only.
                intent.addFlags(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1?Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES:Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                c.startActivity(intent);
            } catch (Exception notFound) {
                // Samsung Store URL -> Samsung Apps opens !
                Intent intent = new Intent();
                intent.setData(Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + packageId));
                intent.addFlags(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1?Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES:Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                c.startActivity(intent);
            }
        }
    }

    public static void searchSamsungLink(Context c) {
        if(c != null) {
            try {
                // Samsung Apps
                Intent intent = new Intent();
                intent.setData(Uri.parse("samsungapps://SellerDetail/SELLER_ID"));
                intent.addFlags(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1?Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES:Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                c.startActivity(intent);
            } catch (Exception notFound) {
                // Samsung Store URL -> Samsung Apps opens !
                Intent intent = new Intent();
                intent.setData(Uri.parse("http://www.samsungapps.com/appquery/sellerProductList.as?SellerID=SELLER_ID"));
                intent.addFlags(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1?Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES:Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                c.startActivity(intent);
            }
        }
    }

    /**
     * Uses the same try-then-web-page pattern for another store, with fixed URIs.
     */
    public static void launchSlideme(Context c, String packageId) {
        if(c != null && packageId != null) {
            try {
                // Slideme
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sam://details?bundleId=BUNDLE_ID"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
            } catch (Exception notFound) {
                // Slideme URL -> slideme opens !
                Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://slideme.org/application/foot-live-scores"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
            }
        }
    }

    /**
     * Uses the same pattern with this store's scheme and web address, both carrying the package
     * id.
     */
    public static void launchAmazon(Context c, String packageId) {
        if(c != null && packageId != null) {
            try {
                // Amazon app store
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + packageId));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
            } catch (Exception notFound) {
                // Amazon URL -> Amazon opens !
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + packageId));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
            }
        }
    }

    public static void searchSlideme(Context c) {
        if(c != null) {
            try {
                // Slideme
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sam://search?q=pub:jdoe"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
            } catch (Exception notFound) {
                // Slideme URL -> slideme opens !
                Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://slideme.org/user/jdoe"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
            }
        }
    }

    public static void searchAmazon(Context c) {
        if(c != null) {
            try {
                // Amazon app store
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?s=Jane Doe"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
            } catch (Exception notFound) {
                // Amazon URL -> Amazon opens !
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?s=Jane Doe"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
            }
        }
    }

    /**
     * Shifts now back by the zone's offset in force at this instant, DST included only while it is
     * in effect. For example, a UTC+1 zone subtracts one hour in winter and two in summer.
     */
    public static Date gmtDate() {
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        long timeOffset = TimeZone.getDefault().getOffset(date.getTime());

        c.setTimeInMillis(c.getTimeInMillis() - timeOffset);

        // The returned Date shows GMT wall-clock time when formatted in the default zone. Its
        // epoch value is not the current instant.
        return c.getTime();
    }

    /**
     * Expects text starting "HH:mm" and returns that time shifted from GMT to local, followed by
     * the unchanged rest of the string from index 5. On any failure it returns the input
     * unchanged, and null stays null.
     */
    public static String fixLocalHourForItem(String str, boolean hourOffset) {
        String returnStr = null;
        try {

            // hours and minutes
            int hours = Integer.parseInt(str.substring(0,2));
            // Characters 0-1 and 3-4 must be digits. A shorter string or a non-digit throws, and
            // the catch returns the input.
            int minutes = Integer.parseInt(str.substring(3,5));

            // The date fields come from the GMT date, and only the hour and minute are replaced.
            Date gmt = Utils.gmtDate();

            Calendar c = Calendar.getInstance();
            c.setTime(gmt);
            c.set(Calendar.HOUR_OF_DAY, hours);
            c.set(Calendar.MINUTE, minutes);

            // Adds the raw zone offset, which leaves out DST, minus one hour when hourOffset is
            // true. In a UTC+1 zone "15:30 FT" becomes "16:30 FT", or "15:30 FT" with hourOffset.
            long timeOffset = TimeZone.getDefault().getRawOffset()
                    - (hourOffset?3600*1000:0);

            c.setTimeInMillis(c.getTimeInMillis() + timeOffset);

            returnStr = Utils.HOUR_MIN_FORMAT.format(c.getTime());
            returnStr += str.substring(5, str.length());
        } catch(Exception exp) {
            // Covers a null or short input and bad digits.
            returnStr = str;
        }

        return returnStr;
    }

    /**
     * Returns the league table rows in page order, with ranks counted from 1 instead of read from
     * the page. Null input gives an empty list.
     */
    public static List<Row> parseRanking(String doc) {

        List<Row> ranking = new ArrayList<Row>();

        if(doc != null) {
            // The table div and the first match-style row must both be present, or substring
            // throws.
            doc = doc.substring(doc.indexOf("<div class=\"ltable table\">"));

            int oddIdx = -1;
            int evenIdx = -1;

            int idx = doc.indexOf("<div class=\"row-gray ");
            // The table ends at the summary label row, or at the right bar when there is none.
            int endIdx = doc.indexOf("<div class=\"row mt4 bb bt\"> <div class=\"label-row\">");
            if(endIdx < 0) {
                endIdx = doc.indexOf("<div class=\"right-bar\">");
            }
            doc = doc.substring(idx, endIdx);
            int cpt = 1;
            boolean oddRowRead = false;
            do {

                oddIdx = doc.indexOf("<div class=\"row-gray \"");
                evenIdx = doc.indexOf("<div class=\"row-gray even");

                // Uses the same odd/even alternation as parseDetailsDocument. 22 and 25 are the
                // lengths of the two markers.
                if(oddIdx >= 0 && (oddIdx < evenIdx || evenIdx <= 0)) {

                    oddRowRead = true;

                    Row row = parseRankingRow(cpt, doc.substring(oddIdx, evenIdx > 0 ? evenIdx : doc.length()));
                    cpt++;
                    ranking.add(row);
                    doc = doc.substring(oddIdx + 22);
                } else {
                    oddRowRead = false;
                }

                if(evenIdx >= 0 && !oddRowRead) {

                    Row row = parseRankingRow(cpt, doc.substring(evenIdx, oddIdx >= 0 ? oddIdx : doc.length()));
                    cpt++;
                    ranking.add(row);
                    doc = doc.substring(evenIdx + 25);
                }

            } while(oddIdx > 0 || evenIdx > 0);
        }

        return ranking;
    }

    /**
     * Fills a Row by reading the columns in fixed order. Each search starts after the previous
     * slice, so the column order in the page must match. A missing marker is not caught here.
     */
    public static Row parseRankingRow(final int nb, String line) {
        Row row = null;
        if(line != null) {
            row = new Row();
            row.rank = "" + nb;

            // 18 is the length of the team div marker. Ampersand entities in team names are
            // decoded.
            line = line.substring(line.indexOf("<div class=\"team\">")+18);
            row.name = line.substring(0, line.indexOf("</div>")).replace("&amp;","&");

            // Each `<div class="pts">` marker (17 characters) in turn gives played, won, drawn,
            // lost, goals for, goals against and goal difference.
            line = line.substring(line.indexOf("<div class=\"pts\">")+17);
            row.played = line.substring(0, line.indexOf("</div>"));

            line = line.substring(line.indexOf("<div class=\"pts\">")+17);
            row.win = line.substring(0, line.indexOf("</div>"));

            line = line.substring(line.indexOf("<div class=\"pts\">")+17);
            row.draw = line.substring(0, line.indexOf("</div>"));

            line = line.substring(line.indexOf("<div class=\"pts\">")+17);
            row.lose = line.substring(0, line.indexOf("</div>"));

            line = line.substring(line.indexOf("<div class=\"pts\">")+17);
            row.goalFor = line.substring(0, line.indexOf("</div>"));

            line = line.substring(line.indexOf("<div class=\"pts\">")+17);
            row.goalAgainst = line.substring(0, line.indexOf("</div>"));

            line = line.substring(line.indexOf("<div class=\"pts\">")+17);
            row.goalDifference = line.substring(0, line.indexOf("</div>"));

            // The points total uses a class that the plain pts marker cannot match, because that
            // marker needs a quote right after "pts". 21 is the length of this marker.
            line = line.substring(line.indexOf("<div class=\"pts tot\">")+21);
            row.pts = line.substring(0, line.indexOf("</div>"));
        }
        return row;
    }

    /**
     * True when an active network exists and is connected or connecting. The context must not be
     * null.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Joins each row's JSON with the separator between elements, so three rows give "a@b@c".
     */
    public static String rowRankingToJson(List<Row> ranking) {
        String json = null;
        if(ranking != null) {
            // An empty list gives null, not "", so jsonToRowRanking returns an empty list for it
            // and builds no Row from an empty string.
            if(!ranking.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                int nb = ranking.size();
                for(int i=0;i<nb;i++) {
                    Row elem = ranking.get(i);
                    sb.append(elem.toJson());
                    if(i<nb-1) {
                        sb.append(Utils.ELTS_SEPARATOR);
                    }
                }
                json = sb.toString();
            }
        }
        return json;
    }

    /**
     * Builds one Row for each separator-delimited piece. Null gives an empty list, and
     * String.split drops trailing empty pieces.
     */
    public static List<Row> jsonToRowRanking(String json) {
        List<Row> ranking = new ArrayList<Row>();
        if(json != null) {
            String[] list = json.split(Utils.ELTS_SEPARATOR);
            for(String row : list) {
                ranking.add(new Row(row));
            }
        }
        return ranking;
    }

    /**
     * Same joining as rowRankingToJson, using each item's JSON. Null or an empty list gives null.
     */
    public static String itemsToJson(List<Item> items) {
        String json = null;
        if(items != null) {
            if(!items.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                int nb = items.size();
                for(int i=0;i<nb;i++) {
                    Item elem = items.get(i);
                    sb.append(elem.toJson());
                    if(i<nb-1) {
                        sb.append(Utils.ELTS_SEPARATOR);
                    }
                }
                json = sb.toString();
            }
        }
        return json;
    }

    /**
     * Inverse of itemsToJson: one Item for each piece, and an empty list for null.
     */
    public static List<Item> jsonToItems(String json) {
        List<Item> items = new ArrayList<Item>();
        if(json != null) {
            String[] list = json.split(Utils.ELTS_SEPARATOR);
            for(String item : list) {
                items.add(new Item(item));
            }
        }
        return items;
    }
}
