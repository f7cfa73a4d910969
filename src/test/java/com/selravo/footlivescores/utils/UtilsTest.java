/*
 * The HTML readers get small pages shaped like the markup they look for, built partly by
 * detailsRow and rankingRow, and their items, actions and rows are compared through text and
 * toString forms. The list tests round-trip items and rows through their semicolon text and check
 * null and short input. The time test swaps the JVM default zone and restores it, with the shared
 * hour format, in a finally block.
 */
package com.selravo.footlivescores.utils;

import com.selravo.footlivescores.R;
import com.selravo.footlivescores.model.Action;
import com.selravo.footlivescores.model.Action.ActionType;
import com.selravo.footlivescores.model.Item;
import com.selravo.footlivescores.model.Row;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The older HTML page readers, the lists saved as text, and the time and text helpers.
 */
public class UtilsTest {

    /**
     * Two league headings, each a "row bt" block whose tags get stripped, each followed by its
     * matches; the second match has no score link and shows "? - ?".
     */
    private static final String SCORES_PAGE = "<body><div class=\"content\"> <div class=\"row bt\"> <div class=\"left\">"
        + "<a href=\"/soccer/england/\">England</a> - Premier League</div> </div>"
        + " <div class=\"row-gray even\"> <div class=\"min\">FT</div> <div class=\"ply tright\">Arsenal</div>"
        + " <div class=\"sco\"><a href=\"/soccer/england/arsenal-vs-chelsea/1/\" class=\"scorelink\">2 - 1</a></div>"
        + " <div class=\"ply\">Chelsea</div> </div>"
        + " <div class=\"row-gray \"> <div class=\"min\">20:00</div> <div class=\"ply tright\">Spurs</div>"
        + " <div class=\"sco\">? - ?</div> <div class=\"ply\">Brighton</div> </div>"
        + " <div class=\"row bt\"> <div class=\"left\">Italy - Serie A</div> </div>"
        + " <div class=\"row-gray \"> <div class=\"min\">HT</div> <div class=\"ply tright\">Inter</div>"
        + " <div class=\"sco\"><a href=\"/soccer/italy/inter-vs-juventus/2/\">0 - 0</a></div> <div class=\"ply\">Juventus</div> </div>"
        + " <div class=\"right-bar\"></div></body>";

    /**
     * One details row: kind is the outer div's class list, each player sits in a name span inside
     * a nested div, and mark is an incident span placed after the second player.
     */
    private static String detailsRow(String kind, String min, String player1, String score, String player2, String mark) {
        return " <div class=\"" + kind + "\"> <div class=\"min\">" + min + "</div> <div class=\"ply tright\"> <div> " + player1
            + " </div> </div> <div class=\"sco\">" + score + "</div> <div class=\"ply\"> <div> " + player2 + " </div> </div> "
            + mark + " </div>";
    }

    /**
     * The half-time block comes first, then five rows whose classes order and space row-gray and
     * even differently; the 55' row carries its incident span inside the first player's cell
     * instead of at the end.
     */
    private static final String DETAILS_PAGE = "<div>match details</div> <div class=\"ht\">half-time: <div class=\"sco\">1 - 0</div></div>"
        + detailsRow(" row-gray", "12'", "<span class=\"name\">Saka</span>", "&nbsp;", "<span class=\"name\"></span>", "<span class=\"inc yellowcard\"></span>")
        + detailsRow("even row-gray", "30'", "<span class=\"name\"></span>", "1 - 0", "<span class=\"name\">Jorginho</span> (o.g.)", "<span class=\"inc goal\"></span>")
        + detailsRow(" row-gray", "40'", "<span class=\"name\">Palmer</span>", "1 - 0", "<span class=\"name\"></span>", "<span class=\"inc goal-miss\"></span>")
        + detailsRow("row-gray ", "55'", "<span class=\"name name-large\">Kane</span> <span class=\"inc goal pen\"></span>", "2 - 0", "<span class=\"name \"></span>", "")
        + detailsRow("row-gray even", "70'", "<span class=\"name \"></span>", "&nbsp;", "<span class=\"name \">Rice</span>", "<span class=\"inc redcard\"></span>")
        + " <div class=\"tab2\"></div>";

    /**
     * The first seven values go in "pts" cells and any after them in "pts tot" cells, so with
     * eight values only the last is marked tot.
     */
    private static String rankingRow(String kind, String team, String... values) {
        StringBuilder row = new StringBuilder(" <div class=\"" + kind + "\"> <div class=\"team\">" + team + "</div>");
        for (int i = 0; i < values.length; i++) {
            row.append(i < 7 ? " <div class=\"pts\">" : " <div class=\"pts tot\">").append(values[i]).append("</div>");
        }
        return row.append(" </div>").toString();
    }

