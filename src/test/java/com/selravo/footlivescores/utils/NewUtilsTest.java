/*
 * Each test writes a plain JSON document, runs it through feed to get the encoded form, and hands
 * that to NewUtils, which must decode it before parsing. The assertions pin the headings and match
 * lines of a scores document, the text and type of each incident in a match document, and the
 * single row picked from a ranking document; one test checks the key Decrypter derives from a
 * stamp.
 */
package com.selravo.footlivescores.utils;

import com.selravo.footlivescores.model.Action;
import com.selravo.footlivescores.model.Action.ActionType;
import com.selravo.footlivescores.model.Item;
import com.selravo.footlivescores.model.Row;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Feed decoding and parsing, on small documents put in the feed's format.
 */
public class NewUtilsTest {

    /**
     * The feed's format for a document: a header, a stamp whose key is 4, then the payload back to
     * front, each byte from 40 to 126 shifted up by the key and its position, line feeds, carriage
     * returns and spaces as markers and the other bytes as they are.
     */
    static String feed(String document) {
        // Builds the payload in reading order. read.length() is the position the decoder will see,
        // so each three-character marker advances it by three and changes the shift of later
        // bytes; a leading 'A' (65) at position 0 becomes 65 + 4 + 1 = 70, 'F'.
        StringBuilder read = new StringBuilder();
        for (char ch : document.toCharArray()) {
            int shifted = ch + 4 + (read.length() + 1) % 10;
            // Bytes that shift past 126 wrap back by 87, the size of the 40 to 126 range, so '~'
            // at position 0 gives 126 + 4 + 1 - 87 = 44.
            read.append(ch == '\n' ? "\"$!" : ch == '\r' ? "&%#" : ch == ' ' ? "$#%"
                : ch < 40 ? String.valueOf(ch) : String.valueOf((char) (shifted <= 126 ? shifted : shifted - 87)));
        }
        // Sixteen header characters come first, then a stamp whose digits sum to 4 and whose
        // seconds digits are equal; the payload is reversed because it is read from its last byte.
        return "0123456789abcdef2000-01-01 00:00:00" + read.reverse();
    }

    @Test
    public void toJsonGivesTheDocumentBack() throws Exception {
        // The document exercises every branch of feed: line feeds, a carriage return, spaces, a
        // tab and '&' (both below 40, so they pass unchanged), and a JSON escape that keeps the
        // non-ASCII letter in ASCII.
        String document = "{\n  \"Nm\": \"M\\u00fcller & Co\",\r\n  \"Tr1\": \"2\",\t\"Esd\": 20261217150000\n}\n";

        String decoded = NewUtils.toJson(feed(document));

        assertEquals(document, decoded);
        // Parsing the decoded text shows the escape survived intact and that JSONObject turns it
        // into the letter.
        assertEquals("M\u00fcller & Co", new JSONObject(decoded).getString("Nm"));
    }

    @Test
    public void theKeyComesFromTheStampsDigits() {
        // The first two keys trace as digit sum plus a seconds term. For :39 the digits sum to 47
        // and the seconds rise 9 - 3 = 6, giving 53. For :50 the digits sum to 40 and the seconds
        // fall, so 3 × (1 + 1) = 6 is added instead, giving 46. The last line pins the key of a
        // stamp cut short after the month.
        assertEquals(53, Decrypter.generateKey("2026-12-17 18:05:39".getBytes()));
        assertEquals(46, Decrypter.generateKey("2026-12-17 18:05:50".getBytes()));
        assertEquals(27, Decrypter.generateKey("2026-12".getBytes()));
    }

    @Test
    public void parseDocumentGivesAHeadingPerStageAndItsMatches() throws Exception {
        String document = "{\"Stages\": [{\"Pid\": 7, \"Snm\": \"FA Cup\", \"Scd\": \"fa-cup\", \"Cnm\": \"England\", \"Events\": ["
            + "{\"Eid\": 70, \"Esd\": 20261217150000, \"Eps\": \"FT\", \"T1\": [{\"Nm\": \"Arsenal\"}], \"T2\": [{\"Nm\": \"Chelsea\"}], \"Tr1\": \"2\", \"Tr2\": \"1\"},"
            + "{\"Eid\": 71, \"Esd\": 20261217173000, \"Eps\": \"AP\", \"T1\": [{\"Nm\": \"Leeds\"}], \"T2\": [{\"Nm\": \"Hull\"}], \"Tr1\": \"1\", \"Tr2\": \"1\", \"Trp1\": \"4\", \"Trp2\": \"3\"},"
            + "{\"Eid\": 72, \"Esd\": 20261217201500, \"Eps\": \"NS\", \"T1\": [{\"Nm\": \"Spurs\"}], \"T2\": [{\"Nm\": \"Fulham\"}]}]},"
            + "{\"Pid\": 8, \"Snm\": \"Serie A\", \"Scd\": \"serie-a\", \"Cnm\": \"Italy\", \"Events\": []}]}";

        // Two stages with three and zero events give two headings plus three matches, five items;
        // a stage without events still gets its heading.
        List<Item> items = NewUtils.parseDocument(feed(document));

        assertEquals(5, items.size());
        assertTrue(items.get(0).title);
        assertEquals("FA Cup - England", items.get(0).text);
        // FT and AP matches lead with that state code, and Trp1 and Trp2 appear in brackets beside
        // each team. The NS match shows only the clock time taken from Esd, 20:15, and no score.
        assertEquals("FT  Arsenal 2 - 1 Chelsea", items.get(1).text);
        assertEquals("AP  Leeds (4) 1 - 1 (3) Hull", items.get(2).text);
        assertEquals("20:15  Spurs - Fulham", items.get(3).text);
        assertFalse(items.get(3).title);
        assertEquals("FA Cup", items.get(3).competition);
        // The details link is the endpoint followed by the stage's Pid and the event's Eid, here
        // 7-72/.
        assertEquals(NewUtils.ENDPOINT_DETAILS + "7-72/", items.get(3).link);
        assertEquals("Serie A - Italy", items.get(4).text);
    }

