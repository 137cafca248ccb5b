package com.solvilix.words.common.model;

import android.content.Context;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.Model;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.utils.BdcSettingStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Word structure tree built from affix data.
 */
public class WordTree extends Model {

    /**
     * Root of this tree.
     */
    private TreeNode root;

    /**
     * Child nodes, keyed by the word of their parent node.
     */
    private Map<String, List<TreeNode>> wordTreeMap = new HashMap<>();

    /**
     * Initiate WordTree from the api result.
     */
    public void init(List<Affix.InnerWordTree> affixTreeList) {
        // A null list leaves the tree empty: root stays null and no child lists are stored.
        if (affixTreeList == null) {
            return;
        }
        for (Affix.InnerWordTree tree : affixTreeList) {
            // A node whose parent is null or empty becomes the root; if several such nodes arrive,
            // the last one replaces the others.
            boolean isRoot = StringUtils.isEmpty(tree.nodeParent);
            if (isRoot) {
                root = new TreeNode(true, tree);
            } else {
                // Children are grouped under their parent's word in input order, so a parent need
                // not appear before its children.
                List<TreeNode> children = wordTreeMap.get(tree.nodeParent);
                if (children == null) {
                    children = new ArrayList<>();
                }
                children.add(new TreeNode(false, tree));
                wordTreeMap.put(tree.nodeParent, children);
            }
        }
    }

    /**
     * Get tree's root node.
     */
    public TreeNode getRootNode() {
        return root;
    }

    /**
     * Get the child node list by the node's word.
     */
    public List<TreeNode> getChildList(TreeNode node) {
        if (node == null) {
            return null;
        }
        // Returns null, not an empty list, when the word has no stored children.
        return wordTreeMap.get(node.word);
    }

    /**
     * Check whether the node has no child nodes.
     */
    public boolean isChildEmpty(TreeNode node) {
        // True for a null node, for a word with no entry, and for a word mapped to an empty list.
        return node == null || wordTreeMap.get(node.word) == null
                || wordTreeMap.get(node.word).isEmpty();
    }

    /**
     * Inner, not static, so every node keeps a reference to the tree that created it.
     */
    public class TreeNode {

        /**
         * parent word, which is a fork point of all child nodes.
         */
        public String parentKey = "";

        /**
         * Word at this node. Also a key for find node's child nodes.
         */
        public String word = "";

        /**
         * Word ID.
         */
        public long id = 0;

        /**
         * Pronunciation chosen by the audio setting.
         */
        public String audioText = "";

        /**
         * Word definition.
         */
        public String definition = "";

        /**
         * Prefix word content.
         */
        public String prefixText = "";

        /**
         * Suffix word content.
         */
        public String suffixText = "";

        /**
         * Flag. Is this word has be learned.
         */
        public boolean learned = false;

        /**
         * Whether this node is the root.
         */
        public boolean root = false;

        /**
         * Node's all content is from api object.
         */
        public TreeNode(boolean isRoot, Affix.InnerWordTree innerWordTree) {
            // With a null source every field keeps its empty default. Otherwise nodeWord,
            // nodePrefix, nodeSuffix and nodeWord.pronunciations must all be non-null.
            if (innerWordTree != null) {
                parentKey = innerWordTree.nodeParent;
                word = innerWordTree.nodeWord.word;
                definition = innerWordTree.nodeWord.definition;
                root = isRoot;
                id = innerWordTree.nodeWord.id;
                learned = innerWordTree.nodeWord.hasLearned;
                formatPrefix(innerWordTree.nodePrefix.content,
                        innerWordTree.nodePrefix.meaningCn);
                formatSuffix(innerWordTree.nodeSuffix.content,
                        innerWordTree.nodeSuffix.meaningCn);
                chooseAudioText(innerWordTree.nodeWord.pronunciations.us,
                        innerWordTree.nodeWord.pronunciations.uk);
            }
        }

        /**
         * Formats the prefix in bold, followed by the prefix definition.
         */
        private void formatPrefix(String prefix, String prefixDefinition) {
            // Example: prefix "re" with definition "again" gives "<b>re</b>: again". With no
            // prefix the result is "again", and with no definition it is "<b>re</b>: ".
            String formatText = "";
            if (StringUtils.isNotEmpty(prefix)) {
                formatText = "<b>" + prefix + "</b>";
            }
            if (StringUtils.isNotEmpty(formatText)) {
                formatText += ": ";
            }
            if (StringUtils.isNotEmpty(prefixDefinition)) {
                formatText += prefixDefinition;
            }
            prefixText = formatText;
        }

        /**
         * Formats the suffix in bold, followed by the suffix definition.
         */
        private void formatSuffix(String suffix, String prefixDefinition) {
            String formatText = "";
            if (StringUtils.isNotEmpty(suffix)) {
                formatText = "<b>" + suffix + "</b>";
            }
            if (StringUtils.isNotEmpty(formatText)) {
                formatText += ": ";
            }
            if (StringUtils.isNotEmpty(prefixDefinition)) {
                formatText += prefixDefinition;
            }
            suffixText = formatText;
        }

        /**
         * Choose pronunciation by the audio setting.
         */
        private void chooseAudioText(String US, String UK) {
            // Without an application context the audio setting cannot be read, so the text is left
            // empty.
            Context context = AppContextHolder.getContext();
            if (context == null) {
                audioText = "";
                return;
            }
            // For an audio type other than UK, US or MUTE, audioText keeps its previous value.
            AudioType type = BdcSettingStore.getAudioType(context);
            //如果用户选择了英音
            if (type == AudioType.UK) {
                audioText = StringUtils.trimToEmpty(UK);
            } else if (type == AudioType.US || type == AudioType.MUTE) {
                //如果用户选择了美音或静音，则默认美音播放
                audioText = StringUtils.trimToEmpty(US);
            }
        }
    }
}
