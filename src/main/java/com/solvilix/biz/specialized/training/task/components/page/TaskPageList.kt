/*
 * Shows a training task as pages in a custom ViewPager, and manages the question list and audio
 * playback of the page built last. Each time the pager asks for a page, buildPageView rebuilds the
 * shared questions list, list adapter and audio delegate, so the public methods act on whichever
 * page was built most recently. Question stem audio goes through a lazily created
 * AudioPlayerHelper whose callbacks update the matching list item with payloads. A separate
 * VideoPlayer plays the completion sound. release() stops both players and is called before every
 * page move.
 */
package com.solvilix.biz.specialized.training.task.components.page

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.common.utils.StorageUtils
import com.solvilix.biz.misc.image.TraceHelper
import com.solvilix.biz.specialized.training.R
import com.solvilix.biz.specialized.training.common.cview.ViewPager
import com.solvilix.biz.specialized.training.common.helper.AudioPlayerHelper
import com.solvilix.biz.specialized.training.task.components.page.question.QuestionPage
import com.solvilix.biz.specialized.training.task.components.page.question.analysis.TaskAnalysisAdapter
import com.solvilix.biz.specialized.training.task.components.page.question.analysis.VModelAnalysis
import com.solvilix.biz.specialized.training.task.components.page.question.blankfilling.BlankFillingDelegate
import com.solvilix.biz.specialized.training.task.components.page.question.blankfilling.VModelBlankFilling
import com.solvilix.biz.specialized.training.task.components.page.question.choices.ChoiceItemViewBinder
import com.solvilix.biz.specialized.training.task.components.page.question.choices.VModelChoiceWrapper
import com.solvilix.biz.specialized.training.task.components.page.question.head.QuestionHeadAdapter
import com.solvilix.biz.specialized.training.task.components.page.question.head.VModelQuestionHead
import com.solvilix.biz.specialized.training.task.components.page.question.stem.AudioStemAdapter
import com.solvilix.biz.specialized.training.task.components.page.question.stem.TextStemAdapter
import com.solvilix.biz.specialized.training.task.components.page.question.stem.VModelQuestionAudio
import com.solvilix.biz.specialized.training.task.components.page.question.stem.VModelQuestionText
import com.solvilix.biz.specialized.training.task.components.page.question.stem.VModelSeekPayload
import com.solvilix.biz.specialized.training.task.components.page.question.stem.VModelSpeedPayload
import com.solvilix.biz.specialized.training.task.components.page.question.stem.VModelStatusPayload
import com.solvilix.tools.media.MediaRequest
import com.solvilix.tools.media.NoOpPlaybackListener
import com.solvilix.tools.media.VideoPlayer
import kotlinx.android.synthetic.main.biz_specialized_training_component_task_question.view.*
import kotlinx.android.synthetic.main.biz_specialized_training_layout_item_task_page.view.*
import me.drakeet.multitype.MultiTypeAdapter
import java.io.File

/**
 * The callbacks passed in carry page selection, answer uploads with their QuestionType,
 * word-search clicks and dismissals, and answer-trace events out to the owner.
 */
