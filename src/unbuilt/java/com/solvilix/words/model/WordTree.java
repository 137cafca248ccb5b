/*
 * Builds a word tree from a flat list: the entry whose parent is empty becomes the root, and every
 * other entry is grouped under its parent word in a map. A node's children are found by looking up
 * its word, so parent strings must match words exactly. Each node also formats its prefix and
 * suffix as bold HTML with their meanings and picks a pronunciation by the app's accent setting.
 */
package com.solvilix.words.model;

import android.content.Context;

import com.solvilix.community.utils.AccentHelper;
import com.solvilix.community.constant.AccentType;
import com.solvilix.model.Model;
import com.solvilix.words.AppInitializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class WordTree extends Model {
    public class WordTreeNode {

        public String parentWord = "";
        public String word = "";
        public long id = 0;
        public String pronunciation = "";
        public String definition = "";
        public String prefix = "";
        public String suffix = "";
        public boolean hasLearned = false;
        public boolean isExpand = false;

        /**
         * A null source leaves every field at its empty default; otherwise nodeWord, nodePrefix,
         * nodeSuffix and pronunciations are dereferenced, so a null among them throws
         * NullPointerException.
         */
        public WordTreeNode(boolean isExpand, Affix.InnerWordTree innerWordTree) {
            if (innerWordTree != null) {
                this.parentWord = innerWordTree.nodeParent;
                this.word = innerWordTree.nodeWord.word;
                this.definition = innerWordTree.nodeWord.definition;
                this.isExpand = isExpand;
                this.id = innerWordTree.nodeWord.id;
                this.hasLearned = innerWordTree.nodeWord.hasLearned;
                setPrefixData(innerWordTree.nodePrefix.content, innerWordTree.nodePrefix.meaningCn);
                setSuffixData(innerWordTree.nodeSuffix.content, innerWordTree.nodeSuffix.meaningCn);
                setPronunciation(innerWordTree.nodeWord.pronunciations.us, innerWordTree.nodeWord.pronunciations.uk);
            }
        }

        /**
         * Content "ac" with meaning "M" gives "<b>ac</b>: M"; with no content only the meaning
         * remains, and with no meaning the text ends in ": ".
         */
        private void setPrefixData(String content, String meaningCn) {
            this.prefix = "";
            if (StringUtils.isNotEmpty(content)) {
                this.prefix = "<b>" + content + "</b>";
            }

            if (StringUtils.isNotEmpty(this.prefix)) {
                this.prefix += ": ";
            }

            if (StringUtils.isNotEmpty(meaningCn)) {
                this.prefix += meaningCn;
            }
        }

        /**
         * Same formatting as setPrefixData, applied to the suffix.
         */
        private void setSuffixData(String content, String meaningCn) {
            this.suffix = "";
            if (StringUtils.isNotEmpty(content)) {
                this.suffix = "<b>" + content + "</b>";
            }

            if (StringUtils.isNotEmpty(this.suffix)) {
                this.suffix += ": ";
            }

            if (StringUtils.isNotEmpty(meaningCn)) {
                this.suffix += meaningCn;
            }
        }

        /**
         * No context leaves the pronunciation empty; UK selects the UK text, US or MUTE the US
         * text, and any other type keeps the empty default.
         */
        private void setPronunciation(String us, String uk) {
            Context context = AppInitializer.getContext();
            if (context == null) {
                this.pronunciation = "";
            } else {
                AccentType type = AccentHelper.getAccentType(context);
                if (type == AccentType.UK) {
                    this.pronunciation = StringUtils.trimToEmpty(uk);
                } else if (type == AccentType.US || type == AccentType.MUTE) {
                    this.pronunciation = StringUtils.trimToEmpty(us);
                }
            }
        }
    }


    private WordTreeNode root;
    /**
     * Keyed by parent word; each list keeps its children in input order.
     */
    private Map<String, List<WordTreeNode>> wordTreeMap =new HashMap<>();

    public void init(List<Affix.InnerWordTree> wordTreeList) {
        if (wordTreeList != null) {
            for (Affix.InnerWordTree innerWordTree : wordTreeList) {
                // If several entries have an empty parent, the last one becomes the root.
                if (StringUtils.isEmpty(innerWordTree.nodeParent)) {
                    root = new WordTreeNode(true, innerWordTree);
                }else {
                    List<WordTreeNode> treeNodeList = wordTreeMap.get(innerWordTree.nodeParent);
                    if (treeNodeList == null) {
                        treeNodeList = new ArrayList<>();
                    }
                    treeNodeList.add(new WordTreeNode(false, innerWordTree));
                    wordTreeMap.put(innerWordTree.nodeParent, treeNodeList);
                }
            }
        }
    }

    public WordTreeNode getRootNode() {
        return this.root;
    }

    public List<WordTreeNode> getChildList(WordTreeNode parentNode) {
        // Returns null both for a null parent and for a word with no children.
        return parentNode == null ? null : wordTreeMap.get(parentNode.word);
    }

    /**
     * True for a null parent, a word with no entry, or an empty list; init only stores lists after
     * adding a node.
     */
    public boolean isChildEmpty(WordTreeNode parentNode) {
        if (parentNode == null) {
            return true;
        }

        if (wordTreeMap.get(parentNode.word) == null ||
                wordTreeMap.get(parentNode.word).isEmpty()) {
            return true;
        }
        return false;
    }
}
