/*
 * Helpers shared by the Robolectric tests. waitUntil advances the paused main looper in 200 ms
 * steps while real time also passes, for work that runs on either clock. The Compose helpers walk
 * a View tree, collect the semantics nodes of every Compose root they meet, and read texts,
 * selection or click actions from them.
 */
package com.priratra.chengziqipao

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper (virtual time) and lets real time pass until the condition holds. */
fun waitUntil(timeoutMs: Long = 20000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        // The timeout counts real time, not looper time.
        if (System.currentTimeMillis() > end) fail("condition not met in $timeoutMs ms")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // The short real sleep lets work on other threads proceed between looper steps.
        Thread.sleep(20)
    }
}

/**
 * Merged trees fold child texts into their clickable parent; unmerged trees keep each text node
 * apart.
 */
private fun composeNodes(root: View, merged: Boolean): List<SemanticsNode> = buildList {
    fun node(n: SemanticsNode) {
        add(n)
        n.children.forEach(::node)
    }
    fun view(v: View) {
        // Each Compose root found anywhere under root adds its whole semantics tree.
        if (v is RootForTest) node(if (merged) v.semanticsOwner.rootSemanticsNode else v.semanticsOwner.unmergedRootSemanticsNode)
        if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i))
    }
    view(root)
}

/** The texts Compose shows under this view. */
fun composeTexts(root: View): List<String> =
    composeNodes(root, false).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

/** Whether the selectable Compose element showing this text (a tab) is selected. */
fun isSelected(root: View, text: String): Boolean = composeNodes(root, true).any { n ->
    n.config.getOrNull(SemanticsProperties.Selected) == true &&
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
}

/** Clicks the clickable Compose element showing this text. */
fun clickComposeText(root: View, text: String) {
    // first throws when no clickable node shows the text; merged nodes are used so a button
    // carries its label's text.
    val node = composeNodes(root, true).first { n ->
        SemanticsActions.OnClick in n.config && n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
    }
    // Invokes the click action directly, without any touch input.
    node.config[SemanticsActions.OnClick].action!!.invoke()
}
