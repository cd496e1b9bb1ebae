package com.teldelio.safeguard.libs;

import android.content.Context;

import com.teldelio.safeguard.Log;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class' goal is to enable the loading of a DEX file that resides in one's assets folder
 */
public class SecondaryDexLib {
	private static final String SECONDARY_DEX_NAME = "secondary_dex.jar";
	
	private static DexClassLoader libsCl = null;

	private final static String TAG = SecondaryDexLib.class.getCanonicalName();
	
	private static final int BUF_SIZE = 8 * 1024;

	/**
	 * Must run before getClass. Until then libsCl is null, and getClass throws a
	 * NullPointerException.
	 */
	public static void init(Context rCtx){
		libsCl = loadSecondaryDex(rCtx, SECONDARY_DEX_NAME);
	}
	
	/**
	 * A missing class is rethrown unchecked, so callers need not catch ClassNotFoundException.
	 */
	public static Class getClass(String className){
		try {
			return libsCl.loadClass(className);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "Failed to load a class from the secondary dex file -_-", e);
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Copies the SECONDARY_DEX_NAME asset into a file named secondaryDexName, overwriting any
	 * earlier copy on every call. A failed copy is only logged, and the loader is still built over
	 * whatever file exists.
	 */
	private static DexClassLoader loadSecondaryDex(Context rCtx, String secondaryDexName){
		// Target file in the application's private "dex" directory
		File dex = new File(rCtx.getDir("dex", Context.MODE_PRIVATE),  secondaryDexName);
		
		try {
		
			// Make some streams
			BufferedInputStream bis;
			OutputStream dexWriter;
		
				bis = new BufferedInputStream( rCtx.getAssets().open(SECONDARY_DEX_NAME));
				dexWriter = new BufferedOutputStream(new FileOutputStream(dex));
			
			// Copy the dex file into the application storage
	       	byte[] buf = new byte[BUF_SIZE];
	        int len;
	       	// read returns -1 at the end of the stream, so the loop stops on any value of zero or
	       	// less.
	       	while ((len = bis.read(buf, 0, BUF_SIZE)) > 0) {
	           	dexWriter.write(buf, 0, len);
	       	}
	       	dexWriter.close();
	       	bis.close();
	       				
       	  	Log.d(TAG, "Copied secondary DEX file to applicaiton storage");
		
		}catch (IOException e) {
			Log.e(TAG, "Cannot copy secondary DEX file to application storage :'(", e);
		}
		  
		// Directory for the optimized dex output
		File dexOut = rCtx.getDir("outdex", Context.MODE_PRIVATE);
		
		
		      
		      // Optimized output goes to outdex. A null library path means no native libraries,
		      // and the app's loader is the parent.
		      DexClassLoader clazzLoader = new DexClassLoader( dex.getAbsolutePath(), dexOut.getAbsolutePath(), null, rCtx.getClassLoader());
		     
		     return clazzLoader;
	}
}
