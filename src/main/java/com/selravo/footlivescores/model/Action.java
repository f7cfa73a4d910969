/*
 * Holds one match event (a goal, missed goal, yellow or red card, or half-time) and turns it into
 * a display line and an icon id for the list adapter. The score-only constructor makes a half-time
 * marker. The full constructor fills in players and own-goal flags, and takes short team labels
 * from a two-entry teams array such as Item.teams() returns. image() and txt() read these fields,
 * and toString gives a plain debug form.
 */
package com.selravo.footlivescores.model;

import com.selravo.footlivescores.R;

public class Action {

    public enum ActionType {
        GOAL, GOAL_MISS, YELLOWCARD, REDCARD, HALFTIME
    }

    public String minutes;
    public String player1;
    public String score;
    public String team1;
    public String team2;
    public String player2;
    public ActionType actionType;
    public boolean autoGoal1;
    public boolean autoGoal2;

    public Action() {}

    public Action(String score) {
        this.score = score;
        this.actionType = ActionType.HALFTIME;
    }

    public Action(String minutes, String player1, String score, String player2, ActionType actionType, boolean autoGoal1, boolean autoGoal2, String[] teams) {
        this.minutes = minutes;
        this.player1 = player1;
        this.score = score;
        this.player2 = player2;
        this.actionType = actionType;
        this.autoGoal1 = autoGoal1;
        this.autoGoal2 = autoGoal2;

        // A null or shorter array leaves team1 and team2 null, and txt() then prints no team
        // brackets.
        if (teams != null && teams.length >= 2) {
            this.team1 = teams[0];
            this.team2 = teams[1];
        }
    }

    /**
     * HALFTIME falls to the default branch and returns -1, which the adapter reads as no icon.
     */
    public int image() {
        int result = -1;

        switch (actionType) {
            case GOAL_MISS: result = R.drawable.goal_miss_layer;
                break;
            case GOAL: result = R.drawable.goal;
                break;
            case REDCARD: result = R.drawable.redcard;
                break;
            case YELLOWCARD: result = R.drawable.yellowcard;
                break;
            default: break;
        }

        return result;
    }

    /**
     * For a GOAL with minutes "23", player1 "Alpha", team1 "Lio" and score "1-0", the line is "
     * 23'   Alpha (Lio) 1-0". A null or blank player skips both its name and its team.
     */
    public String txt() {
        StringBuilder builder = new StringBuilder();
        builder.append(" ");
        // A half-time Action built from a score alone has no minutes.
        if (minutes != null) {
            builder.append(minutes.trim()+"'");
        }
        builder.append("  ");

        if (autoGoal1) {
            builder.append(" (o.g.) ");
        }

        if (player1 != null && !"".equals(player1.trim())) {
            builder.append(" ");
            builder.append(player1);
            builder.append(" ");

            if (team1 != null) {
                builder.append("(");
                builder.append(team1);
                builder.append(") ");
            }
        }

        // The score is shown only for goals, not for cards or misses.
        if (ActionType.GOAL.equals(actionType)) {
            builder.append(score);
        }

        if (autoGoal2) {
            builder.append(" (o.g.) ");
        }
        if (player2 != null && !"".equals(player2.trim())) {
            builder.append(" ");
            builder.append(player2);
            builder.append(" ");

            if (team2 != null) {
                builder.append("(");
                builder.append(team2);
                builder.append(") ");
            }
        }

        return builder.toString();
    }

    @Override
    public String toString() {
        return minutes +
                " - " + (autoGoal1 ? " (o.g.) " : "") + player1 + " " + score + " " + (autoGoal2 ? " (o.g.) " : "") + player2 +
                " - " + actionType;
    }
}
