package uts.sdk.modules.mindwaySaf

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ProviderInfo
import android.provider.DocumentsContract
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uts.sdk.modules.AnsweringHost

/** "mindway-saf" as script calls it, on a folder served by a documents provider. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SafTest {
    @get:Rule val temp = TemporaryFolder()
    private lateinit var activity: Activity
    private val tree = DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, "root").toString()

    @Before
    fun host() {
        FolderDocumentsProvider.folder = temp.newFolder("Workspace")
        Robolectric.buildContentProvider(FolderDocumentsProvider::class.java).create(ProviderInfo().apply {
            authority = FolderDocumentsProvider.AUTHORITY
            exported = true
            grantUriPermissions = true
            readPermission = Manifest.permission.MANAGE_DOCUMENTS
            writePermission = Manifest.permission.MANAGE_DOCUMENTS
        })
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AnsweringHost.install(activity)
    }

    private fun call(id: Int, vararg args: Any?) = UTSBridge.invokeUTSMethod("mindway-saf", id, arrayOf(*args))
    private fun json(id: Int, vararg args: Any?) = JSONObject(call(id, *args) as String)
    private fun pick(): List<Any?> {
        var answer: List<Any?> = emptyList()
        call(0, UTSCallback({ a -> answer = a.toList(); null }))
        return answer
    }

    @Test
    fun pickedFolderIsGrantedAndNamed() {
        var answer: List<Any?> = emptyList()
        call(0, UTSCallback({ a -> answer = a.toList(); null }))
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, started.intent.action)
        assertEquals(listOf("", "busy", "another pick is in flight"), pick())

        AnsweringHost.activityResult(started.requestCode, Activity.RESULT_OK, Intent().setData(android.net.Uri.parse(tree))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION))
        assertEquals(listOf(tree, "", ""), answer)
        assertEquals(true, call(1, tree))
        assertEquals(false, call(1, DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, "root/other").toString()))
        assertEquals("Workspace", call(2, tree))

        call(0, UTSCallback({ a -> answer = a.toList(); null }))
        AnsweringHost.activityResult(started.requestCode, Activity.RESULT_CANCELED, null)
        assertEquals(listOf("", "cancelled", ""), answer)
    }

    @Test
    fun writesReadsListsFindsAndCopies() {
        assertEquals(6, json(5, tree, "notes/a.txt", "héllo", "overwrite").getInt("written"))
        json(5, tree, "notes/a.txt", " world", "append")
        assertEquals("exists", json(5, tree, "notes/a.txt", "x", "create").getString("error"))
        assertEquals("héllo world", json(4, tree, "notes/a.txt", 0).getString("content"))
        // Two bytes end inside "é": only "h" is given.
        val head = json(4, tree, "/notes/./a.txt", 2)
        assertEquals("h", head.getString("content"))
        assertTrue(head.getBoolean("truncated"))

        json(5, tree, "notes/deep/b.md", "# b", "overwrite")
        assertEquals(listOf("notes"), names(json(3, tree, "", false, 100)))
        assertEquals(listOf("notes", "notes/a.txt", "notes/deep", "notes/deep/b.md"), names(json(3, tree, "", true, 100)))
        val cut = json(3, tree, "", true, 2)
        assertEquals(2, cut.getJSONArray("items").length())
        assertTrue(cut.getBoolean("truncated"))
        assertEquals("not_dir", json(3, tree, "notes/a.txt", false, 10).getString("error"))

        val stat = json(6, tree, "notes/a.txt")
        assertEquals(12L, stat.getLong("size"))
        assertFalse(stat.getBoolean("isDir"))
        assertEquals(listOf("notes/a.txt"), names(json(7, tree, "A.TX", 10)))

        val local = File(temp.root, "out/a.txt")
        assertEquals(12L, json(8, tree, "notes/a.txt", local.path, true, "overwrite").getLong("size"))
        assertEquals("héllo world", local.readText())
        local.writeText("from app")
        json(8, tree, "copies/c.txt", local.path, false, "overwrite")
        assertEquals("from app", File(FolderDocumentsProvider.folder, "copies/c.txt").readText())
    }

    @Test
    fun emptyTreeAndUnknownPaths() {
        assertEquals(0, json(3, tree, "", true, 100).getJSONArray("items").length())
        assertEquals(0, json(7, tree, "a", 10).getJSONArray("items").length())
        assertEquals("not_found", json(4, tree, "missing.txt", 0).getString("error"))
        assertEquals("not_found", json(3, tree, "missing", false, 10).getString("error"))
        assertFalse(json(6, tree, "missing.txt").getBoolean("exists"))
        assertEquals("not_found", json(8, tree, "missing.txt", File(temp.root, "x").path, true, "overwrite").getString("error"))
        assertEquals("bad_tree", json(3, "content://nowhere/plain", "", false, 10).getString("error"))
    }

    private fun names(result: JSONObject): List<String> {
        val items = result.getJSONArray("items")
        return (0 until items.length()).map { items.getJSONObject(it).getString("path") }
    }
}