    @Test
    public void parseDocumentReadsTheLeaguesAndTheirMatches() {
        List<Item> items = Utils.parseDocument(SCORES_PAGE);

        assertEquals(5, items.size());
        assertEquals("England - Premier League", items.get(0).text);
        assertTrue(items.get(0).title);
        // Match text keeps the spaces around it from the markup; the link is the anchor's href,
        // and the competition is the latest heading above the match.
        assertEquals(" FT Arsenal 2 - 1 Chelsea  ", items.get(1).text);
        assertEquals("/soccer/england/arsenal-vs-chelsea/1/", items.get(1).link);
        assertEquals("England - Premier League", items.get(1).competition);
        // With no score link, "? - ?" shrinks to a bare dash between the teams.
        assertEquals(" 20:00 Spurs - Brighton  ", items.get(2).text);
        assertEquals("Italy - Serie A", items.get(3).text);
        assertEquals(" HT Inter 0 - 0 Juventus  ", items.get(4).text);
        assertEquals("Italy - Serie A", items.get(4).competition);
    }

    @Test
    public void parseDetailsDocumentPutsHalfTimeFirstThenBothRowKinds() {
        // Five rows plus the half-time entry give six actions, with the half-time one first.
        List<Action> actions = Utils.parseDetailsDocument(DETAILS_PAGE, new String[] { "Ars", "Che" });

        assertEquals(6, actions.size());
        assertEquals(ActionType.HALFTIME, actions.get(0).actionType);
        assertEquals(" Half-Time : 1 - 0", actions.get(0).score);
        // As the expected strings show, an &nbsp; score comes out empty, and "goal-miss" maps to
        // GOAL_MISS rather than GOAL.
        assertEquals("12' - Saka   - YELLOWCARD", actions.get(1).toString());
        assertEquals("30' -  1 - 0  (o.g.) Jorginho - GOAL", actions.get(2).toString());
        assertEquals("40' - Palmer 1 - 0  - GOAL_MISS", actions.get(3).toString());
        // The pen span inside the player cell adds "(pen)" after the name and still yields a GOAL.
        assertEquals("55' - Kane (pen) 2 - 0  - GOAL", actions.get(4).toString());
        assertEquals("70' -   Rice - REDCARD", actions.get(5).toString());
        // A page with none of the expected markup gives an empty list, and null team names are
        // accepted there.
        assertEquals(0, Utils.parseDetailsDocument("<div>no details</div>", null).size());
    }

    @Test
    public void parseRankingReadsEachRowInOrder() {
        String page = "<div class=\"ltable table\">"
            + rankingRow("row-gray ", "Arsenal", "16", "11", "3", "2", "32", "12", "20", "36")
            + rankingRow("row-gray even", "Brighton &amp; Hove Albion", "16", "9", "4", "3", "25", "18", "7", "31")
            + rankingRow("row-gray ", "Chelsea", "16", "8", "4", "4", "27", "19", "8", "28")
            + " <div class=\"right-bar\">";

        // Ranks are not in the markup; they come from row order, 1 to 3, and &amp; in a team name
        // comes back as &.
        List<Row> rows = Utils.parseRanking(page);

        assertEquals(3, rows.size());
        assertEquals("1;Arsenal;16;11;3;2;32;12;20;36;", rows.get(0).toJson());
        assertEquals("2;Brighton & Hove Albion;16;9;4;3;25;18;7;31;", rows.get(1).toJson());
        assertEquals("3;Chelsea;16;8;4;4;27;19;8;28;", rows.get(2).toJson());
    }

    @Test
    public void removeAllTagsKeepsTheTextOnly() {
        // As the expected text shows, tags and double quotes are dropped, &amp; and &#x27; are
        // decoded, "? - ?" collapses to "-", "::" becomes " -", and '>' is removed, leaving two
        // spaces.
        assertEquals("Tom & Jerry's even q a -b 1-2 x  y",
            Utils.removeAllTags("<b class=\"x\">Tom &amp; Jerry&#x27;s</b> even \"q\" a::b 1? - ?2 x > y"));
    }