    @Test
    public void parseActionNamesThePlayersAndTypesTheIncidents() throws Exception {
        // Pid 3 has both Fn and Nm, and the expected text shows Nm wins; Pid 1 has only Fn and Ln,
        // joined with a space.
        String document = "{\"Prns\": [{\"Pid\": 1, \"Fn\": \"Bukayo\", \"Ln\": \"Saka\"}, {\"Pid\": 2, \"Nm\": \"Jorginho\"},"
            + " {\"Pid\": 3, \"Fn\": \"Cole\", \"Nm\": \"C. Palmer\"}],"
            + " \"Incs\": {\"1\": [{\"Min\": 10, \"Nm\": 1, \"Sc\": [1, 0], \"Incs\": [{\"ID\": 1, \"IT\": 37}]},"
            + " {\"Min\": 20, \"Nm\": 1, \"Sc\": [1, 1], \"Incs\": [{\"ID\": 1, \"IT\": 39}]},"
            + " {\"Min\": 30, \"Nm\": 2, \"Sc\": [1, 2], \"Incs\": [{\"ID\": 2, \"IT\": 39}]}],"
            + " \"2\": [{\"Min\": 50, \"Nm\": 2, \"ID\": 3, \"IT\": 43}, {\"Min\": 60, \"Nm\": 1, \"ID\": 1, \"IT\": 44},"
            + " {\"Min\": 70, \"Nm\": 2, \"ID\": 2, \"IT\": 45}]}}";

        // The team array supplies the side label: Nm 1 gives Ars and Nm 2 gives Che.
        List<Action> actions = NewUtils.parseAction(feed(document), new String[] { "Ars", "Che" });

        assertEquals(6, actions.size());
        // Incidents under "1" nest their type in an inner Incs list and carry a score, while those
        // under "2" are flat. The score follows the name on side 1 and comes before it on side 2,
        // and IT 37 and 39 add the pen. and o.g. marks.
        assertEquals(" 10'   Bukayo Saka (pen.) (Ars) 1 - 0", actions.get(0).txt());
        assertEquals(" 20'   (o.g.)  Bukayo Saka (Ars) 1 - 1", actions.get(1).txt());
        assertEquals(" 30'  1 - 2 (o.g.)  Jorginho (Che) ", actions.get(2).txt());
        assertEquals(" 50'   C. Palmer (Che) ", actions.get(3).txt());
        // Following these expected types, IT 37 and 39 give goals, 43 a yellow card, and 44 and 45
        // red cards.
        ActionType[] types = { ActionType.GOAL, ActionType.GOAL, ActionType.GOAL, ActionType.YELLOWCARD,
            ActionType.REDCARD, ActionType.REDCARD };
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], actions.get(i).actionType);
        }
    }

    /**
     * Builds one stage holding one team row; the stage name and code are both set to code, and Ccd
     * is always england.
     */
    private static String stage(String code, String team) {
        return "{\"Cid\": 1, \"Snm\": \"" + code + "\", \"Scd\": \"" + code + "\", \"Cnm\": \"England\", \"Ccd\": \"england\","
            + " \"LeagueTable\": {\"L\": [{\"Pid\": 1, \"Tables\": [{\"team\": [{\"Tnm\": \"" + team + "\", \"rnk\": 1,"
            + " \"pld\": 20, \"win\": 12, \"drw\": 5, \"lst\": 3, \"gf\": 40, \"ga\": 18, \"gd\": 22, \"pts\": 41}]}]}]}}";
    }

    @Test
    public void parseRankingReadsOnlyTheAskedStage() throws Exception {
        String document = "{\"Stages\": [" + stage("premier-league", "Arsenal") + ", " + stage("championship", "Leeds") + "]}";

        // Only a stage whose Scd and Ccd match both arguments is read, so the Leeds row comes back
        // and asking for italy gives none.
        List<Row> rows = NewUtils.parseRanking(feed(document), "championship", "england");

        assertEquals(1, rows.size());
        // A Row's text form starts with the rank and puts a semicolon after each of its ten
        // values.
        assertEquals("1;Leeds;20;12;5;3;40;18;22;41;", rows.get(0).toJson());
        assertEquals(0, NewUtils.parseRanking(feed(document), "championship", "italy").size());
    }
}
