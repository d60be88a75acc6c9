/*
 * Covers the tool calls on MSDKPlatform.Tools: config lookups, the shared-storage folder picker,
 * guest recovery from an encrypted file in the picked folder, and package queries. SharedStorage
 * is a minimal documents provider over its static FILES map, registered under the external-storage
 * authority so that document URIs built from the picked tree resolve to it. The file bytes
 * themselves come from input-stream suppliers registered on the shadow content resolver.
 * answerPicker completes the picker the SDK started for result. Results arrive through the
 * per-call callback or through the observer list rets.
 */
package com.tencent.gcloud.msdk.api.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import app.util.AesCipher;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gnyx.kxg.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The game's tool calls through MSDKPlatform.Tools, with the device's shared-storage folder picker. */
@RunWith(RobolectricTestRunner.class)
public class MSDKToolsTest {
    /**
     * Authority of the external-storage documents provider, used both to build the tree URI and to
     * register SharedStorage.
     */
    private static final String STORAGE = "com.android.externalstorage.documents";
    private final List<MSDKToolsRet> rets = new ArrayList<>();
    private MainActivity game;

    @Before
    public void launch() {
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // requestRecoverGuest reports through this observer, while requestDirectoryPermission
        // reports through the callback passed with each call.
        MSDKPlatform.Tools.setToolsObserver(rets::add);
    }

    /** The device's shared storage: documents by id under one folder, listed as the documents provider does. */
    public static class SharedStorage extends ContentProvider {
        /**
         * Keys are document ids such as primary:kxg/guest.dat. LinkedHashMap keeps insertion
         * order, so the children listing is stable.
         */
        static final Map<String, byte[]> FILES = new LinkedHashMap<>();

        @Override
        public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // A path ending in /children is a folder listing and returns every stored id; any
            // other URI names a single document by its id.
            List<String> ids = uri.getPath().endsWith("/children") ? new ArrayList<>(FILES.keySet())
                    : List.of(DocumentsContract.getDocumentId(uri));
            for (String id : ids) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // The display name is the id after its first slash, so primary:kxg/guest.dat
                    // gives guest.dat; any other column is null.
                    row[i] = Document.COLUMN_DOCUMENT_ID.equals(projection[i]) ? id
                            : Document.COLUMN_DISPLAY_NAME.equals(projection[i]) ? id.substring(id.indexOf('/') + 1)
                            : Document.COLUMN_MIME_TYPE.equals(projection[i]) ? "application/octet-stream" : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The user picks the folder (RESULT_OK with its tree URI) or cancels the picker. */
    private Intent answerPicker(Uri tree) {
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        // Both picker flows in this test use request code 2021.
        assertEquals(2021, request.requestCode);
        // A chosen folder comes back with the read-grant flag set. With a null tree,
        // RESULT_CANCELED is sent with no data.
        Intent answer = tree == null ? null : new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shadowOf(game).receiveResult(request.intent, tree == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        return request.intent;
    }

    @Test
    public void configDirectoryPermissionGuestRecoveryAndAppQueries() throws Exception {
        // GetConfig is overloaded on the default's type, so the same key reads as int or as long;
        // an absent key returns the default.
        assertEquals(100000001, MSDKPlatform.Tools.GetConfig("QQ_APP_ID", 0));
        assertEquals(100000001L, MSDKPlatform.Tools.GetConfig("QQ_APP_ID", 0L));
        assertTrue(MSDKPlatform.Tools.GetConfig("MSDK_LIFECYCLE_SCHEME", false));
        assertEquals("QQ,UNO", MSDKPlatform.Tools.GetConfig("MSDK_LIFECYCLE_OBSERVERS", ""));
        assertEquals("none", MSDKPlatform.Tools.GetConfig("NO_SUCH_KEY", "none"));

        // The answer grants the app's own folder on primary storage.
        Uri tree = DocumentsContract.buildTreeDocumentUri(STORAGE, "primary:" + game.getPackageName());
        List<MSDKToolsRet> picks = new ArrayList<>();
        MSDKPlatform.Tools.requestDirectoryPermission(game.getPackageName(), picks::add);
        Intent picker = answerPicker(tree);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The picker opens at EXTERNAL_PROVIDER_PATH followed by the package name, passed as
        // EXTRA_INITIAL_URI.
        assertEquals(Uri.parse(MSDKTools.EXTERNAL_PROVIDER_PATH + game.getPackageName()),
                picker.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI));
        MSDKPlatform.Tools.requestDirectoryPermission(game.getPackageName(), picks::add);
        answerPicker(null);
        // A pick gives retCode 0 with the tree URI as link; a cancel gives retCode 2.
        assertEquals(0, picks.get(0).retCode);
        assertEquals(tree.toString(), picks.get(0).link);
        assertEquals(2, picks.get(1).retCode);

        // the guest file was written encrypted with the app's key; other files are skipped
        String guestId = "0f8fad5b-d9cb-469f-a165-70867728950e";
        // The key is the 16-byte MD5 digest of the package name, the same key the guest file below
        // is encrypted with.
        byte[] key = MessageDigest.getInstance("MD5").digest(game.getPackageName().getBytes(StandardCharsets.UTF_8));
        SharedStorage.FILES.put("primary:kxg/notes.txt", "guest".getBytes(StandardCharsets.UTF_8));
        SharedStorage.FILES.put("primary:kxg/guest.dat", AesCipher.encryptBytes(key, guestId.getBytes(StandardCharsets.UTF_8)));
        SharedStorage.FILES.put("primary:kxg/guest.old", new byte[]{1, 2, 3});
        // create(STORAGE) registers the provider under that authority, so queries on the tree's
        // document URIs reach SharedStorage.
        Robolectric.buildContentProvider(SharedStorage.class).create(STORAGE);
        // Reads of file contents are served from these suppliers rather than from the provider, so
        // each file needs one. Each call makes a new stream, so a file can be read more than once.
        for (Map.Entry<String, byte[]> file : SharedStorage.FILES.entrySet()) {
            shadowOf(game.getContentResolver()).registerInputStreamSupplier(
                    DocumentsContract.buildDocumentUriUsingTree(tree, file.getKey()), () -> new ByteArrayInputStream(file.getValue()));
        }
        // Recovery opens the picker again, then reports through the observer with methodNameID
        // 914, the guest id and the granted URI.
        MSDKPlatform.Tools.requestRecoverGuest();
        answerPicker(tree);
        assertEquals(914, rets.get(0).methodNameID);
        assertEquals(0, rets.get(0).retCode);
        assertEquals(guestId, new JSONObject(rets.get(0).extraJson).getString(MSDKTools.KEY_GUEST_ID));
        assertEquals(tree.toString(), new JSONObject(rets.get(0).extraJson).getString(MSDKTools.KEY_AUTHORIZED_URI));

        SharedStorage.FILES.remove("primary:kxg/guest.dat");
        MSDKPlatform.Tools.requestRecoverGuest();
        answerPicker(tree);
        // Without guest.dat the same flow gives retCode 8.
        assertEquals(8, rets.get(1).retCode);

        // isAppInstalled follows the package manager, so the answer flips once the shadow has the
        // package.
        assertFalse(MSDKPlatform.Tools.isAppInstalled("com.whatsapp"));
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(game.getPackageManager()).installPackage(whatsapp);
        assertTrue(MSDKPlatform.Tools.isAppInstalled("com.whatsapp"));
        // No login happened in this test, and the QQ channel openID comes back as an empty string.
        assertEquals("", MSDKPlatform.Tools.getLoginChannelOpenID("QQ"));
    }
}
