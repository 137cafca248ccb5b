/*
 * Shows one listening section. The intent carries parallel lists of section ids and titles plus a
 * position, which together pick the title and the first section to load. Components are built, the
 * retry handler is registered, and then the section is fetched; a response is mapped into the
 * audio player and bottom bar view models. The bottom bar can load another section or open a web
 * page of original texts. The player connects on every start and disconnects on destroy, or on the
 * stop that follows opening that page.
 */
package com.solvilix.biz.exam.plan.paper.listen.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.solvilix.biz.base.ktx.bindUntilDestroy
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.common.presenter.ErrorToaster
import com.solvilix.biz.exam.plan.R
import com.solvilix.biz.exam.plan.common.api.ExamPlanApiService
import com.solvilix.biz.exam.plan.common.api.model.ListenSection
import com.solvilix.biz.exam.plan.paper.listen.detail.components.audio.AudioPlayer
import com.solvilix.biz.exam.plan.paper.listen.detail.components.bottom.ListenBottomComponent
import com.solvilix.biz.exam.plan.paper.listen.detail.viewmodels.toAudioPlayer
import com.solvilix.biz.exam.plan.paper.listen.detail.viewmodels.toBottom
import com.solvilix.biz.web.WebPageIntentBuilder
import com.solvilix.biz.web.handler.DefaultWebViewListener
import com.solvilix.ui.cview.indicator.FailureHandler
import kotlinx.android.synthetic.main.biz_exam_plan_activity_listen_detail.*
import java.util.Locale

class ListenDetailActivity : BizActivity() {

  private lateinit var mCmpBottom: ListenBottomComponent
  private lateinit var mCmpAudioPlayer: AudioPlayer
  /**
   * Id of the section picked from the intent, which the retry handler refetches.
   */
  private var sectionId = ""

  /**
   * Set only when the original-text page is opened, so just the next onStop disconnects the
   * player; other stops leave it connected.
   */
  private var pausePlayerOnStop = false

  override fun findToolbar(): Toolbar {
    return findViewById<Toolbar>(R.id.toolbar_white)!!
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.biz_exam_plan_activity_listen_detail)

    if (intent != null) {
      // Position defaults to 0 and indexes both lists, so it must be in range for each; for
      // example, position 2 with ids [a, b, c] loads c.
      val position = requireNotNull(intent).getIntExtra("key_section_position", 0)
      val titleList = requireNotNull(intent).getStringArrayListExtra("key_title_list")!!
      val sectionIds = requireNotNull(intent).getStringArrayListExtra("key_section_ids")!!
      title = titleList[position]
      sectionId = sectionIds[position]
      setupComponents(position, titleList, sectionIds)
      // Registers the retry handler before the first fetch, so a failed initial load can be
      // retried from the failure view.
      onCheckinSuccess()
      fetchSection(sectionId)
    }
  }


  private fun fetchSection(sectionId: String) {
    indicator_wrapper.showLoading()
    // On success the indicator shows content; on failure it shows the failure view, whose retry
    // calls this method again.
    buildSectionRequest(sectionId).bindUntilDestroy(this).subscribeWithHandler({ listenSection ->
      indicator_wrapper.showContent()
      bindSection(listenSection)
    }, { error ->
      indicator_wrapper.showFailure()
      ErrorToaster.showErrorToast(error)
    })
  }

  private fun fetchNextSection(sectionId: String) {
    showLoading()
    // Uses showLoading and dismissLoading instead of the indicator and never shows the failure
    // view, so a failed switch leaves the current section bound while the title has already
    // changed.
    buildSectionRequest(sectionId).bindUntilDestroy(this).subscribeWithHandler({ listenSection ->
      dismissLoading()
      bindSection(listenSection)
    }, { error ->
      dismissLoading()
      ErrorToaster.showErrorToast(error)
    })
  }

  private fun buildSectionRequest(sectionId: String) = ExamPlanApiService.getInstance(this)
      .fetchListeningSection(sectionId)

  private fun bindSection(section: ListenSection) {
    mCmpAudioPlayer.bindViewModel(section.toAudioPlayer())
    mCmpBottom.bindViewModel(section.toBottom())
  }


  private fun onCheckinSuccess() {
    indicator_wrapper.setOnHandleFailureListener(object : FailureHandler {
      override fun onRetry() {
        fetchSection(sectionId)
      }
    })
  }

  private fun setupComponents(sectionPosition: Int, titleList: ArrayList<String>, sectionIds: ArrayList<String>) {
    mCmpAudioPlayer = AudioPlayer(this, detail_audio_view_root)

    mCmpBottom = ListenBottomComponent(
        this,
        detail_bottom_view_root,
        sectionPosition,
        sectionIds,
        titleList,
        { sectionId, titleLabel ->
          title = titleLabel
          fetchNextSection(sectionId)
        },
        { originalTextIds ->
          pausePlayerOnStop = true
          // Inserts originalTextIds into the text_ids query parameter, using a fixed US locale.
          val url = String.format(
              Locale.US,
              "https://exam.example/tp-camp/exam-assistant/section-page?text_ids=%s",
              originalTextIds)
          startActivity(WebPageIntentBuilder(this)
              .setUrl(url)
              .setHandler(DefaultWebViewListener::class.java)
              .build())
        }
    )
  }

  companion object {

    fun createIntent(
        context: Context,
        sectionIds: List<String>,
        titleList: List<String>,
        sectionPosition: Int): Intent {
      val intent = Intent(context, ListenDetailActivity::class.java)
      intent.putStringArrayListExtra("key_section_ids", sectionIds as ArrayList<String>)
      intent.putStringArrayListExtra("key_title_list", titleList as ArrayList<String>)
      intent.putExtra("key_section_position", sectionPosition)
      return intent
    }
  }

  override fun onStart() {
    super.onStart()
    // Connects on every start, including the return from the web page after onStop has
    // disconnected.
    mCmpAudioPlayer.connect()
  }

  override fun onStop() {
    super.onStop()
    if (pausePlayerOnStop) {
      mCmpAudioPlayer.disconnect()
      pausePlayerOnStop = false
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Disconnects regardless of the flag, covering stops that did not disconnect.
    mCmpAudioPlayer.disconnect()
  }
}
