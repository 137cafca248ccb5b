/*
 * Turns a learning item's raw data into a PhraseDetailView.DetailData that the detail screen can
 * show. The snapshot overload unpacks a PhraseLearnPresenter.ItemSnapshot and hands its parts to
 * the main builder. The main builder fills separate sections in turn: the word with its
 * pronunciation, audio and definitions, then the phrase with its example sentences, then up to two
 * usage examples, word roots and an affix path, and finally the learning state. A section is
 * filled only when its input is present, so absent inputs leave the matching fields at their
 * defaults. Definition text passes through two private helpers that add HTML italics and colored
 * highlighting.
 */
package com.solvilix.words.phrase.learning.detail.view;

import android.support.v4.content.ContextCompat;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.Example;
import com.solvilix.words.R;
import com.solvilix.words.common.media.download.DownloadHelper;
import com.solvilix.words.common.model.Affix;
import com.solvilix.words.common.model.Phrase;
import com.solvilix.words.common.model.Roots;
import com.solvilix.words.common.model.Vocabulary;
import com.solvilix.words.common.model.WordBranch;
import com.solvilix.words.common.model.WordTree;
import com.solvilix.words.phrase.common.util.PhraseFileUtil;
import com.solvilix.words.phrase.learning.view.LearningStates;
import com.solvilix.words.phrase.learning.thiz.data.PhraseLearnPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class PhraseDetailBuilder {

    /**
     * Returns null for a null snapshot. A snapshot without a user phrase still builds, only
     * without a phrase section.
     */
    public static PhraseDetailView.DetailData buildDetail(PhraseLearnPresenter.ItemSnapshot itemSnapshot, PhraseLearnPresenter.CommonData commonData, AudioType audioType, boolean typing) {
        if (itemSnapshot != null) {
            return buildDetail(itemSnapshot.userPhrase != null ? itemSnapshot.userPhrase.phrase : null, itemSnapshot.vocabulary, itemSnapshot.examples, itemSnapshot.roots, itemSnapshot.affix, commonData, audioType, typing);
        }
        return null;
    }

    public static PhraseDetailView.DetailData buildDetail(Phrase phrase, Vocabulary vocabulary, List<Example> examples, Roots roots, Affix affix, PhraseLearnPresenter.CommonData selection, AudioType volume, boolean typing) {
        PhraseDetailView.DetailData data = new PhraseDetailView.DetailData();

        // word
        if (vocabulary != null) {
            data.content = vocabulary.content;
            // MUTE still shows the UK pronunciation and prepares UK audio, but clears autoPlay so
            // nothing plays by itself. A volume outside these three cases leaves pronunciation,
            // audio and autoPlay at their defaults.
            if (volume == AudioType.MUTE) {
                data.pronunciation = vocabulary.pronunciations.uk;
                data.audio = DownloadHelper.createItem(PhraseFileUtil.getPhraseDirPath(AppContextHolder.getContext(), 4), vocabulary.getAudioNameUK(), vocabulary.audioAddresses.uk);
                data.autoPlay = false;

            } else if (volume == AudioType.UK) {
                data.pronunciation = vocabulary.pronunciations.uk;
                data.audio = DownloadHelper.createItem(PhraseFileUtil.getPhraseDirPath(AppContextHolder.getContext(), 4), vocabulary.getAudioNameUK(), vocabulary.audioAddresses.uk);
                data.autoPlay = true;

            } else if (volume == AudioType.US) {
                data.pronunciation = vocabulary.pronunciations.us;
                data.audio = DownloadHelper.createItem(PhraseFileUtil.getPhraseDirPath(AppContextHolder.getContext(), 4), vocabulary.getAudioNameUS(), vocabulary.audioAddresses.us);
                data.autoPlay = true;
            }

            // Typing mode shows English definitions, split into the current sense and the others.
            // Otherwise only a short Chinese summary is built.
            if (typing) {

                if (vocabulary.definitions != null && vocabulary.definitions.en != null) {
                    StringBuilder sb = new StringBuilder();
                    // The "1. " prefix appears only when the word has more than one sense, so a
                    // single-sense word shows its definition unnumbered.
                    if (vocabulary.numSense > 1) {
                        sb.append("1. ");
                    }
                    // senseId is checked against the English list before use. When it is out of
                    // range, the primary definition holds only the prefix, or is empty.
                    if (0 <= vocabulary.senseId && vocabulary.senseId <= vocabulary.definitions.en.size() - 1) {
                        String def = formatDefinition(vocabulary.definitions.en.get((int) vocabulary.senseId).pos, highlightVocab(vocabulary.definitions.en.get((int) vocabulary.senseId).defn));
                        sb.append(def);
                    }
                    data.sense = data.new Sense();
                    data.sense.definition = sb.toString();
                    if (vocabulary.definitions.cn != null && 0 <= vocabulary.senseId && vocabulary.senseId <= vocabulary.definitions.cn.size() - 1) {
                        data.sense.cnDefinition = vocabulary.definitions.cn.get((int) vocabulary.senseId).defn;
                    }
                    // senseIndex is stored even when senseId was out of range for both lists.
                    data.sense.senseIndex = (int) vocabulary.senseId;

                    data.senses = new ArrayList<>();
                    // The remaining senses are numbered from 2 in list order, skipping the current
                    // one. With three senses and senseId 1, index 0 becomes "2. ..." and index 2
                    // becomes "3. ...".
                    for (int index = 0, sid = 2; index < vocabulary.definitions.en.size(); index++) {
                        if (index != vocabulary.senseId) {
                            PhraseDetailView.DetailData.Sense sense = data.new Sense();
                            sense.senseIndex = index;
                            sense.definition = StringUtils.trimToEmpty((sid++) + ". " + formatDefinition(vocabulary.definitions.en.get(index).pos, highlightVocab(vocabulary.definitions.en.get(index).defn)));
                            // A Chinese definition is attached only when the Chinese list reaches
                            // this index and its text is non-empty.
                            if (vocabulary.definitions.cn != null && index < vocabulary.definitions.cn.size() && StringUtils.isNotEmpty(vocabulary.definitions.cn.get(index).defn)) {
                                sense.cnDefinition = vocabulary.definitions.cn.get(index).defn;
                            }
                            data.senses.add(sense);
                        }
                    }
                }
            } else {
                if (vocabulary.definitions != null && vocabulary.definitions.cn != null && !vocabulary.definitions.cn.isEmpty()) {
                    StringBuilder builder = new StringBuilder();
                    // At most three Chinese definitions are joined, one "pos defn" per line.
                    for (int i = 0; i < vocabulary.definitions.cn.size() && i < 3; i++) {
                        Vocabulary.Definition definition = vocabulary.definitions.cn.get(i);
                        builder.append(definition.pos).append(" ").append(definition.defn).append("\n");
                    }
                    // Removes the final newline. The emptiness check above guarantees that at
                    // least one line was appended.
                    builder.deleteCharAt(builder.length() - 1);

                    data.cnDefinition = builder.toString();
                }
            }
        }

        // phrase
        if (phrase != null) {

            // The phrase list starts with the phrase itself, followed by each of its example
            // sentences in order.
            data.phrases = new ArrayList<>();

            PhraseDetailView.DetailData.ExampleItem exampleItem = data.new ExampleItem();
            exampleItem.content = phrase.content;
            exampleItem.translation = phrase.translation;
            // MUTE falls back to UK audio here too. A volume outside the three cases leaves the
            // item without audio.
            if (volume == AudioType.MUTE || volume == AudioType.UK) {
                exampleItem.audio = DownloadHelper.createItem(PhraseFileUtil.getPhraseDirPath(AppContextHolder.getContext(), 3), phrase.audioUk, phrase.audioUrls.uk);
            } else if (volume == AudioType.US) {
                exampleItem.audio = DownloadHelper.createItem(PhraseFileUtil.getPhraseDirPath(AppContextHolder.getContext(), 3), phrase.audioUs, phrase.audioUrls.us);
            }
            data.phrases.add(exampleItem);

            if (phrase.examples != null && !phrase.examples.isEmpty()) {
                for (Phrase.Sentence sentence : phrase.examples) {
                    exampleItem = data.new ExampleItem();
                    exampleItem.content = sentence.content;
                    exampleItem.translation = sentence.translation;
                    if (volume == AudioType.MUTE || volume == AudioType.UK) {
                        exampleItem.audio = DownloadHelper.createItem(PhraseFileUtil.getPhraseDirPath(AppContextHolder.getContext(), 2), sentence.audioUk, sentence.audioUrls.uk);
                    } else if (volume == AudioType.US) {
                        exampleItem.audio = DownloadHelper.createItem(PhraseFileUtil.getPhraseDirPath(AppContextHolder.getContext(), 2), sentence.audioUs, sentence.audioUrls.us);
                    }
                    data.phrases.add(exampleItem);
                }
            }
        }

        // example
        if (examples != null && !examples.isEmpty()) {
            // Only the first two examples are kept. subList returns a view of the caller's list,
            // so the swap below also reorders the caller's list.
            if (examples.size() > 2) {
                examples = examples.subList(0, 2);
            }

            // When only the second example has an audio name, the two swap places so that the
            // example with audio comes first.
            if (examples.size() == 2 && StringUtils.isEmpty(examples.get(0).audioName) && StringUtils.isNotEmpty(examples.get(1).audioName)) {
                Collections.swap(examples, 0, 1);
            }

            data.examples = new ArrayList<>();
            for (Example example : examples) {
                PhraseDetailView.DetailData.ExampleItem exampleItem = data.new ExampleItem();
                // Both vocab tags become ** markers, because "\\*\\*" escapes each asterisk in the
                // regex replacement syntax. The Example object itself is rewritten, so the tags
                // are gone from it afterwards.
                example.annotation = example.annotation.replaceAll("<vocab>", "\\*\\*");
                example.annotation = example.annotation.replaceAll("</vocab>", "\\*\\*");
                exampleItem.content = example.annotation;
                exampleItem.translation = example.translation;
                if (volume == AudioType.MUTE || volume == AudioType.UK) {
                    exampleItem.audio = DownloadHelper.createItem(PhraseFileUtil.getPhraseDirPath(AppContextHolder.getContext(), 1), example.getAudioNameUK(), example.audioAddresses.uk);
                } else if (volume == AudioType.US) {
                    exampleItem.audio = DownloadHelper.createItem(PhraseFileUtil.getPhraseDirPath(AppContextHolder.getContext(), 1), example.getAudioNameUS(), example.audioAddresses.us);
                }
                data.examples.add(exampleItem);
            }
        }

        // root
        if (roots != null && roots.roots != null && !roots.roots.isEmpty()) {
            data.roots = new ArrayList<>();

            for (Roots.InnerRoots root : roots.roots) {
                // Each root becomes two lines: the trimmed root text, then its trimmed Chinese
                // meaning.
                String content = String.format("%s\n%s", root.content.trim(), root.meaningCn.trim());
                data.roots.add(content);
            }
        }

        // word affix
        if (affix != null && affix.affix != null) {
            StringBuilder affixBuilder = new StringBuilder();
            WordTree wordTree = new WordTree();
            wordTree.init(affix.affix.wordTree);
            WordBranch wordBranch = new WordBranch();
            wordBranch.init(affix.affix.wordBranch);
            // The path is built only when the word tree's root node has children; otherwise
            // affixPath is an empty string rather than null. Branch words A, B and C give "A > B >
            // C".
            if (!wordTree.isChildEmpty(wordTree.getRootNode())) {
                List<WordBranch.BranchItem> branchItems = wordBranch.getWordbranchList();
                for (int i = 0; i < branchItems.size(); i++) {
                    affixBuilder.append(branchItems.get(i).branchWord);
                    if (i != (branchItems.size() - 1)) {
                        affixBuilder.append(" > ");
                    }
                }
            }
            data.affixPath = affixBuilder.toString();
        }

        // state
        data.state = LearningStates.LearningStateHelper.fromData(selection, volume);

        return data;
    }

    /**
     * Joins an italic part of speech and the definition with two non-breaking spaces, skipping any
     * blank part. pos "n." and df "a cat" give "<I>n.</I>&nbsp;&nbsp;a cat".
     */
    private static String formatDefinition(String pos, String df) {
        StringBuilder builder = new StringBuilder();
        if (StringUtils.isNotBlank(pos)) {
            builder.append(italic(pos));
            builder.append("&nbsp;&nbsp;");
        }
        if (StringUtils.isNotBlank(df)) {
            builder.append(df);
        }
        return builder.toString();
    }

    private static String italic(String string) {
        return "<I>" + string + "</I>";
    }

    /**
     * Replaces each <vocab>...</vocab> span with its inner text wrapped in a font color element;
     * null or empty input gives an empty string. The non-greedy group stops two tagged words in
     * one definition from merging into a single match.
     */
    private static String highlightVocab(String source) {
        if (StringUtils.isEmpty(source)) {
            return "";
        }

        String partten = "<vocab>(.*?)</vocab>";

        Pattern pattern = Pattern.compile(partten);

        Matcher matcher = pattern.matcher(source);

        // Masking with 0x00FFFFFF drops the alpha byte, so only the RGB part is written as hex.
        String colorString = Integer.toHexString(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_298_green_186_green) & 0x00FFFFFF);
        colorString = "<font color=\"#" + colorString + "\">$1</font>";

        // $1 in the replacement puts the captured text between the font tags.
        return matcher.replaceAll(colorString);
    }

}
