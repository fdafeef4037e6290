/*
 * Runs the app as a scripted session instead of a normal test: main puts its arguments into the
 * app.script property and runs this class through JUnit, and run() launches the launcher activity
 * and replays the script's steps one by one. After every step the main looper is settled, then
 * system() does what the OS would do, then the looper is settled again. system() drives the
 * WebView shadows, starts the activities the app requested, and tears down finished ones in the
 * stack of activity controllers. It also reads and clears the affinityFinished flag that the Task
 * shadow sets. Each step ends with dump(), which prints every shown window's texts and saves its
 * PNG.
 */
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
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.htmlunit.BrowserVersion
import org.htmlunit.Page
import org.htmlunit.WebClient
import org.htmlunit.WebConnection
import org.htmlunit.WebRequest
import org.htmlunit.WebResponse
import org.htmlunit.WebResponseData
import org.htmlunit.WebWindow
import org.htmlunit.corejs.javascript.BaseFunction
import org.htmlunit.corejs.javascript.Context as Js
import org.htmlunit.corejs.javascript.Scriptable
import org.htmlunit.corejs.javascript.ScriptableObject
import org.htmlunit.corejs.javascript.Undefined
import org.htmlunit.html.HtmlAnchor
import org.htmlunit.html.HtmlButton
import org.htmlunit.html.HtmlPage
import org.htmlunit.javascript.JavaScriptEngine
import org.htmlunit.util.NameValuePair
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import java.io.File
import java.lang.management.ManagementFactory
import java.net.HttpURLConnection
import java.time.Duration
import kotlin.system.exitProcess

