/*
 * Finds the launcher activity through the package manager's launch intent, loads its class by name
 * and runs Robolectric's full setup, which takes it to resumed and visible. The title is printed
 * first, and any text equal to it is left out of the list that follows.
 */
package com.selnora.android.openqr

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Starts the app in its host, Robolectric, as a launcher does, and prints what its screen shows. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    /**
     * Depth-first in child order; views that are neither text nor groups add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        println("${activity.title} (${launcher.simpleName})")
        texts(activity.window.decorView).filter { it != activity.title }.forEach { println("[ $it ]") }
    }
}
