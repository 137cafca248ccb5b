/*
 * Persists per-user stats and a checked flag, plus one app-wide quote, in the shared preferences
 * file. Stats and checked keys start with the current user id, so each user keeps separate values;
 * the quote key does not. Stats go through Model's JSON helpers and the quote through Gson, and
 * both getters fall back to new objects instead of returning null.
 */
package com.solvilix.sentence.util;

import android.content.Context;

import com.google.gson.Gson;
import com.solvilix.base.http.Model;
import com.solvilix.biz.common.UserStore;
import com.solvilix.sentence.model.Quote;
import com.solvilix.sentence.model.Stats;

import org.apache.commons.lang.StringUtils;

public class SentencePrefs {

    public static void saveStats(Context context, Stats stats) {
        if (context != null && stats != null) {
            // A user id of 42 gives the key 42stats.
            String key = UserStore.getUserId(context) + "stats";
            String json = Model.toJson(stats);
            SharedPrefsHelper.putString(context, key, json);
        }
    }

    /**
     * Never returns null: no context, a blank stored string or a null parse result all yield a new
     * Stats with zero counters.
     */
    public static Stats getStats(Context context) {
        Stats stats = null;
        if (context != null) {
            String key = UserStore.getUserId(context) + "stats";
            String json = SharedPrefsHelper.getString3(context, key, "");
            if (StringUtils.isNotBlank(json)) {
                stats = Model.fromJson(json, Stats.class);
            }
        }
        if (stats == null) {
            stats = new Stats();
        }
        return stats;
    }

    /**
     * Zeroes both counters, saves them, then clears the checked flag for the same user.
     */
    public static void resetStats(Context context) {
        if (context != null) {
            Stats stats = getStats(context);
            if (stats != null) {
                stats.numToday = 0;
                stats.numFinished = 0;
                saveStats(context, stats);
                setChecked(context, false);
            }
        }
    }

    public static void setChecked(Context context, boolean checked) {
        if (context != null) {
            String key = UserStore.getUserId(context) + "checked";
            SharedPrefsHelper.putBoolean(context, key, checked);
        }
    }

    public static boolean isChecked(Context context) {
        boolean is = false;
        if (context != null) {
            String key = UserStore.getUserId(context) + "checked";
            is = SharedPrefsHelper.getBoolean3(context, key, is);
        }
        return is;
    }

    public static void saveQuote(Context context, Quote quote) {
        if (quote != null && context != null) {
            String json = new Gson().toJson(quote);
            SharedPrefsHelper.putString(context, "quote", json);
        }
    }

    /**
     * A stored quote is returned as parsed; with no context or nothing stored, a built-in quote is
     * returned with its share URL unset.
     */
    public static Quote getQuote(Context context) {
        Quote quote = null;
        if (context != null) {
            String json = SharedPrefsHelper.getString3(context, "quote", null);
            if (json != null && json.length() > 0) {
                return new Gson().fromJson(json, Quote.class);
            }
        }
        if (quote == null) {
            quote = new Quote();
            quote.original = "Life is a tragedy when seen in close-up, but a comedy in long-shot.";
            quote.translation = "生活近看是场悲剧，远看是场喜剧。";
            quote.author = "Charlie Chaplin";
        }
        return quote;
    }
}
