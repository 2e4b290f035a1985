// Stand-in for android.support.v4.content.FileProvider of the Android support library (support-v4 r7,
// the version on the class path, predates it): a content provider that shares the app's files as
// content:// URIs. The roots come from the XML resource named by the provider's
// "android.support.FILE_PROVIDER_PATHS" meta-data in the manifest (root-path, files-path, cache-path,
// external-path, external-files-path, external-cache-path, each with a name and a path); a file's URI
// is content://<authority>/<root name>/<path under that root>.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {
	private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";
	private static final String[] COLUMNS = { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE };

	private String authority;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public void attachInfo(Context context, ProviderInfo info) {
		super.attachInfo(context, info);
		if (info.exported)
			throw new SecurityException("Provider must not be exported");
		if (!info.grantUriPermissions)
			throw new SecurityException("Provider must grant uri permissions");
		authority = info.authority.split(";")[0];
	}

	public static Uri getUriForFile(Context context, String authority, File file) {
		String path;
		try {
			path = file.getCanonicalPath();
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
		}
		Map.Entry<String, File> best = null;
		for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
			String rootPath = root.getValue().getPath();
			if (contains(rootPath, path) && (best == null || rootPath.length() > best.getValue().getPath().length()))
				best = root;
		}
		if (best == null)
			throw new IllegalArgumentException("Failed to find configured root that contains " + path);
		String rootPath = best.getValue().getPath();
		String rest = rootPath.endsWith("/") ? path.substring(rootPath.length()) : path.substring(Math.min(path.length(), rootPath.length() + 1));
		return new Uri.Builder().scheme("content").authority(authority)
				.encodedPath(Uri.encode(best.getKey()) + '/' + Uri.encode(rest, "/")).build();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file = fileForUri(uri);
		// Unlike the library, which returns only display-name and size columns and drops others,
		// this stub keeps every requested column and leaves the unknown ones null.
		String[] columns = projection == null ? COLUMNS : projection;
		MatrixCursor cursor = new MatrixCursor(columns, 1);
		Object[] row = new Object[columns.length];
		for (int i = 0; i < columns.length; i++) {
			if (OpenableColumns.DISPLAY_NAME.equals(columns[i]))
				row[i] = file.getName();
			else if (OpenableColumns.SIZE.equals(columns[i]))
				row[i] = file.length();
		}
		cursor.addRow(row);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String name = fileForUri(uri).getName();
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
			if (mime != null)
				return mime;
		}
		return "application/octet-stream";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external updates");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return fileForUri(uri).delete() ? 1 : 0;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(fileForUri(uri), ParcelFileDescriptor.parseMode(mode));
	}

	/**
	 * The library caches each authority's parsed roots, whereas this stub parses the paths
	 * resource again on every call.
	 */
	private File fileForUri(Uri uri) {
		String encoded = uri.getEncodedPath();
		int slash = encoded.indexOf('/', 1);
		if (slash < 0)
			throw new IllegalArgumentException("Unable to find configured root for " + uri);
		String name = Uri.decode(encoded.substring(1, slash));
		File root = roots(getContext(), authority).get(name);
		if (root == null)
			throw new IllegalArgumentException("Unable to find configured root for " + uri);
		File file;
		try {
			file = new File(root, Uri.decode(encoded.substring(slash + 1))).getCanonicalFile();
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to resolve canonical path for " + uri);
		}
		if (!contains(root.getPath(), file.getPath()))
			throw new SecurityException("Resolved path jumped beyond configured root");
		return file;
	}

	private static boolean contains(String rootPath, String path) {
		return path.equals(rootPath) || path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/");
	}

	/** The configured roots by name, read from the provider's paths resource each time (app dirs can change). */
	private static Map<String, File> roots(Context context, String authority) {
		PackageManager pm = context.getPackageManager();
		ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
		if (info == null)
			throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
		XmlResourceParser in = info.loadXmlMetaData(pm, META_DATA_FILE_PROVIDER_PATHS);
		if (in == null)
			throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data");
		Map<String, File> roots = new LinkedHashMap<String, File>();
		try {
			int type;
			while ((type = in.next()) != XmlPullParser.END_DOCUMENT) {
				if (type != XmlPullParser.START_TAG)
					continue;
				String tag = in.getName();
				String name = in.getAttributeValue(null, "name");
				String path = in.getAttributeValue(null, "path");
				File base = null;
				if ("root-path".equals(tag))
					base = new File("/");
				else if ("files-path".equals(tag))
					base = context.getFilesDir();
				else if ("cache-path".equals(tag))
					base = context.getCacheDir();
				else if ("external-path".equals(tag))
					base = Environment.getExternalStorageDirectory();
				else if ("external-files-path".equals(tag))
					base = context.getExternalFilesDir(null);
				else if ("external-cache-path".equals(tag))
					base = context.getExternalCacheDir();
				// A tag with a missing or empty name is silently skipped here, while the library
				// throws IllegalArgumentException for an empty name.
				if (base != null && name != null && name.length() > 0) {
					File root = path == null || path.length() == 0 ? base : new File(base, path);
					roots.put(name, root.getCanonicalFile());
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Failed to parse " + META_DATA_FILE_PROVIDER_PATHS + " meta-data", e);
		} finally {
			in.close();
		}
		return roots;
	}
}
