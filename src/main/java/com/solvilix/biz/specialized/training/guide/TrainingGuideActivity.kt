/*
 * Shows a training section's guide page, with labels at the top, a list of hot words in the middle
 * and a bottom panel that opens videos or starts the training task. The section is loaded by its
 * id from the launching intent. Its word list is turned into search entries, which are then joined
 * with the user's learn records so that each entry carries a learningId. The three holders get
 * their view models from the result. Taps in the word list open a shared word-search widget. Add
 * and forget requests go to SearchService, and a TrainingCommonBase event on the bus closes the
 * page.
 */
package com.solvilix.biz.specialized.training.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View

import com.solvilix.base.http.Model
import com.solvilix.bay.biz.wordsearching.WordSearchingView
import com.solvilix.bay.biz.wordsearching.widget.WordSearchingWidget
import com.solvilix.bay.biz.wordsearching.widget.presenter.WordSearchPresenter
import com.solvilix.bay.lib.core.ServiceRegistry
import com.solvilix.biz.base.ktx.None
import com.solvilix.biz.base.ktx.UtilBase
import com.solvilix.biz.base.ktx.Some
import com.solvilix.biz.base.ktx.bindUntilDestroy
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.common.api.client.LearnRecordService
import com.solvilix.biz.common.api.client.SearchService
import com.solvilix.biz.common.api.client.VocabularyClient
import com.solvilix.biz.common.model.Search
import com.solvilix.biz.common.presenter.ErrorToaster
import com.solvilix.biz.common.utils.EventBusUtils
import com.solvilix.biz.common.utils.MiscUtils
import com.solvilix.biz.course.intent.CourseIntentFactory
import com.solvilix.biz.specialized.training.R
import com.solvilix.biz.specialized.training.common.config.TrainingLevel
import com.solvilix.biz.specialized.training.common.config.TrainingMode
import com.solvilix.biz.specialized.training.common.api.SpecializedTrainingApiService
import com.solvilix.biz.specialized.training.common.api.model.Mode
import com.solvilix.biz.specialized.training.common.api.model.TrainingSection
import com.solvilix.biz.specialized.training.common.base.TrainingCommonBase
import com.solvilix.biz.specialized.training.common.converter.VocabularyConverter
import com.solvilix.biz.specialized.training.common.helper.TrainingAudioDownloader
import com.solvilix.biz.specialized.training.common.helper.TrainingTraceHelper
import com.solvilix.biz.specialized.training.guide.mapper.toBottomModel
import com.solvilix.biz.specialized.training.guide.mapper.toHotWordItems
import com.solvilix.biz.specialized.training.guide.mapper.toLabelModel
import com.solvilix.biz.specialized.training.guide.components.bottom.GuideBottomHolder
import com.solvilix.biz.specialized.training.guide.components.hotword.HotWordListHolder
import com.solvilix.biz.specialized.training.guide.components.label.GuideLabelHolder
import com.solvilix.biz.specialized.training.task.TrainingTaskActivity
import com.solvilix.ui.cview.indicator.FailureHandler

import kotlinx.android.synthetic.main.biz_specialized_training_activity_training_guide.*

import rx.Observable

class TrainingGuideActivity : BizActivity() {

    /**
     * The three holders are lateinit and are only created in setupComponents, so applySectionData
     * and onDestroy depend on that step having run first.
     */
    private lateinit var mCmpGuideLabel: GuideLabelHolder
    private lateinit var mCmpHotWordList: HotWordListHolder
    private lateinit var mCmpGuideBottom: GuideBottomHolder

    /**
     * Read once in onCreate from the KEY_SECTION_ID extra, and reused by every fetch, including
     * retries.
     */
    private var sectionId: String = ""
    /**
     * Starts as an empty TrainingSection. It is replaced by applySectionData after a load and by
     * onActivityResult after the task returns, and it is the section passed to
     * TrainingTaskActivity.
     */
    private var section: TrainingSection = TrainingSection()

