package adlog.moreframework.util;

import adlog.more.bmindlight.MoRE;
import adlog.more.bmindlight.R;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers for the external storage: folders of the app, free space and the database backup.
 */
public class FileUtil {

	private static final String LOG_SOURCE = FileUtil.class.getSimpleName() + ": ";

	/** Context van het scherm dat de export start (voor de Toast na afloop) */
	public static Context UIcontext;

	public static boolean isExternalStorageAvail() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Maakt de map [externe opslag]/part1/part2/... aan en geeft het pad zonder '/' aan het eind */
	public static String buildExternalDirectoryPath(String... parts) {
		File dir = Environment.getExternalStorageDirectory();
		for (String part : parts)
			dir = new File(dir, part);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** Vrije ruimte op de externe opslag in bytes */
	public static long getAvailableSpaceInBytes() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/** Kopieert de database op de achtergrond naar [externe opslag]/adlog/more[ClientCode]/backup */
	public static void startExportDatabaseTask() {
		new ExportDatabaseTask().execute();
	}

	private static class ExportDatabaseTask extends AsyncTask<String, String, Boolean> {

		private File backupFile;

		protected Boolean doInBackground(String... args) {
			File dbFile = UIcontext.getDatabasePath("more_" + MoRE.ClientCode + ".db");
			String backupDir = buildExternalDirectoryPath("adlog", "more" + MoRE.ClientCode, "backup");
			backupFile = new File(backupDir, dbFile.getName());
			try {
				// Het -wal bestand gaat mee: daarin staan wijzigingen die nog niet in de database zelf staan
				for (String suffix : new String[] { "", "-wal" }) {
					File from = new File(dbFile.getPath() + suffix);
					File to = new File(backupDir, from.getName());
					if (!from.exists()) {
						to.delete(); // geen oud -wal bestand naast de nieuwe backup laten staan
						continue;
					}
					InputStream in = new FileInputStream(from);
					OutputStream out = new FileOutputStream(to);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) > 0)
						out.write(buffer, 0, len);
					out.close();
					in.close();
				}
				return true;
			} catch (IOException e) {
				MoRE.writeToLog(LOG_SOURCE + "export database error=" + e.getMessage());
				return false;
			}
		}

		protected void onPostExecute(Boolean success) {
			if (success)
				Toast.makeText(UIcontext, MoRE.res.getString(R.string.dialog_text_BackupGemaakt) + " " + backupFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
			else
				Toast.makeText(UIcontext, MoRE.res.getString(R.string.dialog_text_BackupMislukt), Toast.LENGTH_LONG).show();
		}
	}
}
