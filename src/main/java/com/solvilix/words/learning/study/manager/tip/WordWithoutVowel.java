package com.solvilix.words.learning.study.manager.tip;

/**
 * desc: 缺元音单词
 */
public class WordWithoutVowel implements ITipable{

}
