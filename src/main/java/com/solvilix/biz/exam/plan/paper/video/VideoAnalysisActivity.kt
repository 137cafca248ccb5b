/*
 * Shows the video courses for a level taken from the launching intent and opens a player for the
 * video the user picks. onCreate reads the title and level, builds the list view, installs the
 * retry handler and starts the course fetch. The indicator wrapper switches between loading,
 * content and failure for that fetch. A tap on a list item requests that video's metadata and
 * launches the course player intent built from it.
 */
package com.solvilix.biz.exam.plan.paper.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.LinearLayout
import com.solvilix.biz.base.ktx.bindUntilDestroy
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.common.cview.IndicatorWrapper
import com.solvilix.biz.common.presenter.ErrorToaster
import com.solvilix.biz.course.intent.CourseIntentFactory
import com.solvilix.bay.lib.core.ServiceRegistry
import com.solvilix.biz.exam.plan.R
import com.solvilix.biz.exam.plan.common.api.ExamPlanApiService
import com.solvilix.biz.exam.plan.common.api.model.VideoCourseListWrapper
import com.solvilix.biz.exam.plan.paper.video.components.videoanalysis.VideoAnalysisView
import com.solvilix.biz.exam.plan.paper.video.converters.toViewModels
import com.solvilix.ui.cview.indicator.FailureHandler

//视频讲解
class VideoAnalysisActivity : BizActivity() {
  /**
   * Assigned in setupComponents, which onCreate calls before any fetch can bind data to it.
   */
  private lateinit var videoAnalysisList: VideoAnalysisView
  /**
   * Stays 1 when the intent carries no level extra, matching the default given to getIntExtra.
   */
  private var level: Int = 1

  /**
   * The extra keys written here must match the ones onCreate reads back.
   */
  companion object IntentFactory {
    fun createIntent(context: Context, title: String, level: Int) =
      Intent(context, VideoAnalysisActivity::class.java).apply {
        putExtra("key_video_analysis_title", title)
        putExtra("key_video_analysis_level", level)
      }
  }

  override fun findToolbar(): Toolbar = findViewById<Toolbar>(R.id.toolbar_white)!!

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.biz_exam_plan_activity_video_analysis)

    // With a null intent nothing is set up, so the screen shows only the bare layout.
    if (intent != null) {
      title = requireNotNull(intent).getStringExtra("key_video_analysis_title")
      level = requireNotNull(intent).getIntExtra("key_video_analysis_level", 1)
      // The list view must exist before the fetch starts, because a successful response binds
      // straight into it.
      setupComponents()
      setupFailureHandler()
      fetchVideoCoursesData()
    }
  }

  private fun fetchVideoCoursesData() {
    findViewById<IndicatorWrapper>(R.id.indicator_wrapper)!!.showLoading()
    ExamPlanApiService.getInstance(this)
        .fetchVideoCourses(level = level)
        .bindUntilDestroy(this)
        .subscribeWithHandler(
            {
              findViewById<IndicatorWrapper>(R.id.indicator_wrapper)!!.showContent()
              // Each success binds into the same list view, so every retry that succeeds adds the
              // courses again.
              showVideoCourses(it)
            },
            {
              findViewById<IndicatorWrapper>(R.id.indicator_wrapper)!!.showFailure()
              ErrorToaster.showErrorToast(it)
            }
        )
  }

  private fun showVideoCourses(wrapper: VideoCourseListWrapper) {
    videoAnalysisList.bindData(wrapper.toViewModels())
  }

  private fun setupFailureHandler() {
    findViewById<IndicatorWrapper>(R.id.indicator_wrapper)!!.setOnHandleFailureListener(object : FailureHandler {
      override fun onRetry() {
        // Retry repeats the fetch with the level read in onCreate.
        fetchVideoCoursesData()
      }
    })
  }

  private fun setupComponents() {
    videoAnalysisList = VideoAnalysisView(context = this,
        parent = findViewById<LinearLayout>(R.id.video_analysis_view_root)!!,
        videoClickAction = {
          fetchVideoDetailData(it)
        }
    )
  }

  private fun fetchVideoDetailData(videoId: String) {
    // This loading UI is separate from the indicator wrapper and is dismissed once the request
    // completes, before the player is opened on success.
    showLoading()
    ExamPlanApiService.getInstance(this)
        .fetchVideoMetaData(videoId)
        .bindUntilDestroy(this)
        .subscribeWithHandler(
            {
              dismissLoading()
              // The metadata's video urls, cover image urls, title and description are passed to
              // the course intent factory looked up from the service registry.
              startActivity((ServiceRegistry.getInstance().get(CourseIntentFactory::class.java)
                  ?.buildMultiIntent(
                      this@VideoAnalysisActivity,
                      it.videoUrls,
                      it.coverImageUrls,
                      it.title,
                      it.description,
                      ""
                  )))
            },
            {
              // On failure only the separate loading UI is dismissed and the error is toasted, so
              // the course list stays visible and no player opens.
              dismissLoading()
              ErrorToaster.showErrorToast(it)
            }
        )
  }
}