/** Android host for the app: boots Robolectric, launches the launcher activity, runs user steps
 *  ("tap TEXT; type TEXT; back; wait MS" or "@file"), prints each window's texts and saves PNGs. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp", shadows = [AppRunner.WebEngine::class, AppRunner.Task::class])
class AppRunner {
    companion object {
        /** An activity asked to finish its task's activities (finishAffinity). */
        var affinityFinished = false

        /**
         * All arguments are joined with spaces, so a script can span several arguments. With no
         * arguments the property is an empty string, not null, so the launch is still run and
         * dumped, with zero steps.
         */
        @JvmStatic fun main(args: Array<String>) {
            System.setProperty("app.script", args.joinToString(" "))
            // Running through JUnitCore lets RobolectricTestRunner build the Android environment
            // and apply the shadows in @Config. The process exits 0 only when the single test
            // passed.
            val r = JUnitCore().run(AppRunner::class.java)
            r.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (r.wasSuccessful()) 0 else 1)
        }
    }

    /**
     * One thing found on screen, with its center in window coordinates. kind is "" for plain text,
     * or "edit", "desc", "button", "web" or "web button". When click is set, tap() calls it
     * instead of sending touches; only page elements set it, because touches on the WebView reach
     * no page.
     */
    class Item(val text: String, val x: Float, val y: Float, val kind: String, val click: (() -> Unit)? = null)

    /** The WebView's engine, which Robolectric lacks: HtmlUnit runs the page the WebView loads, with the objects
     *  added by addJavascriptInterface as globals (their @JavascriptInterface methods) and the scripts the app
     *  evaluates; the client hears the page load. */
    @Implements(WebView::class)
    class WebEngine : ShadowWebView() {
        /**
         * Maps each JavaScript global name to its object. It is read each time a page window is
         * initialized, so an interface added after a page has loaded shows up only in the next
         * page loaded.
         */
        private val bridges = HashMap<String, Any>()
        /**
         * A queue of scripts passed to evaluateJavascript. step() runs them in order against the
         * current page, after any load.
         */
        private val scripts = ArrayList<String>()
        /**
         * The URL and reload count of the last fetch. A change in either one triggers a new fetch,
         * so reload() of the same URL fetches again.
         */
        private var loaded: Pair<String, Int>? = null
        /**
         * The current HtmlUnit page, which items() reads to list web texts and buttons.
         */
        var page: HtmlPage? = null
        private val browser by lazy {
            WebClient(BrowserVersion.CHROME).apply {
                // Script errors are not thrown, so a failing page script doesn't abort step().
                options.isThrowExceptionOnScriptError = false
                options.isFetchPolyfillEnabled = true
                // over java.net: HtmlUnit's Apache HttpClient clashes with android-all's org.apache.http classes
                webConnection = object : WebConnection {
                    override fun close() {}
                    // A synchronous fetch over HttpURLConnection. The elapsed milliseconds are
                    // reported as the response's load time.
                    override fun getResponse(request: WebRequest): WebResponse {
                        val start = System.currentTimeMillis()
                        val c = request.url.openConnection() as HttpURLConnection
                        c.requestMethod = request.httpMethod.name
                        request.additionalHeaders.forEach(c::setRequestProperty)
                        // The body is written only when the request has one, and doOutput is set
                        // before the stream is opened.
                        request.requestBody?.let { body -> c.doOutput = true; c.outputStream.use { it.write(body.toByteArray()) } }
                        // A status of 400 or more reads errorStream. When there is no stream at
                        // all, the body is an empty array.
                        val body = (if (c.responseCode >= 400) c.errorStream else c.inputStream)?.use { it.readBytes() } ?: ByteArray(0)
                        // The null key that HttpURLConnection uses for the status line is dropped.
                        // A header with several values becomes one pair per value.
                        val headers = c.headerFields.filterKeys { it != null }.flatMap { (k, vs) -> vs.map { NameValuePair(k, it) } }
                        return WebResponse(WebResponseData(body, c.responseCode, c.responseMessage ?: "", headers), request, System.currentTimeMillis() - start)
                    }
                }
                // each page's window gets the bridges before its scripts run
                javaScriptEngine = object : JavaScriptEngine(this) {
                    // super.initialize sets up the window's scope first, so the bridges can then
                    // be placed on it as globals before any page script runs.
                    override fun initialize(window: WebWindow, page: Page) {
                        super.initialize(window, page)
                        val scope = window.getScriptableObject<Scriptable>()
                        bridges.forEach { (name, obj) -> ScriptableObject.putProperty(scope, name, bridge(obj)) }
                    }
                }
            }
        }

        /**
         * super keeps ShadowWebView's own record of the interface, and the object is also kept
         * here for page windows.
         */
        @Implementation override fun addJavascriptInterface(obj: Any, name: String) {
            super.addJavascriptInterface(obj, name)
            bridges[name] = obj
        }

        @Implementation override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
            super.evaluateJavascript(script, callback)
            scripts += script
        }

        private fun bridge(target: Any) = object : ScriptableObject() {
            override fun getClassName() = "Object"
            override fun get(name: String, start: Scriptable): Any = target.javaClass.methods
                .find { it.name == name && it.isAnnotationPresent(JavascriptInterface::class.java) }
                ?.let { m ->
                    object : BaseFunction() {
                        // Each argument is converted to the Java parameter type with jsToJava.
                        // Missing arguments are passed as undefined and extra ones are dropped.
                        // For example, f(String, Int) called as f("a") receives "a" plus undefined
                        // converted to Int. A null return becomes undefined.
                        override fun call(cx: Js, scope: Scriptable, thisObj: Scriptable, args: Array<Any?>): Any =
                            m.invoke(target, *Array(m.parameterCount) { Js.jsToJava(args.getOrElse(it) { Undefined.instance }, m.parameterTypes[it]) })
                                ?: Undefined.instance
                    }
                } ?: NOT_FOUND
        }

        /** After each step: load (or reload) what the app asked for, then run the scripts it evaluated. */
        fun step() {
            // Until the app has loaded a URL, nothing happens and evaluated scripts stay queued.
            val load = (lastLoadedUrl ?: return) to reloadInvocations
            if (load != loaded) {
                loaded = load
                // getPage fetches and runs the page synchronously through the custom connection
                // and engine above. The client callback then follows.
                page = browser.getPage(load.first)
                performSuccessfulPageLoadClientCallbacks()
            }
            while (scripts.isNotEmpty()) page?.executeJavaScript(scripts.removeAt(0))
        }
    }

    /** finishAffinity: the activities beneath it in the task finish too, which is the system's part. */
    @Implements(Activity::class)
    class Task : ShadowActivity() {
        /**
         * Only sets the flag. system() reads it after the step, finishes every activity on the
         * stack, and clears it.
         */
        @Implementation public override fun finishAffinity() {
            super.finishAffinity()
            affinityFinished = true
        }
    }

    /**
     * The JVM uptime is printed with each dump to show how long startup and each step took.
     */
    private fun uptime() = ManagementFactory.getRuntimeMXBean().uptime
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * Advances the paused main looper's clock by ms, 300 by default, and runs every task due
     * within that time.
     */
    private fun settle(ms: Long = 300) = looper.idleFor(Duration.ofMillis(ms))
    /** Shown windows, bottom to top, from the topmost activity window up (its dialogs, popups). */
    private fun windows(): List<View> = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }.let { ws ->
        ws.drop(ws.indexOfLast { (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION }.coerceAtLeast(0))
    }
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Activity controllers in start order, with the foreground activity last. start() pushes onto
     * it and system() pops from it.
     */
    private val stack = ArrayList<ActivityController<Activity>>()

    /**
     * Resolves the intent through the package manager and prints and skips it if no activity
     * matches. The current top is paused and stopped before the new activity is set up.
     */
    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) {
        val component = intent.resolveActivity(app.packageManager) ?: return println("-- no activity for $intent")
        stack.lastOrNull()?.pause()?.stop()
        // setup() drives the new activity through create, start, resume and visible, so it is in
        // the foreground when start returns.
        stack += Robolectric.buildActivity(Class.forName(component.className) as Class<Activity>, intent).setup()
    }

    /** The system's part after each step: start the activities the app asked for, destroy a finished one. */
    private fun system() {
        // A recursive search for every WebView inside a view tree.
        fun webViews(v: View): List<WebView> = if (v is WebView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { webViews(v.getChildAt(it)) } else emptyList()
        // Shown WebViews load and run their scripts first, so a page requested in this step is
        // already in the dump.
        windows().flatMap(::webViews).filter { it.isShown }.forEach { Shadow.extract<WebEngine>(it).step() }
        // Drains every activity start the app recorded since the last call and starts each in
        // order, so the last one started ends on top.
        generateSequence { shadowOf(app).nextStartedActivity }.forEach(::start)
        // finishAffinity marks every activity on the stack as finishing. The flag is cleared so
        // the next step doesn't repeat this.
        if (affinityFinished) stack.forEach { it.get().finish() }.also { affinityFinished = false }
        // Nothing more happens unless the top activity is finishing; a finishing activity below a
        // live top stays until it surfaces.
        val top = stack.lastOrNull()?.takeIf { it.get().isFinishing } ?: return
        stack.removeAt(stack.lastIndex)
        // The top activity is paused, stopped and destroyed. The finishing ones beneath it were
        // already stopped when something started over them, so they are only destroyed.
        top.pause().stop().destroy()
        while (stack.lastOrNull()?.get()?.isFinishing == true) stack.removeAt(stack.lastIndex).destroy()
        // The activity now exposed is restarted and resumed. If the stack is empty, no window
        // remains and dump() prints "no window".
        stack.lastOrNull()?.restart()?.resume()
    }

    /**
     * assumeTrue turns a run without -Dapp.script into a skipped test rather than a failure, so
     * ordinary test runs pass over it.
     */
    @Test fun run() {
        val script = System.getProperty("app.script")
        assumeTrue("no -Dapp.script", script != null)
        println("== Robolectric ready (JVM uptime ${uptime()} ms)")
        // Screens from an earlier run are removed so the folder holds only this run's PNGs.
        File("target/screens").deleteRecursively()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        start(intent)
        settle()
        dump(0, "launch ${intent.component!!.className}")
        // "@path" reads the steps from that file. Steps are split on ';' or newline, trimmed, and
        // empty ones dropped, so "tap OK; wait 500" gives two steps.
        val steps = (if (script.startsWith("@")) File(script.drop(1)).readText() else script)
            .split(';', '\n').map { it.trim() }.filter { it.isNotEmpty() }
        for ((i, step) in steps.withIndex()) {
            // The command is the first word and the rest is the argument, which may contain
            // spaces. A bare command gets "".
            val (cmd, arg) = step.split(' ', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            // tap prefers an exact text match in any window, topmost first, then a substring
            // match. back sends key down and up to the topmost window. wait runs MS/100 rounds,
            // rounding down, so "wait 250" advances 200 ms and "wait 50" does nothing.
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
            // The first settle lets the step's own effects run. system() then acts on what the app
            // requested. The second settle lets started activities and loaded pages draw before
            // the dump, which is numbered from 1 because 0 is the launch.
            settle()
            system()
            settle()
            dump(i + 1, step)
        }
    }

    /** Topmost window first: (window, first matching item). */
    private fun find(p: (Item) -> Boolean) =
        windows().asReversed().firstNotNullOfOrNull { w -> items(w).firstOrNull(p)?.let { w to it } }

    /**
     * Items with a click action run it and return. Otherwise a down and an up with the same
     * timestamp go to the window at the item's center, marked as touchscreen so views and Compose
     * treat them as a finger tap.
     */
    private fun tap(target: Pair<View, Item>) {
        val (w, item) = target
        item.click?.let { return it() }
        val t = SystemClock.uptimeMillis()
        for (a in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            w.dispatchTouchEvent(MotionEvent.obtain(t, t, a, item.x, item.y, 0).apply { source = InputDevice.SOURCE_TOUCHSCREEN })
    }

    /** What an IME does: commitText on the focused view's InputConnection (tap the first field if none). */
    private fun type(text: String) {
        // Asks the focused view in the topmost window for an InputConnection, using a fresh
        // EditorInfo.
        fun ic() = windows().last().findFocus()?.onCreateInputConnection(EditorInfo())
        // If nothing takes input, the first "edit" item is tapped, topmost window first. The
        // looper is settled so focus and the input connection appear, then the lookup runs again.
        // If there is still none, the step fails.
        val ic = ic() ?: run { tap(find { it.kind == "edit" } ?: error("no text field")); settle(); ic() }
        (ic ?: error("focused view takes no text input")).commitText(text, 1)
    }

    /** Visible texts of one window: classic TextViews and Compose semantics nodes, centers in window coordinates. */
    private fun items(root: View): List<Item> = buildList {
        // Node bounds are relative to the Compose root, so the root view's window offset is added.
        // A node with zero width or height is skipped together with its whole subtree. Editable
        // text wins over Text, and Text wins over content description, whose absence gives no
        // item. Every string becomes its own item at the same center.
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
            // A hidden view and all of its children are skipped.
            if (!v.isShown) return
            // Coordinates are taken in the window, which is what tap() dispatches into.
            val p = IntArray(2).also { v.getLocationInWindow(it) }
            // For a Compose host, the unmerged semantics tree is listed, so each node appears
            // separately. Its child views are still walked below.
            if (v is RootForTest) node(v.semanticsOwner.unmergedRootSemanticsNode, p[0], p[1])
            when {
                // Only displayed buttons, anchors, h1 to h3 and p elements are listed. All of them
                // take the WebView's center, since page layout isn't mapped to the view, and the
                // clickable ones click through HtmlUnit instead.
                v is WebView -> Shadow.extract<WebEngine>(v).page?.body?.htmlElementDescendants?.forEach { e ->
                    val clickable = e is HtmlButton || e is HtmlAnchor
                    if (e.isDisplayed && (clickable || e.tagName in listOf("h1", "h2", "h3", "p")))
                        add(Item(e.visibleText, p[0] + v.width / 2f, p[1] + v.height / 2f, if (clickable) "web button" else "web", if (clickable) ({ e.click<HtmlPage>() }) else null))
                }
                // a clickable view with no text (an icon) goes by its description, else by its class and center
                v !is TextView && v !is ViewGroup && v.hasOnClickListeners() -> add(Item(v.contentDescription?.toString()
                    ?: "${v.javaClass.simpleName}@${p[0] + v.width / 2},${p[1] + v.height / 2}", p[0] + v.width / 2f, p[1] + v.height / 2f, "button"))
            }
            // Every shown TextView is listed, even with empty text. Views that accept text input
            // are marked "edit", which type() searches for.
            if (v is TextView) add(Item(v.text.toString(), p[0] + v.width / 2f, p[1] + v.height / 2f, if (v.onCheckIsTextEditor()) "edit" else ""))
            // Children are visited in order, so items follow the view order.
            if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i))
        }
        view(root)
    }

    /**
     * Uses the same window order as windows(). For example, step 3's second window is saved as
     * target/screens/03-w1.png. Plain texts print bare and other kinds print with a [kind] prefix.
     */
    private fun dump(n: Int, title: String) {
        println("== [$n] $title  (JVM uptime ${uptime()} ms)")
        if (windows().isEmpty()) println("-- no window: every activity has finished")
        for ((i, w) in windows().withIndex()) {
            val png = File("target/screens/%02d-w%d.png".format(n, i)).apply { parentFile.mkdirs() }
            // Draws the window at its laid-out size into an ARGB bitmap. NATIVE graphics mode
            // makes it real pixels.
            val bmp = Bitmap.createBitmap(w.width, w.height, Bitmap.Config.ARGB_8888).also { w.draw(Canvas(it)) }
            png.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // Dialog windows are named by the class of the dialog whose decor view is this window.
            // Others use the window title.
            val owner = ShadowDialog.getShownDialogs().find { it.window?.decorView === w }?.javaClass?.name
            println("-- window $i: ${owner ?: (w.layoutParams as WindowManager.LayoutParams).title} ${w.width}x${w.height} -> $png")
            items(w).forEach { println(if (it.kind.isEmpty()) it.text else "[${it.kind}] ${it.text}") }
        }
    }
}