    /**
     * One search panel is shared by all tapped words, and each new tap reuses it through
     * search(word).
     */
    private lateinit var mWordSearchWidget: WordSearchingWidget


    override fun findToolbar(): Toolbar {
        // The non-null assertion throws if the layout has no toolbar with this id.
        return findViewById<Toolbar>(R.id.toolbar_white)!!
    }

    /**
     * Setup only runs when an intent is present. The components must exist before the fetch,
     * because its success callback binds data into them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biz_specialized_training_activity_training_guide)
        if (intent != null) {
            title = TrainingMode.label + "训练"
            // The non-null assertion throws if the caller did not put the section id extra, so
            // start this page through createIntent.
            sectionId = requireNotNull(intent).getStringExtra(KEY_SECTION_ID)!!
            setupComponents()
            bindIndicatorFailureRetry()
            fetchTrainingSectionData()
            EventBusUtils.register(this)
        }
    }


    /**
     * Shows the loading state, fetches the section, and builds its search list. On success it
     * hides the loader and binds the data; on failure it shows the failure view, whose retry calls
     * this method again.
     */
    private fun fetchTrainingSectionData() {
        indicator_wrapper.showLoading()
        // The section is paired with its search list by zipping it with a single-item Observable,
        // so later steps receive a Pair of (section, searchList).
        SpecializedTrainingApiService.getInstance(this)
                .fetchTrainingSection(sectionId)
                .flatMap { s ->
                    rx.Observable.zip(rx.Observable.just(s), fetchSearchList(s.wordList)) { section, searchList ->
                        section to searchList
                    }
                }
                .map {

                    // Audio is downloaded for the loaded section. Any exception here is caught, so
                    // a failed download still lets the page show.
                    try {
                        TrainingAudioDownloader.downloadAudio(this, it.first)
                    } catch(e: Exception) {

                    }

                    // The pair is passed on unchanged.
                    it
                }
                .bindUntilDestroy(this)
                .subscribeWithHandler(onSuccess = {
                    indicator_wrapper.hideLoading()
                    applySectionData(it.first, it.second)
                }, onFailure = {
                    indicator_wrapper.showFailure()
                })
    }

    /**
     * Loads vocabularies for the given words and converts each one to a Search. It then fetches
     * learn records for their numeric ids and copies each record's learningId onto the matching
     * Search. The result is an Observable of an Observable, which the final flatMap flattens.
     */
    private fun fetchSearchList(list: List<String>): Observable<List<Search>> {
        return VocabularyClient.getInstance(this)
                .getVocabularies(list).flatMap { vocData ->
            val vocIdList = vocData.map { VocabularyConverter.toVocabulary(it)?.numberId ?: 0L }
            // Ids are de-duplicated before joining. For example, ids [5, 5, 0] become [5, 0]. A
            // vocabulary that fails to convert contributes the id 0.
            val idsStr = MiscUtils.joinList(vocIdList.distinct())
            // A failed conversion yields a default Search(), so the list keeps one entry per
            // vocabulary, in the same order.
            val searchList = vocData.map { VocabularyConverter.toSearch(this, VocabularyConverter.toVocabulary(it), null) ?: Search() }
            // Zips the search list with the learn records, so the records are matched against this
            // exact list.
            rx.Observable.zip(rx.Observable.just(searchList),
                    LearnRecordService.getInstance(this)
                            .getLearnRecordByIds(idsStr)) { search, learndList ->
                // 没有学习记录时直接返回查词结果，否则先补上 learningId
                val option: UtilBase<Observable<List<Search>>> =
                        if (learndList.isEmpty()) Some(rx.Observable.just(search)) else None
                // Some means there were no records, so the searches are returned as they are. None
                // means records exist and learningIds must be filled in first.
                when (option) {
                    is None -> {
                        //映射
                        val map = mutableMapOf<Long, Long>()
                        // Maps objectId to learningId. If two records share an objectId, the later
                        // one wins.
                        learndList.forEach {
                            map.put(it.objectId, it.learningId)
                        }

                        // The map call is used only for its side effect: it sets learningId on
                        // each existing Search in place, and its own result is discarded.
                        search.map {
                            val learningOption: UtilBase<Long> =
                                    if (map.keys.contains(it.id)) Some(map[it.id] ?: -1L) else None
                            // For example, with a record for objectId 42 with learningId 7, a
                            // Search with id 42 gets 7 and a Search with id 43 gets -1.
                            it.learningId = when (learningOption) {
                                is None -> -1L
                                is Some -> learningOption.value
                            }
                        }

                        // Returns the same list, now mutated.
                        rx.Observable.just(search)
                    }
                    is Some -> option.value
                }
            }
        }.flatMap {
            // Unwraps the inner Observable produced by the zip.
            it
        }
    }


