// Stand-in for the device's media store (the MediaStore provider, authority "media"): it holds the pictures the run names in the system property media.pictures (file paths, comma separated), lists them as images for every query, newest (last named) first, from the page offset the query asks for, without their sizes (width and height read as 0: decoding a picture on the querying thread does not work under Robolectric's native graphics), and opens each by its content URI, whose id is its place in that list counted from 1.
package media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    private static List<File> pictures() {
        List<File> out = new ArrayList<>();
        for (String path : System.getProperty("media.pictures", "").split(",")) {
            if (!path.trim().isEmpty()) out.add(new File(path.trim()));
        }
        return out;
    }

    private static File picture(Uri uri) throws FileNotFoundException {
        List<File> all = pictures();
        int id = Integer.parseInt(uri.getLastPathSegment());
        if (id < 1 || id > all.size()) throw new FileNotFoundException(uri.toString());
        return all.get(id - 1);
    }

    /** Pages come as "limit N offset M", in the sort order (before Android 11) or as the query's limit. */
    private static int offset(String clause) {
        Matcher m = Pattern.compile("offset (\\d+)").matcher(clause == null ? "" : clause);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
        String page = queryArgs == null ? null : queryArgs.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
        return rows(projection, offset(page));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return rows(projection, offset(sortOrder));
    }

    private Cursor rows(String[] projection, int offset) {
        String[] columns = projection != null ? projection : new String[]{"_id", "_data", "mime_type"};
        MatrixCursor cursor = new MatrixCursor(columns);
        List<File> all = pictures();
        for (int id = all.size() - offset; id >= 1; id--) {
            File f = all.get(id - 1);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                switch (columns[i]) {
                    case "_id": row[i] = id; break;
                    case "_data": row[i] = f.getPath(); break;
                    case "mime_type": row[i] = URLConnection.guessContentTypeFromName(f.getName()); break;
                    case "media_type": row[i] = 1; break;
                    case "duration": row[i] = 0; break;
                    case "_size": row[i] = f.length(); break;
                    case "_display_name": row[i] = f.getName(); break;
                    case "bucket_id": row[i] = f.getParent().hashCode(); break;
                    case "bucket_display_name": row[i] = f.getParentFile().getName(); break;
                    case "date_added": row[i] = f.lastModified() / 1000; break;
                    default: row[i] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(picture(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        try {
            return URLConnection.guessContentTypeFromName(picture(uri).getName());
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
