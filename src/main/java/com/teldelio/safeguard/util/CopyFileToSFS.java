/*
 * Copies a plain file into the folder named by FileSystemConstants.DOCUMENTS_PATH through SGFile
 * and SGFileOutputStream, then deletes the source half a second later. copyToDocsFolder creates
 * the folder if needed, picks a free name with getNextDownloadFileName, streams the bytes, and
 * finally schedules the delete.
 */
package com.teldelio.safeguard.util;

import android.os.Handler;

import com.teldelio.safeguard.Log;
import com.teldelio.safeguard.fs.FileSystemConstants;
import com.teldelio.safeguard.fs.SGFile;
import com.teldelio.safeguard.fs.SGFileOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CopyFileToSFS {

	private static final String TAG = CopyFileToSFS.class.getCanonicalName();
	
	public static void copyToDocsFolder(String pathFilename) {
		String parentDir = FileSystemConstants.DOCUMENTS_PATH;
				
		try {
			if(!(SGFile.get(parentDir).exists())) {
            	SGFile.get(parentDir).mkdirs();
			}
			// Keeps only the part after the last slash; a path with no slash is used whole, since
			// lastIndexOf gives -1 and substring then starts at 0.
			String fileName = pathFilename.substring(pathFilename.lastIndexOf("/") + 1);
			fileName = getNextDownloadFileName(parentDir, fileName);
			
			final File srcFile = new File(pathFilename);
			final File destFile = SGFile.get(parentDir, fileName);
			FileInputStream in = new FileInputStream(srcFile);
	        try {
	        FileOutputStream out = SGFileOutputStream.create(destFile);	       
	        try {

	        // Transfer bytes from in to out
	        byte[] buf = new byte[1024];
	        int len;
	        while ((len = in.read(buf)) > 0) {
	            out.write(buf, 0, len);
	        }
	        } finally {
	        out.close();
	        }
	        } finally {
	        in.close();
	        }
	       
	        // Reached only after both streams closed without an IOException, so the source is
	        // never deleted after a failed copy.
	        Runnable delayedDelete = new Runnable() {
				
				@Override
				public void run() {
					srcFile.delete();
				}
			};
			// new Handler() binds to the calling thread's Looper, so this method must run on a
			// thread that has one.
			new Handler().postDelayed(delayedDelete, 500);
	        
		} catch (IOException e) {
			Log.e(TAG, "Failed to open source or destination file.", e);
			throw new RuntimeException(e);
		}
	}
	
	public static void createFolderDocs() {
		final String folderPath = FileSystemConstants.DOCUMENTS_PATH;
		if(!SGFile.get(folderPath).exists()) {
            SGFile.get(folderPath).mkdirs();
		}
	}
	
	private static String getNextDownloadFileName(String dir, String fileName) {
		int lastDot = fileName.lastIndexOf(".");
		String baseName = lastDot == -1 ? fileName : fileName.substring(0, lastDot);
		String extension = lastDot == -1 ? "" : fileName.substring(lastDot);
		
		int i = 0;
		String nextName = baseName + extension;
		// Tries "name.ext", then "name-1.ext" up to "name-30.ext"; for example, if report.pdf and
		// report-1.pdf exist, report-2.pdf is returned. If all 31 names exist, i reaches 31 and
		// the original name comes back.
		while(SGFile.get(dir + "/" + nextName).exists()) {
			i++;
			nextName = baseName + "-" + i + extension;
			if (i > 30) {
				break;	
			}
		} 
		
		// after too many attempts fall back to the original name
		return i > 30 ? fileName : nextName;
	}
	
}
