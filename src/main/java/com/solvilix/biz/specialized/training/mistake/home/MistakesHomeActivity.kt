/*
 * Shows the user's mistake sections as a clickable list, loaded from
 * SpecializedTrainingApiService. onCreate inflates the layout, builds the parts component, wires
 * the indicator's retry handler and then starts the first fetch. Each fetch moves the indicator to
 * loading, then to content on success (the wrapper is mapped into row models and handed to the
 * component) or to the failure view on error. Row clicks come back through the component's
 * callback and either open the section's mistake list or show a toast.
 */
package com.solvilix.biz.specialized.training.mistake.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.solvilix.biz.base.ktx.bindUntilDestroy
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.common.BizActivity
import com.solvilix.ui.cview.indicator.FailureHandler
import com.solvilix.biz.specialized.training.R
import com.solvilix.biz.specialized.training.common.api.SpecializedTrainingApiService
import com.solvilix.biz.specialized.training.common.api.model.MistakePartWrapper
import com.solvilix.biz.specialized.training.mistake.home.components.mistakeparts.MistakePartsComponent
import com.solvilix.biz.specialized.training.mistake.home.mapper.toMistakePartModels
import com.solvilix.biz.specialized.training.mistake.list.MistakeListActivity
import kotlinx.android.synthetic.main.biz_specialized_training_activity_mistakes_home.*

class MistakesHomeActivity: BizActivity() {
  // Assigned in setupComponents. It is lateinit, so showMistakeParts would throw if a fetch result
  // arrived before setup had run.
  private lateinit var mCmpMistakeParts: MistakePartsComponent

  companion object {
    /**
     * Carries no extras, because the screen loads all of its data itself.
     */
    fun createIntent(context: Context): Intent {
      return Intent(context, MistakesHomeActivity::class.java)
    }
  }

  override fun findToolbar(): Toolbar {
    // The layout must contain toolbar_white, or the non-null assertion throws.
    return findViewById<Toolbar>(R.id.toolbar_white)!!
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.biz_specialized_training_activity_mistakes_home)
    title = "错题集"
    // Setup has to come before the fetch so that mCmpMistakeParts exists when the success callback
    // uses it.
    setupComponents()
    onCheckinSuccess()
    fetchMistakeWrapperData()
  }

  private fun onCheckinSuccess() {
    // Retrying from the failure view re-runs the whole fetch, which first switches the indicator
    // back to loading.
    indicator_wrapper.setOnHandleFailureListener(FailureHandler {
      fetchMistakeWrapperData()
    })
  }

  private fun fetchMistakeWrapperData() {
    indicator_wrapper.showLoading()

    // The request is bound to this activity's destroy through bindUntilDestroy, and its result
    // drives the indicator state.
    SpecializedTrainingApiService.getInstance(this)
        .fetchMistakePart()
        .bindUntilDestroy(this)
        .subscribeWithHandler(
            onSuccess = {
              indicator_wrapper.showContent()
              showMistakeParts(it)
            },
            onFailure = {
              indicator_wrapper.showFailure()
            }
        )
  }

  private fun setupComponents() {
    mCmpMistakeParts = MistakePartsComponent(this,
        mistakes_home_layout_parts) {
      // Parts with at least one mistake open MistakeListActivity with the part id and name. Parts
      // with none only show a toast.
      partId, sectionTypeName, isMistakeNumExisted ->
      if (isMistakeNumExisted) {
        startActivity(MistakeListActivity.newIntent(this, partId, sectionTypeName))
      } else {
        showToast("本专项暂无错题哦~")
      }
    }
  }

  private fun showMistakeParts(
      wrapper: MistakePartWrapper
  ) {
    // The mapper needs this context to resolve the highlight colour for the count label.
    mCmpMistakeParts.updateParts(
        wrapper.toMistakePartModels(
            this
        )
    )
  }

}
