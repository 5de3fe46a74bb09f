// Stand-in for the file picker's screen (droidninja.filepicker): picks through the system picker, returns file paths.
package droidninja.filepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FilePickerActivity extends Activity {

    private static final int REQ_PICK = 1;
    private static final String[] DOC_TYPES = {"application/pdf", "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "text/plain"};

    private int maxCount;
    private boolean docs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent options = getIntent();
        if (options.hasExtra(FilePickerBuilder.EXTRA_THEME))
            setTheme(options.getIntExtra(FilePickerBuilder.EXTRA_THEME, 0));
        super.onCreate(savedInstanceState);
        maxCount = options.getIntExtra(FilePickerBuilder.EXTRA_MAX_COUNT, 9);
        docs = options.getBooleanExtra(FilePickerBuilder.EXTRA_DOCS, false);
        if (savedInstanceState != null)
            return;
        ArrayList<String> types = new ArrayList<>();
        if (docs) {
            for (String type : DOC_TYPES)
                types.add(type);
        } else {
            if (options.getBooleanExtra(FilePickerBuilder.EXTRA_IMAGES, true))
                types.add("image/*");
            if (options.getBooleanExtra(FilePickerBuilder.EXTRA_VIDEOS, false))
                types.add("video/*");
        }
        // Unlike the library, which lists photos and documents in its own screens, this stub hands
        // the choice to the system's document picker.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(types.size() == 1 ? types.get(0) : "*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]))
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        startActivityForResult(pick, REQ_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++)
                    uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            ArrayList<String> paths = new ArrayList<>();
            // The system picker sets no count limit, so picks past maxCount are dropped here
            // instead of being blocked while the user selects, as in the library.
            for (Uri uri : uris.subList(0, Math.min(maxCount, uris.size()))) {
                String path = toPath(uri);
                if (path != null)
                    paths.add(path);
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(
                    docs ? FilePickerConst.KEY_SELECTED_DOCS : FilePickerConst.KEY_SELECTED_MEDIA, paths));
        }
        finish();
    }

    /** A file Uri gives its path; content is copied under its own name into the cache, so the caller gets a path. */
    private String toPath(Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        String name = uri.getLastPathSegment();
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst())
                name = cursor.getString(0);
        }
        // The library returns the files' own storage paths, while here a content pick comes back
        // as a copy in this cache folder.
        File dir = new File(getCacheDir(), "picked");
        dir.mkdirs();
        File file = new File(dir, new File(name).getName());
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
