/*
 * Content provider that serves files bundled in the app's assets, named by the URI path without
 * its leading slash. query returns a one-row cursor with the name, an optional size, a fixed JPEG
 * MIME type and a data column. openAssetFile and openTypedAssetFile return an asset file
 * descriptor. The asset manager is fetched in onCreate and shared by all reads, and the write
 * operations change nothing.
 */
package com.mivorio.dev623844.app675448;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
	private AssetManager assetManager;

	private static String getErrorMessage(Uri uri)
	{
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public boolean onCreate()
	{
		Context context = getContext();
		assetManager = context.getAssets();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		long length = 0;

		// Example: path /img/photo.jpg becomes the asset name img/photo.jpg.
		final String assetName = uri.getPath().substring(1);
		if(assetName != null)
		{
			AssetFileDescriptor afd = null;
			try
			{
				// openFd works only for assets stored uncompressed. Otherwise the exception is
				// ignored and length stays 0.
				afd = assetManager.openFd(assetName);
				if(afd != null)
					length = afd.getLength();
			}
			catch(IOException ignored)
			{
			}
			finally
			{
				try
				{
					if(afd != null)
						afd.close();
				}
				catch(IOException ignored)
				{
				}
			}
		}

		String[] columns;
		// When no length is known, the SIZE column is left out rather than reported as 0.
		if(length == 0)
			columns = new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
		else
			columns = new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};

		MatrixCursor cursor = new MatrixCursor(columns);
		String mimeType = "image/jpeg";

		if(length == 0)
			cursor.addRow(new Object[]{uri.getLastPathSegment(), mimeType, uri.getLastPathSegment()});
		else
			cursor.addRow(new Object[]{uri.getLastPathSegment(), length, mimeType, uri.getLastPathSegment()});
		return cursor;
	}

	@Override
	public String getType(Uri uri)
	{
		return "image/jpeg";
	}

	/**
	 * Read-only: insert returns null, and delete and update report no rows changed.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
	{
		final String assetFileName = uri.getPath().substring(1);
		if(assetFileName == null)
			throw new FileNotFoundException(getErrorMessage(uri));
		try
		{
			// The caller owns the returned descriptor and must close it. A missing asset is
			// reported as FileNotFoundException with the localized message.
			return assetManager.openFd(assetFileName);
		}
		catch(IOException e)
		{
			throw new FileNotFoundException(getErrorMessage(uri));
		}
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException
	{
		// The MIME filter and options are ignored, so this behaves the same as openAssetFile.
		final String assetFileName = uri.getPath().substring(1);
		if(assetFileName == null)
			throw new FileNotFoundException(getErrorMessage(uri));
		try
		{
			return assetManager.openFd(assetFileName);
		}
		catch(IOException e)
		{
			throw new FileNotFoundException(getErrorMessage(uri));
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
	{
		return null;
	}
}
