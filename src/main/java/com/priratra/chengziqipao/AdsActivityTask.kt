/*
 * Runnable that runs one step on an AdsActivity3 picked by index: 0 to 2 call the matching static
 * scheduled task, 3 loads the background image, and every other value shows the progress bar.
 */
package com.priratra.chengziqipao

import android.view.View

class AdsActivityTask(
    private val activity: AdsActivity3,
    private val index: Int
) : Runnable {

    override fun run() {
        when (index) {
            0 -> {
                AdsActivity3.firstScheduledTask(activity)
            }
            1 -> {
                AdsActivity3.secondScheduledTask(activity)
            }
            2 -> {
                AdsActivity3.thirdScheduledTask(activity)
            }
            3 -> {
                activity.loadBackgroundImage()
            }
            else -> {
                // Any index outside 0 to 3, negatives included, lands here, and both containers
                // become visible before updateProgressBar runs.
                activity.progressBarTitleContainer.visibility = View.VISIBLE
                activity.progressBarContainer.visibility = View.VISIBLE
                activity.updateProgressBar()
            }
        }
    }
}
