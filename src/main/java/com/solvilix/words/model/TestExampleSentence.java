/*
 * Builds a word-ordering exercise from a sentence response: the first example's annotation is
 * split on whitespace into tags, and mixupTags holds the same tags in a randomly swapped order.
 */
package com.solvilix.words.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

public class TestExampleSentence {

    public long id;

    public String word;
    // 注释
    public String annotation;
    // 翻译
    public String translation;
    public String[] tags;
    public List<String> mixupTags = new ArrayList<String>();

    // ExampleSentenceResponse.Example为例句对象
    public TestExampleSentence(ExampleSentenceResponse.Sentence sentence) {
        // Only the first example is used; an empty examples list throws IndexOutOfBoundsException.
        ExampleSentenceResponse.Example example = sentence.examples.get(0);
        this.id = example.id;
        this.word = StringUtils.trimToEmpty(sentence.word);
        this.annotation = StringUtils.trimToEmpty(example.annotation);
        this.translation = StringUtils.trimToEmpty(example.translation);
        // The annotation was trimmed to a non-null string, so this yields an array, empty when the
        // annotation is blank.
        this.tags = StringUtils.split(this.annotation);
        mixupTags.addAll(Arrays.asList(tags));
        // shuffle the tags by swapping random pairs
        int l = mixupTags.size();
        // Makes l/2 random swaps, e.g. 5 tags give 2 swaps; indexes may coincide, so the order can
        // stay unchanged.
        for (int i = 0; i < l / 2; i++) {
            int index_1 = RandomUtils.nextInt(l);
            int index_2 = RandomUtils.nextInt(l);
            String tmp = mixupTags.get(index_1);
            mixupTags.set(index_1, mixupTags.get(index_2));
            mixupTags.set(index_2, tmp);
        }
    }
}
