/*
 * The class setup makes a temporary copy of the stub data and rewrites welfareConfig in
 * shell.json. It then points the stub.data property at the copy before the rule launches
 * MainActivity. The test reads which tab labels are shown and which one is selected, and the class
 * teardown clears the property.
 */
package com.priratra.chengziqipao

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.file.Files

/** The start's tab rule: the tabs shown are the "1"s of tabVisibility in MainTab order; the start tab is mainTabIndex. */
@RunWith(RobolectricTestRunner::class)
class AppTabsTest {
    companion object {
        /** The stub serves a copy of its data whose welfare config shows Home, Ranking and Profile. */
        @BeforeClass
        @JvmStatic
        fun configShowingThreeTabs() {
            val dir = Files.createTempDirectory("stub-data")
            // The path is relative, so the tests must run from the project directory. Files are
            // copied one level deep.
            File("stubs/server/data").listFiles()!!.forEach { it.copyTo(dir.resolve(it.name).toFile()) }
            val shell = dir.resolve("shell.json").toFile()
            shell.writeText(JSONObject(shell.readText()).apply {
                // Judging by the assertions below, the 1s in "100101" show 首页, 排行 and 我的, and
                // mainTabIndex 3 selects 排行.
                getJSONObject("welfareConfig").put("tabVisibility", "100101").put("mainTabIndex", 3)
            }.toString())
            System.setProperty("stub.data", dir.toString())
        }

        @AfterClass
        @JvmStatic
        fun restoreData() {
            // Cleared so that later test classes in the same JVM use the default data.
            System.clearProperty("stub.data")
        }
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun tabVisibilityAndStartTabComeFromConfig() {
        val root = rule.activity.window.decorView
        rule.waitUntil(20_000) { composeTexts(root).contains("首页") }
        val texts = composeTexts(root)
        assertTrue(texts.containsAll(listOf("首页", "排行", "我的")))
        assertFalse(texts.contains("发现") || texts.contains("书架") || texts.contains("福利"))
        assertTrue(isSelected(root, "排行"))
    }
}
