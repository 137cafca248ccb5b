/*
 * Empty common supertype shared by ExamItem and TitleItem in the home model.
 */
package com.solvilix.biz.exam.training.home.model;

public class BaseItem {
}