    @Test
    public void listsSurviveTheirTextForm() {
        List<Item> items = Arrays.asList(new Item("Serie A - Italy", true, null, "Serie A"),
            new Item("FT  Inter 1 - 0 Roma", false, "http://feed/1-2/", "Serie A"));
        // Each item is compared by its own toJson, and the heading flag survives as a boolean.
        List<Item> itemsBack = Utils.jsonToItems(Utils.itemsToJson(items));
        assertEquals(2, itemsBack.size());
        for (int i = 0; i < items.size(); i++) {
            assertEquals(items.get(i).toJson(), itemsBack.get(i).toJson());
        }
        assertTrue(itemsBack.get(0).title);

        List<Row> rows = Arrays.asList(new Row("1", "Inter", "16", "11", "3", "2", "34", "13", "21", "36"),
            new Row("2", "Napoli", "16", "10", "4", "2", "27", "12", "15", "34"));
        List<Row> rowsBack = Utils.jsonToRowRanking(Utils.rowRankingToJson(rows));
        assertEquals(2, rowsBack.size());
        assertEquals("Napoli", rowsBack.get(1).name);
        assertEquals("34", rowsBack.get(1).pts);

        // An empty list and null both save as null, while reading null gives an empty list, not
        // null.
        assertNull(Utils.itemsToJson(Arrays.<Item>asList()));
        assertNull(Utils.rowRankingToJson(null));
        assertEquals(0, Utils.jsonToItems(null).size());
        // A saved item with only three fields, or a row with four, leaves the constructor's text
        // or name null.
        assertNull(new Item("FT  Inter 1 - 0 Roma;false;http://feed/1-2/").text);
        assertNull(new Row("1;Inter;16;11").name);
    }

    @Test
    public void timesAreShiftedFromGmtToTheLocalHour() {
        // The default zone and the static HOUR_MIN_FORMAT are process-wide, so both are restored
        // in finally to keep other tests' times unaffected.
        TimeZone saved = TimeZone.getDefault();
        try {
            // Paris and Sydney are both ahead of GMT but observe summer time in opposite seasons.
            // gmtDate must equal now minus the zone's current offset, within five seconds to allow
            // for the call's own time.
            for (String zone : new String[] { "Europe/Paris", "Australia/Sydney" }) {
                TimeZone.setDefault(TimeZone.getTimeZone(zone));
                long now = System.currentTimeMillis();
                long expected = now - TimeZone.getDefault().getOffset(now);
                assertTrue(zone, Math.abs(Utils.gmtDate().getTime() - expected) < 5000);
            }

            // Etc/GMT-1 is one hour ahead of GMT, since these zone ids invert the sign. So 15:00
            // reads as 16:00 unless the second argument is true, and text that does not start with
            // a time, such as FT, is left as is.
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-1"));
            // A SimpleDateFormat keeps the zone it was given, so the shared format is set
            // explicitly to match the new default.
            Utils.HOUR_MIN_FORMAT.setTimeZone(TimeZone.getDefault());
            assertEquals("16:00  Spurs - Fulham", Utils.fixLocalHourForItem("15:00  Spurs - Fulham", false));
            assertEquals("15:00  Spurs - Fulham", Utils.fixLocalHourForItem("15:00  Spurs - Fulham", true));
            assertEquals("FT  Spurs 1 - 0 Fulham", Utils.fixLocalHourForItem("FT  Spurs 1 - 0 Fulham", false));
        } finally {
            TimeZone.setDefault(saved);
            Utils.HOUR_MIN_FORMAT.setTimeZone(saved);
        }
    }

    @Test
    public void textHelpers() {
        // capitalize upper-cases the first letter and returns an empty string unchanged.
        assertEquals("Abc", Utils.capitalize("abc"));
        assertEquals("", Utils.capitalize(""));

        // teams takes each team's first three letters, capitalized, from a match line; a heading
        // or a line with only one team gives null.
        assertArrayEquals(new String[] { "Ars", "Che" }, new Item("FT  arsenal 2 - 1 chelsea", false, null).teams());
        assertArrayEquals(new String[] { "Spu", "Ful" }, new Item("20:15  Spurs - Fulham", false, null).teams());
        assertNull(new Item("Serie A - Italy", true, null).teams());
        assertNull(new Item("FT  Arsenal 2 - 1", false, null).teams());

        // Indexed by ordinal, so the array must follow the enum's order and size; the last type
        // has no image and gives -1.
        int[] icons = { R.drawable.goal, R.drawable.goal_miss_layer, R.drawable.yellowcard, R.drawable.redcard, -1 };
        for (ActionType type : ActionType.values()) {
            Action action = new Action();
            action.actionType = type;
            assertEquals(icons[type.ordinal()], action.image());
        }
        // The minute "5 " comes out as " 5'", followed by the player and the score.
        assertEquals(" 5'   A 1 - 0", new Action("5 ", "A", "1 - 0", "", ActionType.GOAL, false, false, null).txt());
    }
}
