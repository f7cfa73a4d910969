/*
 * Represents one entry of a match list, either a section title or a match with its text, link and
 * competition. It persists as a semicolon-joined line: toJson writes text, title flag, link and
 * competition in that order, and the String constructor reads the same four fields back. teams()
 * derives two short team labels from a match text for Action.
 */
package com.selravo.footlivescores.model;

import com.selravo.footlivescores.utils.Utils;

import java.io.Serializable;

public class Item implements Serializable {

    public static final String PARAM_NAME = "Item";
    public static final String FIELD_SEPARATOR = ";";

    public String text;
    public boolean title;
    public String link;
    public String competition;

    public Item() {}

    public Item(String line) {

        if (line != null) {
            String[] tmp = line.split(FIELD_SEPARATOR);
            // Any other count leaves every field at its default. This happens when a field holds
            // ';', or when an empty competition makes split drop the trailing field.
            if (tmp.length == 4) {
                this.text = tmp[0];
                this.title = Boolean.valueOf(tmp[1]);
                this.link = tmp[2];
                this.competition = tmp[3];
            }
        }
    }

    public Item(String text, boolean title, String link) {
        this.text = text;
        this.title = title;
        this.link = link;
    }

    public Item(String text, boolean title, String link, String competition) {
        this.text = text;
        this.title = title;
        this.link = link;
        this.competition = competition;
    }

    public String toJson() {
        StringBuilder result = new StringBuilder(text).
                append(FIELD_SEPARATOR).
                append(String.valueOf(title)).
                append(FIELD_SEPARATOR).
                append(link).
                append(FIELD_SEPARATOR).
                append(competition);

        return result.toString();
    }

    /**
     * Returns null for titles, empty text or any exception while parsing. For "19:00 Lions -
     * Tigers" it drops the first word and takes the next word "Lions" as the home team. It then
     * skips from " - " to the first letter to find "Tigers", and passes the first three letters of
     * each, "Lio" and "Tig", to Utils.capitalize.
     */
    public String[] teams() {
        String[] teams = null;

        if (text != null && !"".equals(text) && !title) {
            try {
                String tmp = text.trim();
                int index = tmp.indexOf(" ");
                if (index > 0) {
                    tmp = tmp.substring(index).trim();
                    index = tmp.indexOf(" ");
                    if (index > 0) {
                        String v1 = tmp.substring(0, index);
                        index = tmp.indexOf(" - ");
                        if (index > 0) {
                            tmp = tmp.substring(index);
                            index = 0;
                            char c = '0';
                            while (!Character.isLetter(c) && index < tmp.length()) {
                                ++index;
                                c = tmp.charAt(index);
                            }
                            if (index != tmp.length()) {
                                String v2 = tmp.substring(index);
                                teams = new String[] { Utils.capitalize(v1.substring(0, (v1.length() < 3 ? v1.length() : 3))), Utils.capitalize(v2.substring(0, (v2.length() < 3 ? v2.length() : 3))) };
                            }
                        }
                    }
                }
            } catch(Exception e) {}
        }

        return teams;
    }
}