class TaskPageList(
    context: Context,
    parent: ViewGroup,
    private val pageSelectedAction: (Int) -> Unit,
    private val uploadAnswerAction: (String, Pair<String, String>, QuestionType) -> Unit,
    private val wordSearchClickAction: (View, String) -> Unit,
    private val wordSearchDismissAction: () -> Unit,
    private val showAnswerTraceAction: () -> Unit
) : BaseViewComponent<VModelTaskPageWrapper>(
    context, parent, view = parent.inflate2(R.layout.biz_specialized_training_component_task_question)
) {

    /**
     * Created in onViewInflated, so setViewModel must not run before inflation.
     */
    private lateinit var pageAdapter: PageAdapter

    /**
     * Used only for the done sound; it is released and cleared before each new sound and after it
     * completes.
     */
    private var mediaPlayer: VideoPlayer? = null

    /**
     * Null until the first play request; set back to null on completion, on error and in
     * release(), so the next play builds a new player.
     */
    private var audioPlayer: AudioPlayerHelper? = null

    /**
     * Set when the user pauses, so the next play call resumes instead of starting a new request.
     */
    private var audioPaused = false

    /**
     * The adapter, view, page model and delegate fields below are overwritten on every
     * buildPageView call and refer to the page built last.
     */
    private lateinit var listAdapter: MultiTypeAdapter

    private lateinit var pageView: View

    private lateinit var taskPage: VModelTaskPage

    private lateinit var audioDelegate: AudioStemAdapter

    /**
     * The same instance is handed to the adapter as its items, so an index here is also the
     * adapter position used in notifyItemChanged.
     */
    private val questions = mutableListOf<QuestionPage>()

    override fun onViewInflated() {
        // Every page view comes from buildPageView; the second callback does nothing.
        pageAdapter = PageAdapter(
            { parent: ViewGroup, page: VModelTaskPage -> buildPageView(parent, page) },
            {}
        )
        with(rootView) {
            // With scrolling turned off, page changes in this class come from assigning
            // currentItem.
            task_pages_vp.setScrollable(false)
            task_pages_vp.adapter = pageAdapter
        }
    }

    override fun onViewReady() {
        with(rootView) {
            task_pages_vp.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    // no implementation
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // no implementation
                }

                override fun onPageSelected(position: Int) {
                    // Forwards the new index so the owner can react to page changes.
                    pageSelectedAction(position)
                }

            })
        }
    }

    fun setViewModel(viewModel: VModelTaskPageWrapper) {
        // Pages are set first so the bounds check in setCurrentPage sees the new page count.
        this.pageAdapter.setTaskPages(viewModel.vModelTaskPage)
        this.setCurrentPage(viewModel.targetIndex)
    }

    private fun setCurrentPage(targetIndex: Int) {
        // A negative target or one above the adapter count is ignored and leaves the pager where
        // it is.
        if (targetIndex < 0 || targetIndex > this.pageAdapter.count) {
            return
        }
        rootView.task_pages_vp.currentItem = targetIndex
    }

    fun nextPage() {
        // Both players are stopped first so audio from the current page does not keep playing on
        // the next one.
        this.release()
        rootView.task_pages_vp.currentItem = rootView.task_pages_vp.currentItem + 1
    }

    fun previousPage() {
        this.release()
        rootView.task_pages_vp.currentItem = rootView.task_pages_vp.currentItem - 1
    }

    // 构建单个题目页面的视图及其题目列表
    private fun buildPageView(parent: ViewGroup, page: VModelTaskPage): View {
        this.taskPage = page

        // The four callbacks handle play, pause, the speed toggle and seek. Play errors are
        // caught, traced with the stem text and shown in a toast instead of propagating.
        this.audioDelegate = AudioStemAdapter(
                {
                    try {
                        playAudio(it)
                    } catch (e: Exception) {
                        TraceHelper.traceEvent("ComponentTaskPageList",
                                "questionText: ${page.stemText}   errorMsg: ${e.message}")
                        Toast.makeText(context, "音频播放异常: ${e.message}", Toast.LENGTH_SHORT).show()
                    }
                },
                {
                    this.audioPlayer?.let {
                        it.pause()
                        // The player is kept rather than released, so playAudio takes the resume
                        // branch next time.
                        audioPaused = true
                    }
                },
                { enable: Boolean, position: Int ->
                    this.audioPlayer?.setSpeed(if (enable) 1f else 0.75f)
                    listAdapter.notifyItemChanged(position, VModelSpeedPayload(enable))
                },
                {
                    this.audioPlayer?.seekTo(it)
                }
        )
        // Maps each question model class to its binder. Choice answers upload as SINGLE_CHOICE and
        // blank answers as BLANK_FILLING.
        listAdapter = MultiTypeAdapter().apply {
            register(VModelQuestionHead::class.java, QuestionHeadAdapter())
            register(VModelQuestionAudio::class.java, audioDelegate)
            register(VModelQuestionText::class.java, TextStemAdapter { v, s ->
                wordSearchClickAction(v, s)
            })
            register(VModelChoiceWrapper::class.java, ChoiceItemViewBinder({ choice, traceData ->
                uploadAnswerAction(
                    choice,
                    traceData,
                    QuestionType.SINGLE_CHOICE
                )
            }, { v, s -> wordSearchClickAction(v, s) })
            )
            register(
                VModelBlankFilling::class.java,
                BlankFillingDelegate { userAnswer, traceData -> uploadAnswerAction(userAnswer, traceData, QuestionType.BLANK_FILLING) }
            )
            register(VModelAnalysis::class.java, TaskAnalysisAdapter({ show ->
                if (show) {
                    // When answers are shown, the list scrolls to the first answer and a trace is
                    // reported, then both question kinds get the same flag, and hiding clears them
                    // too.
                    scrollToFirstAnswer()
                    showAnswerTraceAction()
                }
                setChoiceShowAnswer(show)
                setBlankShowAnswer(show)
            }, { v, s -> wordSearchClickAction(v, s) }, { wordSearchDismissAction() }))
        }

        pageView = parent.inflate2(R.layout.biz_specialized_training_layout_item_task_page)

        with(pageView) {
            task_page_question_rv.layoutManager = LinearLayoutManager(this@TaskPageList.context)
            // Animations are zeroed and change animations turned off so the frequent payload
            // updates, such as progress ticks, redraw in place.
            task_page_question_rv.itemAnimator!!.addDuration = 0
            task_page_question_rv.itemAnimator!!.removeDuration = 0
            task_page_question_rv.itemAnimator!!.changeDuration = 0
            task_page_question_rv.itemAnimator!!.moveDuration = 0
            (task_page_question_rv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false
            task_page_question_rv.adapter = listAdapter
            // Items are assigned before notifyDataSetChanged so the adapter binds the freshly
            // built list.
            listAdapter.items = refreshQuestions(page)

            listAdapter.notifyDataSetChanged()

            // 页面绑定完成后自动播放音频
            post {
                // Posted so auto-play starts only after this binding pass has finished.
                autoPlayAudioQuestions()
            }
        }

        return pageView
    }

    private fun scrollToFirstAnswer() {
        // Posted so the children are laid out before their tags and positions are read. Each
        // attached child tagged as choices or blank filling triggers its own smoothScrollBy by its
        // offset.
        pageView.task_page_question_rv.post {
            (0..(pageView.task_page_question_rv.childCount - 1)).forEach { position ->
                val child = pageView.task_page_question_rv.getChildAt(position)
                if ((child.tag as VModelQuestionTag) == VModelQuestionTag.QUESTION_CHOICES) {
                    pageView.task_page_question_rv.smoothScrollBy(
                        0,
                        computeViewOffset(child)
                    )
                } else if ((child.tag as VModelQuestionTag) == VModelQuestionTag.QUESTION_BLANK_FILLING) {
                    pageView.task_page_question_rv.smoothScrollBy(
                        0,
                        computeViewOffset(child)
                    )
                }
            }
        }
    }

    // 逐级累加父 view 的 top，得到 view 在题目列表中的纵向偏移
    private fun computeViewOffset(view: View): Int {
        // Returns the offset from the list: for a view at top 40 inside a container at top 300
        // that is a direct list child, the result is 340.
        if (view.parent == pageView.task_page_question_rv) {
            return view.top
        }
        return computeViewOffset(view.parent as View) + view.top
    }

    private fun playAudio(position: Int) {
        // The position is an index into questions; out-of-range requests are ignored.
        if (position < 0 || position >= questions.size) {
            return
        }
        if (audioPlayer == null) {
            audioPaused = false
            audioPlayer = AudioPlayerHelper(context).apply {
                // The listener captures the position from the call that created the player, and
                // every callback treats that item as a VModelQuestionAudio.
                setListener(object : AudioPlayerHelper.PlaybackListener {
                    override fun onStarted() {
                        (questions[position] as VModelQuestionAudio).isPlaying = true
                        listAdapter.notifyItemChanged(position, VModelStatusPayload(true))
                    }

                    override fun onPrepared() {
                        (questions[position] as VModelQuestionAudio).isPlaying = false
                        listAdapter.notifyItemChanged(position, VModelStatusPayload(false))
                    }

                    override fun onCompleted() {
                        (questions[position] as VModelQuestionAudio).isPlaying = false
                        listAdapter.notifyItemChanged(position, VModelStatusPayload(false))
                        // Dropping the player after completion makes the next play start a fresh
                        // request from the start.
                        audioPlayer?.stop()
                        audioPlayer = null
                    }

                    override fun onError() {
                        // On error the player is dropped but the item's playing state is left
                        // unchanged.
                        audioPlayer?.stop()
                        audioPlayer = null
                    }

                    override fun onProgress(playProgress: Long, totalDuration: Long) {
                        (questions[position] as VModelQuestionAudio).also {
                            // Progress and duration are narrowed from Long to Int for both the
                            // model and the seek payload.
                            it.progress = playProgress.toInt()
                            it.max = totalDuration.toInt()
                            listAdapter.notifyItemChanged(position, VModelSeekPayload(playProgress.toInt(), totalDuration.toInt()))
                        }
                    }
                })
            }
        }

        // A player that is already playing or paused is resumed. Otherwise a new media request is started.
        if (audioPlayer?.isPlaying == true || audioPaused) {
            audioPaused = false
            audioPlayer?.resume()
        } else {
            // Runs both for a newly created player and for one that is idle and not paused.
            audioPlayer?.play(buildMediaItem(position))
        }
    }

    /**
     * Releases the sound player and stops the audio player; nulling both makes later calls create
     * new instances.
     */
    fun release() {
        this.mediaPlayer?.let {
            it.release()
            mediaPlayer = null
        }
        this.audioPlayer?.let {
            it.stop()
            audioPlayer = null
        }
    }

    private fun autoPlayAudioQuestions() {
        // Goes through the delegate for every audio item flagged for auto-play, not through
        // playAudio directly.
        questions.forEachIndexed { index, question ->
            if (question is VModelQuestionAudio && question.isAutoPlay) {
                audioDelegate.play(index)
            }
        }
    }

    fun disableAutoPlay() {
        // Only takes effect while an audio player exists. It clears the flag on the stem audio
        // model, so a later rebuild of that page skips auto-play.
        audioPlayer?.let {
            taskPage.stemAudio.isAutoPlay = false
        }
    }

    private fun buildMediaItem(position: Int): MediaRequest {
        // Combines the question's URLs with a local file named by audioName under the
        // specialized_training public directory.
        val question = questions[position] as VModelQuestionAudio
        return MediaRequest.Builder()
                .addUrls(question.audioUrls)
                .setFile(
                        File(StorageUtils.getPublicDirectory(context, 1, "specialized_training"),
                                question.audioName)
                )
                .build()
    }

    fun playDoneSound() {
        // Any sound still playing is released first, so only one done sound plays at a time.
        this.mediaPlayer?.let {
            it.release()
            this.mediaPlayer = null
        }
        this.mediaPlayer = VideoPlayer(context)
        val doneSound = MediaRequest.Builder()
                .setAssetName("biz_specialized_training/sound/biz_specialized_training_have_done.aac")
                .build()
        this.mediaPlayer?.play(doneSound, object : NoOpPlaybackListener() {
            // The player frees itself when the sound ends, so no later release call is needed.
            override fun onCompleted(item: MediaRequest) {
                mediaPlayer?.release()
                mediaPlayer = null
            }
        })
    }

    private fun setChoiceShowAnswer(show: Boolean) {
        // Notifies without a payload, so each choice item is fully rebound with the new flag.
        this.questions.forEachIndexed { index, questionPage ->
            if (questionPage is VModelChoiceWrapper) {
                questionPage.showAnswer = show
                listAdapter.notifyItemChanged(index)
            }
        }
    }

    private fun setBlankShowAnswer(show: Boolean){
        this.questions.forEachIndexed { index, questionPage ->
            if (questionPage is VModelBlankFilling) {
                questionPage.showAnswer = show
                listAdapter.notifyItemChanged(index)
            }
        }
    }

    fun showAnalysis() {
        // Posted so the scroll to the last item, where any analysis sits, happens after the
        // pending layout.
        pageView.task_page_question_rv.post {
            pageView.task_page_question_rv.scrollToPosition(listAdapter.itemCount - 1)
        }
        this.questions.forEachIndexed { index, questionPage ->
            if (questionPage is VModelAnalysis) {
                // Makes the answer switch on the analysis item visible.
                questionPage.answerSwitchGone = false
                listAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * 将用户答案填入当前页的选择题和填空题.
     */
    fun setUserAnswer2(userAnswer: String) {
        // The same string goes to every choice and blank item in the list, and each gets a full
        // rebind.
        this.questions.forEachIndexed { index, questionPage ->
            if (questionPage is VModelChoiceWrapper) {
                questionPage.userChoice = userAnswer
                listAdapter.notifyItemChanged(index)
            } else if (questionPage is VModelBlankFilling) {
                questionPage.userAnswer = userAnswer
                listAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Rebuilds in a fixed order: head always, then audio, text, choices, blank and analysis when
     * present. For example, a single-choice page with text and analysis but no audio gives head 0,
     * text 1, choices 2, analysis 3.
     */
    private fun refreshQuestions(page: VModelTaskPage): MutableList<QuestionPage> {
        this.questions.clear()
        this.questions.also {
            it.add(page.questionHead)
            if (page.stemAudio.audioUrls.isNotEmpty()) {
                // Resets the playing flag so a rebuilt page never starts out showing audio as
                // playing.
                page.stemAudio.isPlaying = false
                it.add(page.stemAudio)
            }

            if (!page.stemText.questionText.isBlank()) {
                it.add(page.stemText)
            }

            // Choices are added only for single-choice pages with at least one choice.
            if (page.questionType == QuestionType.SINGLE_CHOICE && page.choiceWrapper.choices.isNotEmpty()) {
                it.add(page.choiceWrapper)
            }

            // Blank filling is added for any blank-filling page, without checking its content.
            if (page.questionType == QuestionType.BLANK_FILLING) {
                it.add(page.blankFilling)
            }

            if(!page.analysis.analysisText.isBlank()){
                it.add(page.analysis)
            }

        }
        // The shared list itself is returned, not a copy, which keeps adapter positions and
        // question indexes equal.
        return questions
    }

}