    /**
     * The failure view's retry runs the full load again.
     */
    private fun bindIndicatorFailureRetry() {
        indicator_wrapper.setOnHandleFailureListener(object : FailureHandler {
            override fun onRetry() {
                fetchTrainingSectionData()
            }
        })
    }


    private fun setupComponents() {
        // Each holder is attached to its own container view. The hot-word callbacks send tracing
        // events and route word taps, adds and forgets back to this activity.
        mCmpGuideLabel = GuideLabelHolder(this, parent = guide_top_view_root)
        mCmpHotWordList = HotWordListHolder(
                this,
                parent = guide_center_view_root,
                audioPlayTraceAction = {
                    TrainingTraceHelper.traceEvent(this, "wordlist_audio_click",
                            TrainingMode.getModeName(), TrainingLevel.label)
                },
                listSlideTraceAction = {
                    TrainingTraceHelper.traceEvent(this, "wordlist_slide",
                            TrainingMode.getModeName(), TrainingLevel.label)
                },
                wordSearchAction = { view, word ->
                    showWordSearchFor(view as WordSearchingView, word)
                },
                wordAddClickAction = {
                    TrainingTraceHelper.traceEvent(this, "wordlist_add_click",
                            TrainingMode.getModeName(), TrainingLevel.label)
                    addCurrentWord(it)
                },
                wordForgetAction = {
                    forgetCurrentWord(it)
                }
        )
        // The training task is started for a result, so that onActivityResult can take back the
        // updated section.
        mCmpGuideBottom = GuideBottomHolder(this, parent = guide_bottom_view_root,
                jumpTrainingAction = {
                    val title = TrainingMode.label + "训练"
                    val target = TrainingMode.label
                    startActivityForResult(TrainingTaskActivity.newIntent(this, section,
                            target, Mode.TRAINING, title), REQUEST_FOR_TASK)

                },
                jumpVideoAction = { videoIds, videoCovers, title, videoDesc ->
                    TrainingTraceHelper.traceEvent(this, "video_click",
                            TrainingMode.getModeName(), TrainingLevel.label)
                    val courseIntentFactory = ServiceRegistry.getInstance().get(CourseIntentFactory::class.java)
                    startActivity(courseIntentFactory?.buildMultiIntent(
                            this, videoIds, videoCovers, "使用引导", videoDesc, title
                    ))
                })

        // Only onDismiss does anything. When the panel closes, it clears the selection in every
        // word view that was tracked.
        mWordSearchWidget = WordSearchingWidget.Builder(this)
                .setPresenter(WordSearchPresenter())
                .setListener(object : WordSearchingWidget.Listener {
                    override fun onShow(searchView: View) {

                    }

                    override fun onHide(searchView: View) {
                    }

                    override fun onDismiss(searchView: View) {

                        // Passing null matches no view, so every tracked view is cleared and
                        // removed.
                        dismissOtherWordViews(null)
                    }

                })
                .build()
    }


