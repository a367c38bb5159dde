/*
 * Keeps JSON responses as files in the app-private "AppCache" directory, one file per key, named
 * by the key's 32-digit MD5 hex digest plus ".json". cacheJSONToDisk writes a response.
 * getCachedDataForRequest reads it back according to the file's age and the current network state.
 * The two clear methods delete files on a background task started through executeAsyncTask. Every
 * method rebuilds the file path from the key through getMD5, so writes, checks, reads and deletes
 * for one key meet at the same file.
 */
package com.veldevel.OfferWall;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CacheManager
{
	/**
	 * Lazily created shared instance; the class has no other state.
	 */
	static CacheManager cacheManagerObj;

	public static CacheManager getSharedInstance()
	{
		// Created on the first call, and later calls return the same object.
		if (cacheManagerObj == null)
		{
			cacheManagerObj = new CacheManager();
		}
		return cacheManagerObj;
	}
	
	/**
	 * Turns a key into a file-name stem: the key is URL-encoded as UTF-8, its bytes are hashed
	 * with MD5, and the digest is printed as lowercase hex, so equal keys always give equal names.
	 */
	private String getMD5(String urlObj) throws NoSuchAlgorithmException, UnsupportedEncodingException
	{
		String urlString = URLEncoder.encode(urlObj,"utf-8");
		MessageDigest messageDigestInstance = MessageDigest.getInstance("MD5");
		messageDigestInstance.reset();
		messageDigestInstance.update(urlString.getBytes());
		byte[] digest = messageDigestInstance.digest();
		// Signum 1 reads the 16 digest bytes as a non-negative number, so no minus sign appears.
		// Leading zero digits are lost, so a digest starting with byte 0x0a prints only 31 digits
		// before the padding below.
		BigInteger bigIntegerObj = new BigInteger(1, digest);
		String hashtext = bigIntegerObj.toString(16);
		// Now we need to zero pad it if you actually want the full 32 chars.
		while (hashtext.length() < 32)
		{
			hashtext = "0" + hashtext;
		}
		return hashtext;
	}

	/**
	 * Returns false only when the platform reports no active network, or one that is not both
	 * available and connected.
	 */
	public static boolean isOnline(Context context, int networkErrorID)
	{
		boolean boolConnected = true;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()
					&& networkInfo.isConnected())
			{
				boolConnected = true;
			} else {
				boolConnected = false;
			}
		} catch (Exception e) {
			// Treated as connected when the check itself fails
		}
		return boolConnected;
	}
	
	public void clearJSONCache(final Context context)
	{
		// Deletion runs on a background task, so the files may still exist when this method
		// returns.
		executeAsyncTask(new AsyncTask<Void, Void, Void>()
		{
			@Override
			public Void doInBackground(Void... v)
			{
				File cacheDirectory = context.getDir("AppCache", Context.MODE_PRIVATE);
				File[] listOfFiles = cacheDirectory.listFiles();
				for (int i = 0; i < listOfFiles.length; i++)
				{
					// Only plain files are deleted, and subdirectories of the cache directory are
					// left alone.
					if (listOfFiles[i].isFile())
					{
						File file = listOfFiles[i];
						boolean deleted = file.delete();
						if(deleted)
							Log.v("", "CacheManager -- clearJSONCache");
					}
				}
				return null;
			}
		}, (Void)null);
	}
	
	/**
	 * Removes the one cache file for urlObj on a background task, using the same name scheme as
	 * cacheJSONToDisk.
	 */
	public void clearJSONCacheForURL(final Context context, final String urlObj)
	{
		executeAsyncTask(new AsyncTask<Void, Void, Void>()
		{
			@Override
			public Void doInBackground(Void... v)
			{
				File cacheDirectory = context.getDir("AppCache", Context.MODE_PRIVATE);
				String urlInMD5 = "";
				// If hashing throws, the exception is printed and the method carries on with the
				// default name.
				try {
					urlInMD5 = getMD5(urlObj);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String fileName = urlInMD5 + ".json";
				File file = new File(cacheDirectory.getAbsolutePath() + File.separator + fileName);
				if(file.exists())
					file.delete();
				return null;
			}
		}, (Void)null);
	}
	
	/**
	 * Checks only that the file exists. Its age is judged by the caller.
	 */
	private boolean checkIfCachedDataExistsForURL(String urlObj, Context context) throws NoSuchAlgorithmException, UnsupportedEncodingException
	{
		File cacheDirectory = context.getDir("AppCache", Context.MODE_PRIVATE);
		String urlInMD5 = getMD5(urlObj);
		String fileName = urlInMD5 + ".json";
		File file = new File(cacheDirectory.getAbsolutePath() + File.separator + fileName);
		return file.exists();
	}
	
	/**
	 * Bodies that are null or shorter than 10 characters are not written, and any earlier file for
	 * the key stays. Otherwise the old file is replaced, and the new file's modification time
	 * becomes the cache age used by getCachedDataForRequest.
	 */
	public void cacheJSONToDisk(String jsonResponse, String keyForCaching, Context context) throws NoSuchAlgorithmException, IOException
	{
		if(jsonResponse == null || jsonResponse.length() < 10)
			return;
		File cacheDirectory = context.getDir("AppCache", Context.MODE_PRIVATE);
		String urlInMD5 = getMD5(keyForCaching);
		String fileName = urlInMD5 + ".json";
		File newfile = new File(cacheDirectory.getAbsolutePath() + File.separator + fileName);
		if(newfile.exists())
			newfile.delete();
		newfile.createNewFile();
		// FileWriter encodes with the platform default charset.
		BufferedWriter out = new BufferedWriter(new FileWriter(newfile));
		try {
		    out.write(jsonResponse);
		}
		catch (IOException e) {
		    // No partial file stays behind for the key, and the caller learns nothing was cached.
		    newfile.delete();
		    throw e;
		} finally {
		    out.close();
		}
	}
	
	/**
	 * Returns null when no file exists. When online, returns the content only if the file is
	 * younger than timeInterval milliseconds. When offline, returns it at any age. Example: with
	 * timeInterval 60000 and a file 90000 ms old, an online call gives null and an offline call
	 * gives the content. timeInterval must not be null, because it is unboxed in the comparison.
	 */
	public String getCachedDataForRequest(String urlReqObj, Long timeInterval, Context context) throws IOException, NoSuchAlgorithmException
	{
		String jsonResponse = null;
		if(checkIfCachedDataExistsForURL(urlReqObj, context) == false)
			return jsonResponse;
		File cacheDirectory = context.getDir("AppCache", Context.MODE_PRIVATE);
		String urlInMD5 = getMD5(urlReqObj);
		String fileName = urlInMD5 + ".json";
		File cachedFile = new File(cacheDirectory.getAbsolutePath() + File.separator + fileName);
		// lastModified and currentTimeMillis both count milliseconds since the epoch, so their
		// difference is the file's age.
		Long createdTimeInterval = cachedFile.lastModified();
		Long currentTimeInterval = System.currentTimeMillis();
		Long timeIntervalBewteenCacheDateAndCurrentDate = currentTimeInterval - createdTimeInterval;
		String completeFilePath = cacheDirectory.getAbsolutePath() + File.separator + fileName;
		// Network state is queried again in the else branch, so the two checks can see different
		// states.
		if(timeIntervalBewteenCacheDateAndCurrentDate < timeInterval && isOnline(context, -1) == true)
		{
			jsonResponse = readContentOfFile(context, completeFilePath);
		}
		else if(isOnline(context, -1) == false)
		{
			jsonResponse = readContentOfFile(context, completeFilePath);
		}
		return jsonResponse;
	}
	
	/**
	 * Returns the whole file as one string, read in 1024-byte chunks and decoded once at the end,
	 * so a character split across two chunks stays whole.
	 */
	private String readContentOfFile(final Context context, String completeFilePath) throws IOException
	{
		FileInputStream fileInputStream = new FileInputStream(completeFilePath);
		ByteArrayOutputStream fileContent = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = fileInputStream.read(buffer)) != -1)
		{
		    fileContent.write(buffer, 0, bytesRead);
		}
		fileInputStream.close();
		// toString decodes the collected bytes with the platform default charset.
		return fileContent.toString();
	}
	
	/**
	 * From Honeycomb on, tasks go to the shared thread pool so they can run in parallel. On older
	 * versions execute() is used.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask, T... parameterToTask)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, parameterToTask);
		else
		    asyncTask.execute(parameterToTask);
	}
	
}
