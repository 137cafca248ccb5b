/*
 * Reads the section JSON, the mode and the title from the intent, then picks the starting
 * question. It builds the three components and a word-search widget, and gives the page list the
 * pages from buildPageWrapper. The components call back through lambdas. Page turns go to
 * showQuestion, which rebinds the top label and bottom bar, and answers go to uploadAnswer. The
 * bottom bar drives paging and finishing. The section object is shared state: each successful
 * upload writes the answer and status into it and re-serializes it as the activity result.
 */
package com.solvilix.biz.specialized.training.task

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import com.solvilix.base.http.Model
import com.solvilix.bay.biz.wordsearching.widget.WordSearchingWidget
import com.solvilix.bay.biz.wordsearching.widget.presenter.WordSearchPresenter
import com.solvilix.biz.base.ktx.bindUntilDestroy
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.common.presenter.ErrorToaster
import com.solvilix.biz.common.utils.EventBusUtils
import com.solvilix.biz.specialized.training.R
import com.solvilix.biz.specialized.training.common.api.SpecializedTrainingApiService
import com.solvilix.biz.specialized.training.common.api.model.Mode
import com.solvilix.biz.specialized.training.common.api.model.TrainingSection
import com.solvilix.biz.specialized.training.common.api.model.UserUploadData
import com.solvilix.biz.specialized.training.common.base.TrainingCommonBase
import com.solvilix.biz.specialized.training.common.config.TrainingLevel
import com.solvilix.biz.specialized.training.common.config.TrainingMode
import com.solvilix.biz.specialized.training.common.helper.TrainingTraceHelper
import com.solvilix.biz.specialized.training.task.components.bottom.TaskBottomComponent
import com.solvilix.biz.specialized.training.task.components.page.QuestionType
import com.solvilix.biz.specialized.training.task.components.page.TaskPageList
import com.solvilix.biz.specialized.training.task.components.top.TaskTopLabelComponent
import com.solvilix.biz.specialized.training.task.filters.buildPageWrapper
import com.solvilix.biz.specialized.training.task.filters.buildTopLabel
import com.solvilix.biz.specialized.training.task.filters.createBottomModel

/**
 * 专项训练答题页: one page per question of a section. In a training each answer goes to the server
 * as it is given; the mistakes and a review show the section's answers read-only. The section, with
 * the answers given here, goes back to the caller as the result under key_training_section.
 */
class TrainingTaskActivity : BizActivity() {

    /**
     * Decoded from the intent; uploadAnswer changes its questions in place.
     */
    private lateinit var section: TrainingSection
    private lateinit var mode: Mode
    /**
     * The question on screen. showQuestion sets it on each bind, and uploadAnswer reads it to pick
     * the question.
     */
    private var questionIndex = 0
    /**
     * When the current question was shown; the time from here to a successful upload goes into the
     * trace as the answer's duration.
     */
    private var questionStartMillis = 0L

    private lateinit var mCmpTopLabel: TaskTopLabelComponent
    private lateinit var mCmpPageList: TaskPageList
    private lateinit var mCmpBottom: TaskBottomComponent
    private lateinit var mWordSearchWidget: WordSearchingWidget

