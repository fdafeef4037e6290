package com.priratra.chengziqipao

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.lang.management.ManagementFactory
import java.time.Duration
import kotlin.system.exitProcess

/** Android host for the app: boots Robolectric, launches the launcher activity, runs user steps
 *  ("tap TEXT; type TEXT; back; wait MS" or "@file"), prints each window's texts and saves PNGs. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class AppRunner {
    companion object {
        @JvmStatic fun main(args: Array<String>) {
            System.setProperty("app.script", args.joinToString(" "))
            val r = JUnitCore().run(AppRunner::class.java)
            r.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (r.wasSuccessful()) 0 else 1)
        }
    }

    class Item(val text: String, val x: Float, val y: Float, val kind: String)

    private fun uptime() = ManagementFactory.getRuntimeMXBean().uptime
    private val looper get() = shadowOf(Looper.getMainLooper())
    private fun settle(ms: Long = 300) = looper.idleFor(Duration.ofMillis(ms))
    /** Shown windows, bottom to top, from the topmost activity window up (its dialogs, popups). */
    private fun windows(): List<View> = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }.let { ws ->
        ws.drop(ws.indexOfLast { (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION }.coerceAtLeast(0))
    }
    private val app get() = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<ActivityController<Activity>>()

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) {
        val component = intent.resolveActivity(app.packageManager) ?: return println("-- no activity for $intent")
        stack.lastOrNull()?.pause()?.stop()
        stack += Robolectric.buildActivity(Class.forName(component.className) as Class<Activity>, intent).setup()
    }

    /** The system's part after each step: start the activities the app asked for, destroy a finished one. */
    private fun system() {
        generateSequence { shadowOf(app).nextStartedActivity }.forEach(::start)
        val top = stack.lastOrNull()?.takeIf { it.get().isFinishing } ?: return
        stack.removeAt(stack.lastIndex)
        top.pause().stop().destroy()
        stack.lastOrNull()?.restart()?.resume()
    }

    @Test fun run() {
        val script = System.getProperty("app.script")
        assumeTrue("no -Dapp.script", script != null)
        println("== Robolectric ready (JVM uptime ${uptime()} ms)")
        File("target/screens").deleteRecursively()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        start(intent)
        settle()
        dump(0, "launch ${intent.component!!.className}")
        val steps = (if (script.startsWith("@")) File(script.drop(1)).readText() else script)
            .split(';', '\n').map { it.trim() }.filter { it.isNotEmpty() }
        for ((i, step) in steps.withIndex()) {
            val (cmd, arg) = step.split(' ', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            when (cmd) {
                "tap" -> tap(find { it.text == arg } ?: find { arg in it.text } ?: error("no '$arg' on screen"))
                "type" -> type(arg)
                "back" -> windows().last().let { w ->
                    for (a in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) w.dispatchKeyEvent(KeyEvent(a, KeyEvent.KEYCODE_BACK))
                }
                // the app's own timers run on the Android clock, its network and coroutines in real time
                "wait" -> repeat((arg.toLong() / 100).toInt()) { looper.idleFor(Duration.ofMillis(100)); Thread.sleep(100) }
                else -> error("unknown step '$step' (tap TEXT | type TEXT | back | wait MS)")
            }
            settle()
            system()
            settle()
            dump(i + 1, step)
        }
    }

    /** Topmost window first: (window, first matching item). */
    private fun find(p: (Item) -> Boolean) =
        windows().asReversed().firstNotNullOfOrNull { w -> items(w).firstOrNull(p)?.let { w to it } }

    private fun tap(target: Pair<View, Item>) {
        val (w, item) = target
        val t = SystemClock.uptimeMillis()
        for (a in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            w.dispatchTouchEvent(MotionEvent.obtain(t, t, a, item.x, item.y, 0).apply { source = InputDevice.SOURCE_TOUCHSCREEN })
    }

    /** What an IME does: commitText on the focused view's InputConnection (tap the first field if none). */
    private fun type(text: String) {
        fun ic() = windows().last().findFocus()?.onCreateInputConnection(EditorInfo())
        val ic = ic() ?: run { tap(find { it.kind == "edit" } ?: error("no text field")); settle(); ic() }
        (ic ?: error("focused view takes no text input")).commitText(text, 1)
    }

    /** Visible texts of one window: classic TextViews and Compose semantics nodes, centers in window coordinates. */
    private fun items(root: View): List<Item> = buildList {
        fun node(n: SemanticsNode, ox: Int, oy: Int) {
            val b = n.boundsInRoot
            if (b.width <= 0f || b.height <= 0f) return
            val c = n.config
            val edit = c.getOrNull(SemanticsProperties.EditableText)
            val (kind, texts) = when {
                edit != null -> "edit" to listOf(edit.text)
                SemanticsProperties.Text in c -> "" to c[SemanticsProperties.Text].map { it.text }
                else -> "desc" to (c.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())
            }
            texts.forEach { add(Item(it, ox + b.center.x, oy + b.center.y, kind)) }
            n.children.forEach { node(it, ox, oy) }
        }
        fun view(v: View) {
            if (!v.isShown) return
            val p = IntArray(2).also { v.getLocationInWindow(it) }
            if (v is RootForTest) node(v.semanticsOwner.unmergedRootSemanticsNode, p[0], p[1])
            if (v is TextView) add(Item(v.text.toString(), p[0] + v.width / 2f, p[1] + v.height / 2f, if (v.onCheckIsTextEditor()) "edit" else ""))
            if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i))
        }
        view(root)
    }

    private fun dump(n: Int, title: String) {
        println("== [$n] $title  (JVM uptime ${uptime()} ms)")
        if (windows().isEmpty()) println("-- no window: every activity has finished")
        for ((i, w) in windows().withIndex()) {
            val png = File("target/screens/%02d-w%d.png".format(n, i)).apply { parentFile.mkdirs() }
            val bmp = Bitmap.createBitmap(w.width, w.height, Bitmap.Config.ARGB_8888).also { w.draw(Canvas(it)) }
            png.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val owner = ShadowDialog.getShownDialogs().find { it.window?.decorView === w }?.javaClass?.name
            println("-- window $i: ${owner ?: (w.layoutParams as WindowManager.LayoutParams).title} ${w.width}x${w.height} -> $png")
            items(w).forEach { println(if (it.kind.isEmpty()) it.text else "[${it.kind}] ${it.text}") }
        }
    }
}
