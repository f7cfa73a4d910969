/*
 * Holds one league-table line as strings: rank, team name, played, won, drawn, lost, goals for,
 * goals against, goal difference and points. It persists as a semicolon-joined line: toJson writes
 * the ten fields in that order and the String constructor reads them back in the same order.
 */
package com.selravo.footlivescores.model;

public class Row {

    public static final String FIELD_SEPARATOR = ";";

    public String rank;
    public String name;
    public String played;
    public String win;
    public String draw;
    public String lose;
    public String goalFor;
    public String goalAgainst;
    public String goalDifference;
    public String pts;

    public Row() {}

    public Row(String line) {
        if (line != null) {
            String[] tmp = line.split(FIELD_SEPARATOR);
            // Any count other than ten leaves all fields null. A ';' inside a field or an empty
            // last field changes the count.
            if (tmp.length == 10) {
                this.rank = tmp[0];
                this.name = tmp[1];
                this.played = tmp[2];
                this.win = tmp[3];
                this.draw = tmp[4];
                this.lose = tmp[5];
                this.goalFor = tmp[6];
                this.goalAgainst = tmp[7];
                this.goalDifference = tmp[8];
                this.pts = tmp[9];
            }
        }
    }

    public Row(String rank, String name, String played, String win, String draw, String lose, String goalFor, String goalAgainst, String goalDifference, String pts) {
        this.rank = rank;
        this.name = name;
        this.played = played;
        this.win = win;
        this.draw = draw;
        this.lose = lose;
        this.goalFor = goalFor;
        this.goalAgainst = goalAgainst;
        this.goalDifference = goalDifference;
        this.pts = pts;
    }

    /**
     * The trailing separator does no harm on reading because String.split drops trailing empty
     * strings, so "1;A;…;30;" still splits into ten parts.
     */
    public String toJson() {
        StringBuilder result = new StringBuilder(rank).
                append(FIELD_SEPARATOR).
                append(name).
                append(FIELD_SEPARATOR).
                append(played).
                append(FIELD_SEPARATOR).
                append(win).
                append(FIELD_SEPARATOR).
                append(draw).
                append(FIELD_SEPARATOR).
                append(lose).
                append(FIELD_SEPARATOR).
                append(goalFor).
                append(FIELD_SEPARATOR).
                append(goalAgainst).
                append(FIELD_SEPARATOR).
                append(goalDifference).
                append(FIELD_SEPARATOR).
                append(pts).
                append(FIELD_SEPARATOR);

        return result.toString();
    }
}
