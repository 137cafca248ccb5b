/*
 * Quote with original text, translation, author and share URL; SentencePrefs stores it as JSON.
 */
package com.solvilix.sentence.model;

import com.solvilix.base.http.Model;

public class Quote extends Model {
    public String original;
    public String translation;
    public String author;
    public String shareUrl;
}
