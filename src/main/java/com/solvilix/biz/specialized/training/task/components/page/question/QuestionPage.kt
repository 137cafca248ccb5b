/*
 * Declares an empty marker interface with no members to implement.
 */
package com.solvilix.biz.specialized.training.task.components.page.question

interface QuestionPage {

}
