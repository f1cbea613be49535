package com.gallerel.app.db

import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.FollowItem

@RunWith(RobolectricTestRunner::class)
class InstaDatabaseTest {

    private fun user(pk: String, following: Boolean) =
        FollowItem().apply { this.pk = pk; username = "user$pk"; this.following = following }

    private fun dao() = InstaDatabase.getInstance(RuntimeEnvironment.getApplication()).userDao()

    private fun pks(items: List<FollowItem>) = items.map { it.pk }.sorted()

    @Before
    @After
    fun closeDatabase() {
        InstaDatabase.instance?.close()
        InstaDatabase.instance = null
    }

    @Test
    fun keepsTheFirstSnapshotOfFollowersAndFollowees() {
        dao().insertAll(listOf(user("1", false), user("2", false)))
        dao().insertAll(listOf(user("3", true)))

        val followees = dao().findByFollowing(true)
        val followers = dao().findByFollowedBy(false)
        assertEquals(listOf("3"), pks(followees))
        assertEquals(listOf("1", "2"), pks(followers))
        assertEquals("user3", followees[0].username)

        followees.addAll(listOf(user("4", true)))
        followers.addAll(listOf(user("5", false)))
        assertEquals(listOf("3", "4"), pks(followees))
    }

    @Test
    fun aUserInBothListsAppearsOnceInEach() {
        dao().insertAll(listOf(user("1", false), user("2", false)))
        dao().insertAll(listOf(user("2", true), user("3", true)))

        assertEquals(listOf("2", "3"), pks(dao().findByFollowing(true)))
        assertEquals(listOf("1", "2"), pks(dao().findByFollowedBy(false)))
    }

    @Test
    fun aSecondOpenFindsTheSchemaValidAndKeepsTheRows() {
        dao().insertAll(listOf(user("1", false), user("2", true)))
        closeDatabase()

        assertEquals(listOf("1"), pks(dao().findByFollowedBy(false)))
        assertEquals(listOf("2"), pks(dao().findByFollowing(true)))
    }

    @Test
    fun setDifferencesMatchRowsReadBackByPk() {
        dao().insertAll(listOf(user("1", false), user("2", false)))
        val snapshot = dao().findByFollowedBy(false)
        val current = listOf(user("2", false), user("3", false))

        val gained = ArrayList(current).apply { removeAll(snapshot) }
        val lost = ArrayList(snapshot).apply { removeAll(current) }
        assertEquals(listOf("3"), pks(gained))
        assertEquals(listOf("1"), pks(lost))
    }
}
