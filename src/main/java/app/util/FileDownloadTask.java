/*
 * AsyncTask that downloads url into the external Download folder under the lowercased fileName,
 * then opens the file in a matching viewer app. onPreExecute shows a horizontal progress dialog on
 * the UI thread. doInBackground streams the bytes and publishes percentages as strings, which
 * onProgressUpdate applies to the bar. onPostExecute dismisses the dialog and either launches a
 * viewer through a FileProvider URI or shows a toast. Cancelling the dialog cancels the task,
 * which stops the read loop.
 */
package app.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadTask extends AsyncTask<Void, String, String> {

	public ProgressDialog progressDialog;
	public Context context;
	public String fileName;
	public String url;


	public FileDownloadTask(Context context, String fileName, String url) {
		this.context = context;
		this.fileName = fileName;
		this.url = url;
	}

	/**
	 * Dismisses any earlier dialog first, so repeated calls do not stack dialogs. The new one is
	 * shown only while the context is a live Activity.
	 */
	public final void showProgressDialog(){

		dismissProgressDialog(context);

		progressDialog = new ProgressDialog(context);

		progressDialog.setTitle("Downloading...");
		progressDialog.setMessage(fileName);
		progressDialog.setIndeterminate(false);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {



			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling makes isCancelled() true so the read loop ends; AsyncTask then calls
				// onCancelled instead of onPostExecute.
				FileDownloadTask.this.cancel(true);

			}
		});

		if(AppUtils.isActivityAlive(context) && progressDialog != null){

			progressDialog.show();
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		showProgressDialog();
	}

	public void dismissProgressDialog(Context activity) {

		if (AppUtils.isActivityAlive(activity) && progressDialog != null) {

			progressDialog.dismiss();
		}
	}

	@Override
	public String doInBackground(Void... params) {

		int count;
		String filename = null;
		InputStream is = null;
		FileOutputStream fos = null;
		URL urlObj = null;
		try {

			urlObj = new URL(url);

			URLConnection connection = urlObj.openConnection();

			// getContentLength returns -1 when the server gives no length.
			connection.connect();
			// getting file length
			int lengthOfFile = connection.getContentLength();


			is = new BufferedInputStream(urlObj.openStream(), 8192);

			if (AppUtils.isExternalStorageMounted()) {

				String downloadPath = Environment.getExternalStorageDirectory() + "/Download";

				File file = new File(downloadPath);
						if (!file.exists()) {
							file.mkdir();
						}


				// The name is lowercased, so "Report.PDF" is saved as "report.pdf".
				filename = downloadPath + "/" + fileName.toLowerCase();

				String basePath = file.getCanonicalPath() + File.separator;
				// A name such as "../x" resolves outside the Download folder, so the task returns
				// null and writes nothing.
				if (!new File(filename).getCanonicalPath().startsWith(basePath)) {
					is.close();
					return null;
				}

				long total = 0;
				fos =
						new FileOutputStream(filename);

				// Read buffer of 63 bytes; each read writes only count bytes.
				byte data[] = new byte[63];

				while ((count = is.read(data)) != -1 && !isCancelled()) {
					total += count;

					// publishing the progress.... A server that gives no length sends none.
					if (lengthOfFile > 0) {
						// total is a long, so total * 100 does not overflow; 500 of 1000 bytes
						// gives 50, published as "50".
						int progress = (int) ((total * 100) / lengthOfFile);
						publishProgress(progress + "");
					}

					// writing data to file
					fos.write(data, 0, count);
				}

				// flushing output
				fos.flush();

				// closing streams
				fos.close();
				is.close();

				return filename;
			}
		} catch (Exception e) {
			// A download that fails partway leaves no path to open.
			filename = null;
		} finally {
			try {
				// Closes whatever the try block opened, covering exits through an exception.
				if (fos != null) fos.close();
				if (is != null) is.close();
			} catch (Exception e) {
			}
		}

		return filename;
	}

	@Override
	public void onProgressUpdate(String... values) {

		// values[0] is always the integer percent string built in doInBackground.
		progressDialog.setProgress(Integer.parseInt(values[0]));
	}

	@Override
	public void onPostExecute(String filePath) {

		dismissProgressDialog(context);
		// null when storage is not mounted, the path is rejected, or an exception occurred.
		if (filePath == null) {

				Toast.makeText(context, "Unable to download the file!", Toast.LENGTH_LONG).show();

			return;
		}

		File file = new File(filePath);

		if (!file.exists()) {
			Toast.makeText(context, "Unable to download the file!", Toast.LENGTH_LONG).show();
			return;
		}

		String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);


		if (mime == null) {

			mime = "*/*";
		}

		Intent target = new Intent(Intent.ACTION_VIEW);
		// The authority must match the FileProvider declared for the app, or getUriForFile throws.
		Uri data = FileProvider.getUriForFile(context, "com.zalvibex.parentof.parent.provider", file);

		target.setDataAndType(data, mime);
		// Lets the viewer app read the content URI without storage permission.
		target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		// resolveActivity returns null when no installed app handles this type, so the toast shown
		// names the extension instead.
		if (target.resolveActivity(context.getPackageManager()) != null) {

			context.startActivity(target);
		} else {

			Toast.makeText(context, String.format("No app to view .%s files installed!", extension),
					Toast.LENGTH_LONG).show();
		}

	}
}