    /**
     * Keeps the loaded section for later jumps and pushes mapped view models into each holder. The
     * hot-word items are built from both the section and the search list.
     */
    private fun applySectionData(section: TrainingSection, searchList: List<Search>) {
        this.section = section
        mCmpGuideLabel.updateLabels(section.toLabelModel())
        mCmpHotWordList.bindViewModel(section.toHotWordItems(this, searchList))
        mCmpGuideBottom.bindViewModel(section.toBottomModel())
    }

    //点击高亮单词显示查词面板
    private val wordSearchingViews = mutableListOf<WordSearchingView>()

    /**
     * Clears any other highlighted word view, searches the word in the shared panel, and then
     * tracks this view so it can be cleared later.
     */
    private fun showWordSearchFor(view: WordSearchingView, word: String) {
        dismissOtherWordViews(view)

        mWordSearchWidget.search(word)

        // The check keeps each view in the list only once.
        if (!wordSearchingViews.contains(view)) {
            wordSearchingViews.add(view)
        }
    }

    /**
     * Clears the selection on every tracked view except the given one and stops tracking it.
     */
    private fun dismissOtherWordViews(view: WordSearchingView?) {
        // The loop walks over a copy, because removing from wordSearchingViews while iterating it
        // directly would throw.
        wordSearchingViews.toList().forEach {
            // The comparison is by identity, so only the very same view object is kept.
            if (it !== view) {
                it.apply {
                    clearSelection()
                    wordSearchingViews.remove(this)
                }
            }
        }
    }

    //添加单词
    private fun addCurrentWord(vocabularyId: Long) {
        // A blocking loader stays up until the request returns. On error, the throwable goes to
        // ErrorToaster.
        showLoading()
        SearchService.getInstance(this)
                .addVocabulary(vocabularyId)
                .bindUntilDestroy(this)
                .subscribeWithHandler({ _ ->
                    dismissLoading()
                    showToast("添加成功，可以在星光背词中复习哦～")
                }, {
                    dismissLoading()
                    ErrorToaster.showErrorToast(it)
                })
    }

    //忘记单词
    private fun forgetCurrentWord(learningId: Long) {
        // Same flow as adding, but the request sends the learningId instead of a vocabulary id.
        showLoading()
        SearchService.getInstance(this)
                .forgetVocabulary(learningId)
                .bindUntilDestroy(this)
                .subscribeWithHandler({ _ ->
                    dismissLoading()
                    showToast("添加成功，可以在星光背词中复习哦～")
                }, {
                    dismissLoading()
                    ErrorToaster.showErrorToast(it)
                })
    }


    companion object {

        /**
         * The extra key must match between createIntent and onCreate.
         */
        private const val KEY_SECTION_ID = "key_section_id"
        /**
         * The request code for the training task started from the bottom panel.
         */
        private const val REQUEST_FOR_TASK = 1

        /**
         * Builds the intent that onCreate expects, with the section id under KEY_SECTION_ID.
         */
        fun createIntent(context: Context, sectionId: String): Intent {
            val intent = Intent(context, TrainingGuideActivity::class.java)
            intent.putExtra(KEY_SECTION_ID, sectionId)
            return intent
        }
    }

    /**
     * The request and result codes are not checked. Any returned intent replaces the section.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        data?.let {
            // Parses the returned JSON into a TrainingSection, so the next jump to the task starts
            // from the updated section.
            section = Model.fromJson(requireNotNull(it).getStringExtra("key_training_section"), TrainingSection::class.java)
        }
    }

    /**
     * Registered with EventBusUtils in onCreate. Any TrainingCommonBase event delivered here
     * finishes the page.
     */
    fun onEventMainThread(event: TrainingCommonBase) {
        //收到事件后关闭页面
        finish()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any playing word audio before the page goes away. The bus registration is then
        // removed, pairing with onCreate.
        mCmpHotWordList.stopAudio()
        EventBusUtils.unregister(this)
    }
}
