/*
 * Holds one sentence's data for display: its text, origin, audio URL, translation and a checked
 * flag, plus special words and phrases keyed by string, notes, and two lists of cards. The
 * constructor creates every collection and each collection setter ignores null, so the collection
 * getters never return null. Most setters return this so calls can be chained. getWordItems
 * flattens the special-word map into a list of id, text and note holders.
 */
package com.solvilix.sentence.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class SentenceInfo {

  private long id;

  private String text;

  private String origin;

  private String audioUrl;

  private String translation;

  private boolean checked;

  private Map<String, SpecialWord> specialWords;

  private Map<String, SpecialWord> phrases;

  private List<Sentence.Note> notes;

  private List<ExampleData> cards;

  private List<ExampleData> extraCards;

  /**
   * Starting with empty collections lets callers iterate or add without null checks even when no
   * setter is ever called.
   */
  public SentenceInfo() {
    specialWords = new HashMap<>();
    phrases = new HashMap<>();
    notes = new ArrayList<>();
    cards = new ArrayList<>();
    extraCards = new ArrayList<>();
  }

  public long getId() {
    return id;
  }

  public SentenceInfo setId(long id) {
    this.id = id;
    return this;
  }

  public String getText() {
    return text;
  }

  public SentenceInfo setText(String text) {
    this.text = text;
    return this;
  }

  public String getOrigin() {
    return origin;
  }

  public SentenceInfo setOrigin(String origin) {
    this.origin = origin;
    return this;
  }

  public boolean isChecked() {
    return checked;
  }

  public SentenceInfo setChecked(boolean checked) {
    this.checked = checked;
    return this;
  }

  public String getAudioUrl() {
    return audioUrl;
  }

  public SentenceInfo setAudioUrl(String audioUrl) {
    this.audioUrl = audioUrl;
    return this;
  }

  public String getTranslation() {
    return translation;
  }

  public SentenceInfo setTranslation(String translation) {
    this.translation = translation;
    return this;
  }

  public List<Sentence.Note> getNotes() {
    return notes;
  }

  /**
   * A null argument keeps the current list; otherwise the given list itself is stored, so the
   * caller and this object share it.
   */
  public SentenceInfo setNotes(List<Sentence.Note> notes) {
    if (notes != null) {
      this.notes = notes;
    }
    return this;
  }

  public Map<String, SpecialWord> getSpecialWords() {
    return specialWords;
  }

  public SentenceInfo setSpecialWords(
      Map<String, SpecialWord> specialWords) {
    if (specialWords != null) {
      this.specialWords = specialWords;
    }
    return this;
  }

  public Map<String, SpecialWord> getPhrases() {
    return phrases;
  }

  public SentenceInfo setPhrases(Map<String, SpecialWord> phrases) {
    if (phrases != null) {
      this.phrases = phrases;
    }
    return this;
  }

  /**
   * Builds a new list on each call with one holder per special word, in the map's iteration order,
   * which HashMap does not fix.
   */
  public List<IdTextHolder> getWordItems() {
    List<IdTextHolder> wordItems = new ArrayList<>();
    for (Map.Entry<String, SpecialWord> entry : specialWords.entrySet()) {
      IdTextHolder holder = new IdTextHolder();
      holder.text = entry.getKey();
      // The note prefers the word's notes and falls back to its def: notes "" with def "to run"
      // gives note "to run".
      if (StringUtils.isNotEmpty(entry.getValue().notes)) {
        holder.note = entry.getValue().notes;
      } else {
        holder.note = entry.getValue().def;
      }
      holder.id = entry.getValue().id;
      wordItems.add(holder);
    }
    return wordItems;
  }

  public List<ExampleData> getCards() {
    return cards;
  }

  public List<ExampleData> getExtraCards() {
    return extraCards;
  }

  /**
   * Unlike the other setters this returns void, so it cannot be chained; null keeps the current
   * list.
   */
  public void setCards(List<ExampleData> cards) {
    if (cards != null) this.cards = cards;
  }

  public void setExtraCards(List<ExampleData> extraCards) {
    if (extraCards != null) this.extraCards = extraCards;
  }
}
