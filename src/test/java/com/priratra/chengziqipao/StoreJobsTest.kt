/*
 * Drives the whole app under Robolectric through the Compose test rule, with StubServer answering
 * its requests, and checks two things: what the screen shows and which requests StubServer
 * recorded. Each step waits for a text before it clicks, because the app loads its data after the
 * screen is up. The first test goes from the home screen into a category, pages it, then moves to
 * the discover tab. The second opens search from the ranking tab and types a title.
 */
package com.priratra.chengziqipao

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** Jobs 3 and 4, from the app's start: the store's home, a category paging, and search. */
@RunWith(RobolectricTestRunner::class)
class StoreJobsTest {
    /**
     * Starts a fresh MainActivity for each test. Robolectric creates TestMyApplication for it, so
     * StubServer is already up when the app starts.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * True when at least one node has exactly this text. If the fetch throws, for example before
     * any Compose hierarchy exists, the result is false, so a waitUntil around it keeps polling
     * instead of failing.
     */
    private fun shown(text: String): Boolean =
        runCatching { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false)

    /**
     * Polls for up to 20 000 ms. If the text never appears, waitUntil throws and the test fails.
     */
    private fun await(text: String) = rule.waitUntil(20_000) { shown(text) }

    /** The store: home shows the stub's recommended books; a category opens and loads its next page on scroll; discover lists a category. */
    @Test
    fun homeShowsRecommended_categoryOpensAndPages() {
        await("龙渊纪")                                       // a book of the "recommend" channel
        assertTrue(shown("星河剑主 · 新书上线"))                 // a home banner
        // The home screen must have asked for the recommend channel, not for a category.
        assertTrue(StubServer.received("/book/list").any { it.query["channel"] == "recommend" })
        rule.onAllNodesWithText("玄幻").onFirst().performClick()
        await("青云问道")                                     // page 1 of the category
        // Index 5 is the sixth and last book of page 1 (page 2 starts with the 7th). Scrolling to
        // it is what asks for the next page.
        rule.onAllNodes(hasScrollAction()).onFirst().performScrollToIndex(5)
        // The category tab labelled 玄幻 is requested as category=xuanhuan, and the second page as
        // page=2.
        rule.waitUntil(20_000) { StubServer.received("/book/list").any { it.query["category"] == "xuanhuan" && it.query["page"] == "2" } }
        // Scrolling to index 6 fails until the seventh item has been appended. Retrying it here
        // waits for the append and brings that item into view before its title is looked for.
        rule.waitUntil(5_000) { runCatching { rule.onAllNodes(hasScrollAction()).onFirst().performScrollToIndex(6) }.isSuccess }
        await("荒原守夜人")                                   // page 2 (the 7th book), appended
        rule.onAllNodesWithText("返回").onFirst().performClick()
        await("发现")
        rule.onAllNodesWithText("发现").onFirst().performClick()
        await("悬疑")
        rule.onAllNodesWithText("悬疑").onFirst().performClick()
        await("消失的证人")                                   // discover: the category's books by its tag
        // The discover tab fetches 悬疑 by tag id 103, not by the category name.
        assertTrue(StubServer.received("/book/tag").any { it.query["tagId"] == "103" })
    }

    /** Search: from the ranking's search entry, typing a title lists the matching books. */
    @Test
    fun typingTitleShowsMatchingBooks() {
        await("排行")
        rule.onAllNodesWithText("排行").onFirst().performClick()
        await("搜索书名、作者")
        rule.onAllNodesWithText("搜索书名、作者").onFirst().performClick()
        // Opening search shows an editable field after a delay. This waits until one exists before
        // typing.
        rule.waitUntil(10_000) { runCatching { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false) }
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextInput("午夜")
        await("午夜电台")
        // Only matches are listed: a book whose title lacks the keyword is gone.
        assertTrue(!shown("星河剑主"))
        // The keyword is sent exactly as typed.
        assertTrue(StubServer.received("/book/search").any { it.query["keyword"] == "午夜" })
    }
}