    /**
     * Throws if the layout has no toolbar_white.
     */
    override fun findToolbar(): Toolbar = findViewById<Toolbar>(R.id.toolbar_white)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biz_specialized_training_activity_training_task)
        section = Model.fromJson(intent.getStringExtra(KEY_TRAINING_SECTION), TrainingSection::class.java)
        // Throws if the extra is missing or is not one of the three names. createIntent always
        // writes mode.name.
        mode = Mode.valueOf(intent.getStringExtra(KEY_MODE)!!)
        title = intent.getStringExtra(KEY_CLASSIFY_NAME)
        // Without a given question a training goes on from its first unanswered one.
        questionIndex = intent.getIntExtra(KEY_QUESTION_INDEX, -1).takeIf { it >= 0 }
                ?: section.questions.indexOfFirst { mode == Mode.TRAINING && it.userStatus == 0 }.coerceAtLeast(0)
        // In mistakes or review mode with no index given, the predicate is false for every
        // question. indexOfFirst then gives -1, which coerceAtLeast makes 0. A training with every
        // question answered also opens at 0. The components must exist before the page list gets
        // its pages.
        setupComponents()
        mCmpPageList.setViewModel(section.buildPageWrapper(this, questionIndex, mode))
        // Binds the label and bottom bar for the first question here; later questions are bound
        // through pageSelectedAction.
        showQuestion(questionIndex)
    }

    private fun setupComponents() {
        mCmpTopLabel = TaskTopLabelComponent(this, findViewById<ViewGroup>(R.id.task_top_view_root)!!)
        // Word taps use mWordSearchWidget, which is only built at the end of setupComponents.
        // These lambdas must not run before that.
        mCmpPageList = TaskPageList(this, findViewById<ViewGroup>(R.id.task_page_view_root)!!,
                pageSelectedAction = { showQuestion(it) },
                uploadAnswerAction = { answer, traceData, type -> uploadAnswer(answer, traceData, type) },
                wordSearchClickAction = { _, word -> mWordSearchWidget.search(word) },
                wordSearchDismissAction = { mWordSearchWidget.dismiss() },
                showAnswerTraceAction = {
                    TrainingTraceHelper.traceEvent(this, "answer_click", TrainingMode.getModeName(), TrainingLevel.label)
                })
        // Previous and next only move the page list; the last-question button plays the done
        // sound, and finish ends the training.
        mCmpBottom = TaskBottomComponent(this, findViewById<ViewGroup>(R.id.task_bottom_view_root)!!,
                prevAction = { mCmpPageList.previousPage() },
                nextAction = { mCmpPageList.nextPage() },
                lastAction = { mCmpPageList.playDoneSound() },
                finishAction = { finishTraining() })
        mWordSearchWidget = WordSearchingWidget.Builder(this).setPresenter(WordSearchPresenter()).build()
    }

    /**
     * Restarts the answer timer and rebinds both bars from the section for this index.
     */
    private fun showQuestion(index: Int) {
        questionIndex = index
        questionStartMillis = System.currentTimeMillis()
        mCmpTopLabel.bindViewModel(section.buildTopLabel(index))
        mCmpBottom.bind(section.createBottomModel(index, mode))
    }

    /**
     * Sends the answer of the question shown; once the server has it, the page shows the answer and
     * its analysis and the next button turns active. traceData is the choice's trace and "1" for a
     * right answer, "0" for a wrong one.
     */
    private fun uploadAnswer(answer: String, traceData: Pair<String, String>, type: QuestionType) {
        // Taken before the request, so the success handler records the answer on this question.
        val question = section.questions[questionIndex]
        // Status 2 marks a right answer and 1 a wrong one, while onCreate treats 0 as unanswered.
        // For example, traceData ("B", "0") uploads status 1.
        val status = if (traceData.second == "1") 2 else 1
        showLoading()
        // bindUntilDestroy ties the request to this activity. The section changes only on success,
        // so a failure leaves it as it was and just shows the error toast.
        SpecializedTrainingApiService.getInstance(this)
                .uploadTrainingQuestion(question.id, UserUploadData(listOf(answer), status, section.id))
                .bindUntilDestroy(this)
                .subscribeWithHandler(onSuccess = {
                    dismissLoading()
                    question.userAnswers = listOf(answer)
                    question.userStatus = status
                    mCmpPageList.disableAutoPlay()
                    mCmpPageList.setUserAnswer2(answer)
                    mCmpPageList.showAnalysis()
                    mCmpBottom.bind(section.createBottomModel(questionIndex, mode))
                    setResult(Activity.RESULT_OK, Intent().putExtra(KEY_TRAINING_SECTION, Model.toJson(section)))
                    TrainingTraceHelper.traceUserQuestion(this, question.id,
                            if (type == QuestionType.SINGLE_CHOICE) traceData.first else "", answer,
                            traceData.second, System.currentTimeMillis() - questionStartMillis, 0L, 0)
                }, onFailure = {
                    dismissLoading()
                    ErrorToaster.showErrorToast(it)
                })
    }

    /**
     * The last question's 完成练习: the training's other screens learn that it ended.
     */
    private fun finishTraining() {
        // Sets no result of its own: the caller gets whatever the last successful upload set, or
        // nothing if no answer was uploaded.
        EventBusUtils.post(TrainingCommonBase())
        finish()
    }

    override fun onDestroy() {
        // The page list is released before the base class's onDestroy runs.
        mCmpPageList.release()
        super.onDestroy()
    }

    companion object {
        /**
         * The same key carries the section in and the updated section back in the result.
         */
        private const val KEY_TRAINING_SECTION = "key_training_section"
        private const val KEY_MODE = "key_mode"
        private const val KEY_CLASSIFY_NAME = "key_classify_name"
        /**
         * A negative value, or a missing extra, means no question was given.
         */
        private const val KEY_QUESTION_INDEX = "key_question_index"

        /**
         * Passes -1, so onCreate chooses the starting question itself.
         */
        fun newIntent(context: Context, trainingSection: TrainingSection, sectionTypeName: String,
                      mode: Mode, classifyName: String): Intent =
                createIntent(context, trainingSection, sectionTypeName, mode, classifyName, -1)

        /**
         * index opens the section at that question.
         */
        fun createIntent(context: Context, trainingSection: TrainingSection, sectionTypeName: String,
                         mode: Mode, classifyName: String, index: Int): Intent =
                Intent(context, TrainingTaskActivity::class.java)
                        .putExtra(KEY_TRAINING_SECTION, Model.toJson(trainingSection))
                        .putExtra(KEY_MODE, mode.name)
                        .putExtra(KEY_CLASSIFY_NAME, classifyName)
                        .putExtra(KEY_QUESTION_INDEX, index)
    }
}
