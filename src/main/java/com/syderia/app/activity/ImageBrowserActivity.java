package com.syderia.app.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.R;
import com.syderia.app.utils.Utils;
import com.syderia.app.view.adapter.GalleryAdapter;
import com.syderia.app.view.plus.ViewerGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen browser for the pictures of a food record. The Intent carries their URLs in the
 * String list extra "PATHS"; each is shown from the copy the event list cached under
 * Utils.getPicCachePath (a local file or content path is shown as it is). "top" tells which
 * picture of how many is shown; a tap on a picture closes the browser.
 */
public class ImageBrowserActivity extends Activity {

	private ViewerGallery gallery;
	private TextView top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_image_browse);
		gallery = (ViewerGallery) findViewById(R.id.gallery);
		top = (TextView) findViewById(R.id.top);

		final Uri[] uris = getUris(getIntent().getStringArrayListExtra("PATHS"));
		// With no showable picture, including when the extra is missing, a toast shows and the
		// browser closes.
		if (uris.length == 0) {
			Toast.makeText(this, R.string.picture_error_hint, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		gallery.setAdapter(new GalleryAdapter(this, uris));
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Positions start at 0, so the third of five pictures shows "3/5".
				top.setText((position + 1) + "/" + uris.length);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				finish();
			}
		});
		// The counter is set here so "1/n" shows before the first selection callback.
		top.setText("1/" + uris.length);
	}

	/** The pictures that can be shown here: those cached or stored on this phone. */
	private Uri[] getUris(ArrayList<String> paths) {
		List<Uri> uris = new ArrayList<Uri>();
		if (paths != null) {
			for (String path : paths) {
				// Skipped entries shrink the count, so positions refer to shown pictures only, not
				// to PATHS.
				if (path == null || path.length() == 0) {
					continue;
				}
				// The cached copy is used before the path itself.
				File cached = new File(Utils.getPicCachePath(this) + Utils.getFileName(path));
				if (cached.isFile()) {
					uris.add(Uri.fromFile(cached));
				} else if (new File(path).isFile()) {
					uris.add(Uri.fromFile(new File(path)));
				} else if (path.startsWith("content:") || path.startsWith("file:")) {
					uris.add(Uri.parse(path));
				}
			}
		}
		return uris.toArray(new Uri[uris.size()]);
	}
}
